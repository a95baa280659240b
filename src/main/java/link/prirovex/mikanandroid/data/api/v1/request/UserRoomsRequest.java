/*
 * Request body for joining a room, carrying the room code, the user identifier inside that room
 * and the user's split name.
 */
package link.prirovex.mikanandroid.data.api.v1.request;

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
     * The parameters are all Strings in the order room code, identifier, last name, first name, so
     * swapped arguments still compile; callers must keep this order.
     */
    public UserRoomsRequest(String roomCode, String userIdentifier, String lastName, String firstName) {
        this.roomCode = roomCode;
        this.userIdentifier = userIdentifier;
        this.lastName = lastName;
        this.firstName = firstName;
    }
}
