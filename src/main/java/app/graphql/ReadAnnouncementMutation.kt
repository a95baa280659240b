/*
 * Defines the GraphQL mutation that marks one announcement as read. The id property goes out as
 * the only variable, and the reply is parsed into Data, whose readAnnouncement carries the id the
 * server returns.
 */
package app.graphql

import app.graphql.adapter.ReadAnnouncementIdInputAdapter
import app.graphql.adapter.ReadAnnouncementDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class ReadAnnouncementMutation(
    val id: String,
) : Mutation<ReadAnnouncementMutation.Data> {

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        ReadAnnouncementIdInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> {
        return ReadAnnouncementDataAdapter.obj()
    }

    override fun id(): String {
        return "80545b145470e6c50b4038eeb6ca3f36a362f2e4ba21f04491337edf61f9e85b"
    }

    override fun document(): String {
        return text()
    }

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String {
        return "ReadAnnouncementMutation"
    }

    data class Data(
        val readAnnouncement: ReadAnnouncement,
    ) : Mutation.Data

    data class ReadAnnouncement(
        val id: String,
    )

    companion object {
        fun text() = "mutation ReadAnnouncementMutation(\$id: ID!) { " +
                "readAnnouncement(id: \$id) { " +
                    "id " +
                "} " +
            "}"
    }
}
