/*
 * Holds a room code, a user identifier, a last name and a first name. The constructor sets all
 * four once, and the class has no getters or setters.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.request;

import hb.c_2;

public class UserRoomsRequest {

    @c_2("room_code")
    private String roomCode;

    @c_2("user_identifier")
    private String userIdentifier;

    @c_2("last_name")
    private String lastName;

    @c_2("first_name")
    private String firstName;

    /**
     * The parameter order is roomCode, userIdentifier, lastName, firstName. Swapping the two names
     * at a call site would still compile.
     */
    public UserRoomsRequest(String roomCode, String userIdentifier, String lastName, String firstName) {
        this.roomCode = roomCode;
        this.userIdentifier = userIdentifier;
        this.lastName = lastName;
        this.firstName = firstName;
    }

}
