/*
 * Request body carrying one receiver id, which Gson writes as the JSON field receiver_id.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request;

import com.google.gson.annotations.SerializedName;

public class NotificationRequest {

    @SerializedName("receiver_id")
    private int receiverId;

    public NotificationRequest(int receiverId) {
        this.receiverId = receiverId;
    }
}
