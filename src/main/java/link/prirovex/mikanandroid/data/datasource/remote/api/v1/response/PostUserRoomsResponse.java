/*
 * Parsed response wrapping a single room read from the room key.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Room;

public class PostUserRoomsResponse {

    private Room room;

    public Room getRoom() {
        return room;
    }
}
