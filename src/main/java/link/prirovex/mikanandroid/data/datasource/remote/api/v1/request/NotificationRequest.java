package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request;

import hb.c_2;

public class NotificationRequest {

    @c_2("receiver_id")
    private int receiverId;

    /**
     * The receiver is a primitive int, so it can never be absent. Passing 0 still sends the value
     * 0.
     */
    public NotificationRequest(int receiverId) {
        this.receiverId = receiverId;
    }
}
