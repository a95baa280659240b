/*
 * Holds a single Room, exposed through getRoom, which returns null if the room was never set.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.Room;

public class PostUserRoomsResponse {

    private Room room;

    public Room getRoom() {
        return room;
    }

}
