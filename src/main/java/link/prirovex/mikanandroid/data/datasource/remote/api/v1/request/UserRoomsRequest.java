/*
 * Request body for putting a user into a room: the room code plus the user's identifier, last name
 * and first name, written under snake_case JSON keys.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request;

import com.google.gson.annotations.SerializedName;

public class UserRoomsRequest {

    @SerializedName("room_code")
    private String roomCode;

    @SerializedName("user_identifier")
    private String userIdentifier;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("first_name")
    private String firstName;

    /**
     * Mind the argument order: the last name comes before the first name.
     */
    public UserRoomsRequest(String roomCode, String userIdentifier, String lastName, String firstName) {
        this.roomCode = roomCode;
        this.userIdentifier = userIdentifier;
        this.lastName = lastName;
        this.firstName = firstName;
    }
}
