// Stand-in for the chat SDK's message (com.hyphenate), written from this app's callers: the SDK
// needs its native library and its classes fail JVM verification, so it cannot load under Robolectric.
package com.hyphenate.chat;

/** One chat message. The app reads messages; a run that needs one builds it with the constructor. */
public class EMMessage {
    public enum Direct {SEND, RECEIVE}

    public enum ChatType {Chat}

    /** State of the message's transfer (for a received attachment: its download). */
    public enum Status {SUCCESS, FAIL, INPROGRESS}

    private final String msgId;
    private final String from;
    private final Direct direct;
    private final ChatType chatType;
    private final EMMessageBody body;
    private volatile Status status;
    private boolean acked;
    private boolean listened;

    /**
     * The chat SDK has no constructor with these arguments; it makes messages through static
     * create methods such as createReceiveMessage.
     */
    public EMMessage(String msgId, String from, Direct direct, ChatType chatType, Status status, EMMessageBody body) {
        this.msgId = msgId;
        this.from = from;
        this.direct = direct;
        this.chatType = chatType;
        this.status = status;
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    /** Whether the read receipt was sent. */
    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    /** Whether a received voice message was played. */
    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }
}
