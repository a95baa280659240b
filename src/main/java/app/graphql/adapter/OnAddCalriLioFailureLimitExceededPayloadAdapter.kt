package app.graphql.adapter

import app.graphql.AddCalriLioMutation.CalriLioCount1
import app.graphql.AddCalriLioMutation.OnAddCalriLioFailureLimitExceededPayload
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Reads the failure payload returned when the word stock limit is exceeded. Its calriLioCount
 * object is read by QuotaStatusAdapter.
 */
object OnAddCalriLioFailureLimitExceededPayloadAdapter : Adapter<OnAddCalriLioFailureLimitExceededPayload> {
    private val RESPONSE_KEYS = listOf("calriLioCount")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): OnAddCalriLioFailureLimitExceededPayload {
        var calriLioCount: CalriLioCount1? = null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 ->
                    calriLioCount =
                        QuotaStatusAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // calriLioCount is required. A payload without it throws here instead of producing a
        // partial object.
        return OnAddCalriLioFailureLimitExceededPayload(
            calriLioCount = calriLioCount!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OnAddCalriLioFailureLimitExceededPayload
    ) {
        writer.name("calriLioCount")
        QuotaStatusAdapter.obj().toJson(writer, customScalarAdapters, value.calriLioCount)
    }
}
