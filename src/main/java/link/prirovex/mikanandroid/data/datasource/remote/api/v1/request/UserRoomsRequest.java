package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request;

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
     * All four values are stored as given. Any of them may be null, and no check is made on the
     * room code or the names.
     */
    public UserRoomsRequest(String roomCode, String userIdentifier, String lastName, String firstName) {
        this.roomCode = roomCode;
        this.userIdentifier = userIdentifier;
        this.lastName = lastName;
        this.firstName = firstName;
    }
}
