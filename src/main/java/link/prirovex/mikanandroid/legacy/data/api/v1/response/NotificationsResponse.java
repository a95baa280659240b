/*
 * Holds a list of notifications. The getter is named getUserNotifications rather than after the
 * field, and it returns the stored list itself.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.io.Serializable;
import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.Notification;

public class NotificationsResponse implements Serializable {

    @c_2("notifications")
    private List<Notification> notifications;

    public List<Notification> getUserNotifications() {
        return notifications;
    }

}
