// Stand-in for the chat SDK's client (com.hyphenate), written from this app's callers: the SDK
// needs its native library and its classes fail JVM verification, so it cannot load under Robolectric.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
