/*
 * Maps the list of rooms the user belongs to, each with the room's numeric id, code and name plus
 * the user's identifier and split name within that room. The rooms list is null when the key is
 * absent and empty when the server sends an empty array.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserRoomsResponse {
    @SerializedName("rooms")
    private List<Room> rooms;

    public List<Room> getRooms() {
        return rooms;
    }

    /**
     * Static nested class, distinct from the model Room used by PostUserRoomsResponse.
     */
    public static class Room {
        /**
         * A primitive int, so a missing id reads as 0.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("user_identifier")
        private String userIdentifier;
        @SerializedName("room_code")
        private String roomCode;
        @SerializedName("name")
        private String name;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("first_name")
        private String firstName;

        public String getFirstName() {
            return firstName;
        }

        public int getId() {
            return id;
        }

        public String getLastName() {
            return lastName;
        }

        public String getName() {
            return name;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public String getUserIdentifier() {
            return userIdentifier;
        }
    }
}
