/*
 * Maps the room object returned after a room is created or joined.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import link.prirovex.mikanandroid.data.api.v1.model.Room;

public class PostUserRoomsResponse {
    private Room room;

    public Room getRoom() {
        return room;
    }
}
