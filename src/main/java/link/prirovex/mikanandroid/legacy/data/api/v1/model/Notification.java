/*
 * Holds one notification: read flag, type, creation time string, id, url, image, title and body.
 * All are read through getters, and the class is Serializable so a whole notification can be
 * stored or passed as one object.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;

public class Notification implements Serializable {

    @c_2("has_read") private boolean hasRead;
    @c_2("notification_type") private String notificationType;
    @c_2("created_at") private String createdAt;
    private int id;
    private String url;
    private String image;
    private String title;
    private String body;

    public Notification() {
    }

    /**
     * Builds a notification locally with only title, body and createdAt set. id is therefore 0,
     * hasRead is false, and url, image and notificationType are null.
     */
    public Notification(String title, String body, String createdAt) {
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
    }

    public String getBody() {
        return body;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
