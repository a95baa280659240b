/*
 * Maps the notifications list and implements Serializable so the whole response can be passed as a
 * serialized object.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.Notification;

public class NotificationsResponse implements Serializable {
    @SerializedName("notifications")
    private List<Notification> notifications;

    /**
     * The getter name differs from the field; it returns the same notifications list.
     */
    public List<Notification> getUserNotifications() {
        return notifications;
    }
}
