/*
 * Carries only a receiver id, which the constructor sets once and nothing exposes.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.request;

import hb.c_2;

public class NotificationRequest {

    @c_2("receiver_id")
    private int receiverId;

    public NotificationRequest(int receiverId) {
        this.receiverId = receiverId;
    }

}
