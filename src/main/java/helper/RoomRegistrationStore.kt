package helper

/** Whether the user has registered a room in this run, and which: written from the room registration's call. */
object RoomRegistrationStore {
    var isRegistered = false
        private set
    var roomId = 0
        private set

    fun setRegistered(registered: Boolean, roomId: Int) {
        isRegistered = registered
        this.roomId = roomId
    }
}
