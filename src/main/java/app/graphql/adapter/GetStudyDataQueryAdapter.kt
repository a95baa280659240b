/*
 * Writes the two string variables of GetStudyDataQuery, baseTime and weeklyBaseTime, into a JSON
 * object that the caller has already opened; there is no read path.
 */
package app.graphql.adapter

import app.graphql.GetStudyDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetStudyDataQueryAdapter : Adapter<GetStudyDataQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetStudyDataQuery {
        // Any attempt to read this type from JSON throws, because no read path exists for it.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetStudyDataQuery
    ) {
        writer.name("baseTime")
        StringAdapter.toJson(writer, customScalarAdapters, value.baseTime)
        writer.name("weeklyBaseTime")
        StringAdapter.toJson(writer, customScalarAdapters, value.weeklyBaseTime)
    }
}
