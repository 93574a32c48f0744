// Stand-in for the chat SDK's message body (com.hyphenate), written from this app's callers: the
// SDK needs its native library and its classes fail JVM verification, so it cannot load under Robolectric.
package com.hyphenate.chat;

/** What a message carries. */
public abstract class EMMessageBody {
}
