/*
 * Parsed response carrying a single message string, which is null when the server omits it.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

public class NotificationResponse {

    private String message;

    public String getMessage() {
        return message;
    }

}
