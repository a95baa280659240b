/*
 * Reports the outcome of an ambassador registration as a title, a message and a boolean flag read
 * through hasRegistered.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

import hb.c_2;

public class PythonRegisterAmbassadorResponse {
    private String message;
    private String title;
    @c_2("status")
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
