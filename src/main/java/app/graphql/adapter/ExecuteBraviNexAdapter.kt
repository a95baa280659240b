/*
 * Converts the response of ExecuteBraviNexMutation between JSON and its Data object, handing the
 * single executeBraviNex field to BraviNexAdapter wrapped with obj(true). fromJson keeps reading
 * names until one falls outside RESPONSE_FIELDS, then builds Data from what it read. toJson writes
 * the field name and then the nested object through the same wrapped adapter.
 */
package app.graphql.adapter

import app.graphql.ExecuteBraviNexMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * An adapter for [app.graphql.ExecuteBraviNexMutation.Data].
 *
 */
object ExecuteBraviNexAdapter : Adapter<ExecuteBraviNexMutation.Data> {
    private val RESPONSE_FIELDS: List<String> = buildList {
        add("executeBraviNex")
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): app.graphql.ExecuteBraviNexMutation.Data {
        var executeBraviNex: app.graphql.ExecuteBraviNexMutation.ExecuteBraviNex? = null
        while (true) {
            // selectName returns the index of the matched name in RESPONSE_FIELDS, so 0 means
            // executeBraviNex; any other result ends the loop.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> executeBraviNex = BraviNexAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws NullPointerException when the response lacks executeBraviNex, since the
        // field is non-null in Data.
        return ExecuteBraviNexMutation.Data(
            executeBraviNex = executeBraviNex!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: app.graphql.ExecuteBraviNexMutation.Data) {
        writer.name("executeBraviNex")
        BraviNexAdapter.obj(true)
            .toJson(writer, customScalarAdapters, value.executeBraviNex)

    }
}
