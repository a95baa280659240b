/*
 * Maps either an error string or the model User from the user key.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import link.prirovex.mikanandroid.data.api.v1.model.User;

public class UserResponse {
    private String error;
    private User user;

    public String getError() {
        return error;
    }

    public User getUser() {
        return user;
    }
}
