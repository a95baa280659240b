/*
 * Reads and writes BookCalriLioCountQuery.OnForSchoolBook, an object with a single selected field,
 * calriLioCount. That field is a nested object, and QuotaAdapter handles it in both directions.
 */
package app.graphql.adapter

import app.graphql.BookCalriLioCountQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CalriLioCountAdapter : Adapter<BookCalriLioCountQuery.OnForSchoolBook> {
    private val RESPONSE_NAMES = listOf<String>("calriLioCount")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCalriLioCountQuery.OnForSchoolBook {
        var calriLioCount: BookCalriLioCountQuery.SchoolCalriLioCount? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() wraps QuotaAdapter so that it consumes the braces of the nested object as
                // well as its fields.
                0 -> calriLioCount = QuotaAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The !! makes a response without calriLioCount fail with a NullPointerException rather
        // than build an object with a missing required field.
        return BookCalriLioCountQuery.OnForSchoolBook(
            calriLioCount = calriLioCount!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCalriLioCountQuery.OnForSchoolBook) {
        writer.name("calriLioCount")
        QuotaAdapter.obj().toJson(writer, customScalarAdapters, value.calriLioCount)
    }
}
