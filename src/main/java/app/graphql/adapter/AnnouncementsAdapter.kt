/*
 * Converts the top-level data of GetAnnouncementsQuery between JSON and its Kotlin type. It has
 * one required field, announcements, and its nested object is handed to ConnectionAdapter in both
 * directions. Reading loops over field names and fails if announcements never appears; writing
 * emits that single field.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetAnnouncementsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AnnouncementsAdapter : Adapter<GetAnnouncementsQuery.Data> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetAnnouncementsQuery.Data {
        var _announcements: GetAnnouncementsQuery.Announcements? = null

        while (true) {
            // selectName gives the field's position in response_name, so index 0 is announcements;
            // any other result ends the loop.
            when (reader.selectName(response_name)) {
                0 -> _announcements = ConnectionAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return GetAnnouncementsQuery.Data(
            announcements = checkNotNull(_announcements),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetAnnouncementsQuery.Data,
    ) {
        writer.name("announcements")
        ConnectionAdapter.obj().toJson(writer, customScalarAdapters, value.announcements)
    }

    private val response_name = listOf("announcements")
}
