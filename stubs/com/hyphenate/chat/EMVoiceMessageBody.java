// Stand-in for the chat SDK's voice message body (com.hyphenate), written from this app's callers:
// the SDK needs its native library and its classes fail JVM verification, so it cannot load under Robolectric.
package com.hyphenate.chat;

/** A voice recording: where it is on this device, where on the server, and the server's access secret. */
public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String remoteUrl;
    private final String secret;

    /**
     * The chat SDK's constructor takes the voice file and its length in seconds instead.
     */
    public EMVoiceMessageBody(String localUrl, String remoteUrl, String secret) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.secret = secret;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }
}
