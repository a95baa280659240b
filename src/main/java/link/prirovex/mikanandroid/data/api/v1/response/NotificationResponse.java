/*
 * Maps a response that carries only a message string.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

public class NotificationResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
