/*
 * Carries a user and an error string side by side. Both getters return the stored value as is,
 * with null for any field never set.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.User;

public class UserResponse {

    /**
     * Has no annotation, unlike fields in sibling response classes.
     */
    private String error;

    private User user;

    public String getError() {
        return error;
    }

    public User getUser() {
        return user;
    }
}
