/*
 * Holds a single message string, exposed only through getMessage.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

public class NotificationResponse {

    private String message;

    public String getMessage() {
        return message;
    }

}
