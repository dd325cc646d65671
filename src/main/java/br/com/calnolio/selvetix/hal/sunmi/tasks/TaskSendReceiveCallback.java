package br.com.calnolio.selvetix.hal.sunmi.tasks;

/**
 * One command for TaskSendReceive and what came back for it. The caller polls getResponse until the
 * reply bytes are there; a notification is handed out once.
 */
public class TaskSendReceiveCallback implements TaskSendReceive.ITaskSendReceiveCallback {

    private final byte[] mData;
    private byte[] mResponse;
    private int mStatus;
    private String mNotification;
    private boolean mAckReceived;

    public TaskSendReceiveCallback(byte[] data) {
        mData = data;
    }

    @Override
    public synchronized void ack() {
        mAckReceived = true;
    }

    @Override
    public synchronized void callback(byte[] resp, int respCode) {
        mStatus = respCode;
        mResponse = resp;
    }

    @Override
    public synchronized void notification(String s) {
        mNotification = s;
    }

    @Override
    public byte[] getData() {
        return mData;
    }

    public synchronized Response getResponse() {
        Response response = new Response(mResponse, mStatus, mNotification, mAckReceived);
        mNotification = null;
        return response;
    }

    public static class Response {
        private final byte[] mResponse;
        private final int mStatus;
        private final String mNotification;
        private final boolean mAckReceived;

        Response(byte[] response, int status, String notification, boolean ackReceived) {
            mResponse = response;
            mStatus = status;
            mNotification = notification;
            mAckReceived = ackReceived;
        }

        /** The reply frame, or null while it has not arrived. */
        public byte[] getResponse() {
            return mResponse;
        }

        public int getStatus() {
            return mStatus;
        }

        public String getNotification() {
            return mNotification;
        }

        public boolean getmAckReceived() {
            return mAckReceived;
        }
    }
}
