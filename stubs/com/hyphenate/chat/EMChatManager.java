// Stand-in for the chat SDK's chat manager (com.hyphenate), written from this app's callers: the
// SDK needs its native library and its classes fail JVM verification, so it cannot load under Robolectric.
package com.hyphenate.chat;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Message operations. No chat server is connected here: receipts stay local. */
public class EMChatManager {
    /** Marks the message as read for its sender; with no chat server there is no one to tell. */
    public void ackMessageRead(String username, String msgId) {
    }

    /** Keeps the message's listened flag (held on the message itself here). */
    public void setMessageListened(EMMessage message) {
    }

    /**
     * Fetches a received voice message's file from its remote address to its local path,
     * blocking; the message's status becomes SUCCESS or FAIL.
     */
    public void downloadAttachment(EMMessage message) {
        // Only voice bodies are fetched here; the chat SDK also downloads image, video and file
        // attachments.
        if (!(message.getBody() instanceof EMVoiceMessageBody)) return;
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        message.setStatus(EMMessage.Status.INPROGRESS);
        try {
            URLConnection connection = new URL(body.getRemoteUrl()).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(body.getLocalUrl());
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } finally {
                out.close();
                in.close();
            }
            message.setStatus(EMMessage.Status.SUCCESS);
        } catch (Exception e) {
            message.setStatus(EMMessage.Status.FAIL);
        }
    }
}
