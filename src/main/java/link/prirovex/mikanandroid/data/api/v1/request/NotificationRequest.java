/*
 * Request body carrying a single receiver id, sent as receiver_id.
 */
package link.prirovex.mikanandroid.data.api.v1.request;

import com.google.gson.annotations.SerializedName;

public class NotificationRequest {
    @SerializedName("receiver_id")
    private int receiverId;

    /**
     * The id is a primitive int, so it is always written, never null.
     */
    public NotificationRequest(int receiverId) {
        this.receiverId = receiverId;
    }
}
