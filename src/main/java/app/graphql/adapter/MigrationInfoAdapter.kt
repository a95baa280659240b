/*
 * Parses and writes BraviNexInfoQuery.BraviNexInfo, which carries __typename, a status scalar and
 * an optional fragment. fromJson collects both fields in one pass. It then checks the typename
 * against BraviNexInfoExecuting and, on a match, rewinds so that BraviNexInfoProgressAdapter can
 * read the same object. toJson writes the two fields and appends the fragment's fields into the
 * same object when the fragment is present.
 */
package app.graphql.adapter

import app.graphql.BraviNexInfoQuery
import app.study.input.BraviNexStatus
import app.adapter.SlugScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MigrationInfoAdapter : Adapter<BraviNexInfoQuery.BraviNexInfo> {
    private val RESPONSE_NAMES = listOf<String>("__typename", "status")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BraviNexInfoQuery.BraviNexInfo {
        var typename: String? = null
        var status: BraviNexStatus? = null
        var onBraviNexInfoExecuting: BraviNexInfoQuery.OnBraviNexInfoExecuting? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // status is decoded by SlugScalarAdapter into the BraviNexStatus type.
                1 -> status = SlugScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without __typename the fragment check below cannot run, so the read stops with
        // IllegalStateException.
        if (typename == null) {
            throw IllegalStateException("__typename was not found")
        }

        // For example, typename BraviNexInfoExecuting sets onBraviNexInfoExecuting, while any
        // other value leaves it null; status is still required either way.
        if (possibleTypes("BraviNexInfoExecuting").evaluate(
            customScalarAdapters.adapterContext.variables(),
            typename,
            customScalarAdapters.adapterContext,
            null,
        )) {
            // The fragment fields are read from the start of the same object
            reader.rewind()
            onBraviNexInfoExecuting = BraviNexInfoProgressAdapter.fromJson(reader, customScalarAdapters)
        }

        // status!! throws if the field was absent, even when the typename matched and the fragment
        // was read.
        return BraviNexInfoQuery.BraviNexInfo(
            __typename = typename,
            status = status!!,
            onBraviNexInfoExecuting = onBraviNexInfoExecuting
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BraviNexInfoQuery.BraviNexInfo) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("status")
        SlugScalarAdapter.toJson(writer, customScalarAdapters, value.status)
        if (value.onBraviNexInfoExecuting != null) {
            BraviNexInfoProgressAdapter.toJson(writer, customScalarAdapters, value.onBraviNexInfoExecuting)
        }
    }
}
