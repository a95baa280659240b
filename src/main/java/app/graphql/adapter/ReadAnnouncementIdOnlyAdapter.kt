/*
 * Reads and writes the ReadAnnouncement result of the read-announcement mutation, which carries
 * only an id string. fromJson loops over the object's fields until selectName yields no listed
 * index, and then it requires that an id was found.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.ReadAnnouncementMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ReadAnnouncementIdOnlyAdapter: Adapter<ReadAnnouncementMutation.ReadAnnouncement> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadAnnouncementMutation.ReadAnnouncement {
        var _id: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0-> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The id is passed by position. If the response had no id key, !! throws
        // NullPointerException.
        return ReadAnnouncementMutation.ReadAnnouncement(
            _id!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ReadAnnouncementMutation.ReadAnnouncement,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }

    /**
     * This list is declared after the methods. As an object property, it is initialized when the
     * object is first accessed, before fromJson can read it.
     */
    private val RESPONSE_NAMES = listOf<String>(
        "id"
    )
}
