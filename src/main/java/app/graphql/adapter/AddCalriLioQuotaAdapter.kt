/*
 * Converts the response object holding a quota and a total into AddCalriLioMutation.CalriLioCount
 * and back. fromJson fills both fields in whatever order the keys arrive, then builds the value.
 * toJson writes the two keys into an object the caller has already opened.
 */
package app.graphql.adapter

import app.graphql.AddCalriLioMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AddCalriLioQuotaAdapter : Adapter<AddCalriLioMutation.CalriLioCount> {
    /**
     * Positions matter here: selectName returns the index in this list, so 0 feeds quota and 1
     * feeds total. Reordering the list without changing the when branches would swap the fields.
     */
    private val RESPONSE_NAMES = listOf(
        "quota",
        "total",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AddCalriLioMutation.CalriLioCount {
        var quota: Int? = null
        var total: Int? = null

        // Loops until selectName reports no further listed name; for example
        // {"quota":null,"total":3} yields CalriLioCount(quota = null, total = 3).
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> quota = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                1 -> total = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // total is required, so a response without it makes total!! throw NullPointerException; a
        // missing quota simply stays null.
        return AddCalriLioMutation.CalriLioCount(
            quota = quota,
            total = total!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AddCalriLioMutation.CalriLioCount
    ) {
        writer.name("quota")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.quota)
        writer.name("total")
        IntAdapter.toJson(writer, customScalarAdapters, value.total)
    }
}
