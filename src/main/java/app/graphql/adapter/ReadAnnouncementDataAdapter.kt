/*
 * Maps the readAnnouncement mutation response between JSON and ReadAnnouncementMutation.Data. The
 * loop stores the nested object once its key is matched, and the same nested adapter writes it
 * back under the same name.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.ReadAnnouncementMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes the data object of the read-announcement mutation, whose single field is parsed
 * by ReadAnnouncementIdOnlyAdapter.
 */
object ReadAnnouncementDataAdapter: Adapter<ReadAnnouncementMutation.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): ReadAnnouncementMutation.Data {
        var _readAnnouncement: ReadAnnouncementMutation.ReadAnnouncement? = null
        // Keys are matched by position in RESPONSE_NAMES, so readAnnouncement must stay at index 0
        // to reach the branch below.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _readAnnouncement = ReadAnnouncementIdOnlyAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Throws NullPointerException if readAnnouncement never appeared in the object.
        return ReadAnnouncementMutation.Data(_readAnnouncement!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ReadAnnouncementMutation.Data,
    ) {
        writer.name("readAnnouncement")
        // obj() wraps the nested adapter so that its fields are written inside their own JSON
        // object.
        ReadAnnouncementIdOnlyAdapter.obj().toJson(writer, customScalarAdapters, value.readAnnouncement)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "readAnnouncement"
    )
}
