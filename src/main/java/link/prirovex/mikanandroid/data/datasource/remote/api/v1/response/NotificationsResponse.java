/*
 * Parsed response, marked Java-serializable, holding the list from the notifications key.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Notification;

public class NotificationsResponse implements Serializable {

    @SerializedName("notifications")
    private List<Notification> notifications;

    /**
     * Returns the notifications list under a different name; null if the key is absent.
     */
    public List<Notification> getUserNotifications() {
        return notifications;
    }
}
