/*
 * Holds a list of rooms. Each room has an id, a room name, a room code, a user identifier and
 * first and last names.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

public class GetUserRoomsResponse {

    @c_2("rooms")
    private List<Room> rooms;

    public List<Room> getRooms() {
        return rooms;
    }

    /**
     * Static nested, so a Room can be created without an enclosing response. Its roomCode,
     * userIdentifier, lastName and firstName match the four values that UserRoomsRequest takes in
     * its constructor.
     */
    public static class Room {

        @c_2("first_name")
        private String firstName;

        /**
         * An int id reads as 0 if it was never assigned.
         */
        @c_2("id")
        private int id;

        @c_2("last_name")
        private String lastName;

        @c_2("name")
        private String name;

        @c_2("room_code")
        private String roomCode;

        @c_2("user_identifier")
        private String userIdentifier;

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
