/*
 * Reads a registration reply. message and title map by their field names, and the JSON key status
 * becomes hasRegistered, read through hasRegistered().
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.python.response;

import com.google.gson.annotations.SerializedName;

public class PythonRegisterAmbassadorResponse {

    private String message;
    private String title;
    @SerializedName("status")
    private boolean hasRegistered;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasRegistered() {
        return hasRegistered;
    }
}
