package prefs

/** A room the user joined, as the user preferences keep it. */
data class RoomEntry(val id: Int)
