package app.graphql.adapter

import app.graphql.GetAnnouncementsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wrapper for the announcements connection, which must be present.
 */
object AnnouncementsAdapter : Adapter<GetAnnouncementsQuery.GetAnnouncementsData> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetAnnouncementsQuery.GetAnnouncementsData {
        var _announcements: GetAnnouncementsQuery.Announcements? = null

        while (true) {
            when (reader.selectName(response_name)) {
                // ConnectionAdapter reads the nested connection object.
                0 -> _announcements = Adapters.obj(ConnectionAdapter).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing announcements key makes checkNotNull throw.
        return GetAnnouncementsQuery.GetAnnouncementsData(
            announcements = checkNotNull(_announcements),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetAnnouncementsQuery.GetAnnouncementsData,
    ) {
        writer.name("announcements")
        Adapters.obj(ConnectionAdapter).toJson(writer, customScalarAdapters, value.announcements)
    }

    private val response_name = listOf("announcements")
}
