/*
 * Writes the bookId and proficiency variables of HasNextRelearnGeneratedWordsQuery: the first as a
 * string and the second through ModeScalarAdapter. Decoding is rejected.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.HasNextRelearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyInputAdapter : Adapter<HasNextRelearnGeneratedWordsQuery> {
    /**
     * Decoding this type always fails with IllegalStateException.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HasNextRelearnGeneratedWordsQuery =
            throw IllegalStateException("Input type used in output position")

    /**
     * Fields are written bookId first, then proficiency, and this method opens and closes no
     * object itself.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HasNextRelearnGeneratedWordsQuery) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)

        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
