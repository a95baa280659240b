package prefs

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The older user preferences, written from the room registration's calls: the access token is the
 * auth token the app's preferences keep; joined rooms are kept as a set of ids.
 */
class UserPreferences private constructor() {
    fun getAccessToken(context: Context): String = AppPreferences.getInstance().getAuthToken(context)

    fun addRoom(context: Context, room: RoomEntry) {
        val prefs = context.getSharedPreferences("user_rooms", Context.MODE_PRIVATE)
        prefs.edit().putStringSet("room_ids", getRooms(context).map { it.id.toString() }.toSet() + room.id.toString()).apply()
    }

    fun getRooms(context: Context): List<RoomEntry> =
        context.getSharedPreferences("user_rooms", Context.MODE_PRIVATE).getStringSet("room_ids", emptySet())!!.map { RoomEntry(it.toInt()) }

    /** The sync screen's state: a sync running, when the last one ended (epoch milliseconds), one completed and not yet taken in. */
    fun setSyncing(context: Context, syncing: Boolean) = sync(context).edit().putBoolean("syncing", syncing).apply()

    fun setLastSyncedAt(context: Context, timestamp: Long) = sync(context).edit().putLong("last_synced_at", timestamp).apply()

    fun setSyncCompleted(context: Context, completed: Boolean) = sync(context).edit().putBoolean("sync_completed", completed).apply()

    private fun sync(context: Context) = context.getSharedPreferences("user_sync", Context.MODE_PRIVATE)

    companion object {
        private val shared = UserPreferences()
        fun getInstance(): UserPreferences = shared
    }
}
