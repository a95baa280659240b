/*
 * Holds one notification read from JSON, with read-only getters, and is Serializable so it can be
 * passed whole. The three-argument constructor fills only title, body and createdAt, leaving id 0,
 * hasRead false and the other fields null. The no-arg constructor leaves everything at defaults
 * for Gson.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification implements Serializable {

    private int id;

    private String body;

    private String image;

    private String title;

    private String url;

    @SerializedName("notification_type")
    private String notificationType;

    /**
     * Kept as a raw string; nothing in this class parses it into a date.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("has_read")
    private boolean hasRead;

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

    public Notification() {
    }

    public Notification(String title, String body, String createdAt) {
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
    }
}
