package app.graphql.adapter

import app.graphql.AddCalriLioMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Unwraps the success payload of the add-stock mutation into its calriLioCount object.
 */
object OnAddCalriLioSuccessPayloadAdapter : Adapter<AddCalriLioMutation.OnAddCalriLioSuccessPayload> {
    val RESPONSE_NAMES = listOf("calriLioCount")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): AddCalriLioMutation.OnAddCalriLioSuccessPayload {
        var calriLioCount: AddCalriLioMutation.CalriLioCount? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The nested count object is decoded by AddCalriLioQuotaAdapter; obj() without nullable()
                // makes a JSON null here fail.
                0 -> calriLioCount = AddCalriLioQuotaAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A payload without calriLioCount throws instead of producing an empty count.
        return AddCalriLioMutation.OnAddCalriLioSuccessPayload(calriLioCount = calriLioCount!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AddCalriLioMutation.OnAddCalriLioSuccessPayload,
    ) {
        writer.name("calriLioCount")
        AddCalriLioQuotaAdapter.obj().toJson(writer, customScalarAdapters, value.calriLioCount)
    }
}
