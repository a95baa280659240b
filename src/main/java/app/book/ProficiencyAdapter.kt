/*
 * Converts one book-level proficiency entry, a count for one app.study.input.Proficiency value, to
 * and from the fields of a JSON object opened by its caller. BookProgressAdapter wraps this
 * adapter with obj() and list() to handle the proficiencies array. fromJson gathers __typename,
 * totalCount and proficiency in any order. toJson writes them back in that same order.
 */
package app.book

import app.adapter.ModeScalarAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

object ProficiencyAdapter : Adapter<GeneratedBookDetailBookProgress.Proficiency> {

    /**
     * The order matters, because the index selectName returns chooses the when branch below.
     */
    private val RESPONSE_NAMES = listOf("__typename", "totalCount", "proficiency")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GeneratedBookDetailBookProgress.Proficiency {
        var typeName: String? = null
        var totalCount: Int? = null
        var proficiency: Proficiency? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typeName = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                // The proficiency value is read through ModeScalarAdapter rather than a built-in
                // adapter, and toJson uses the same adapter to write it back.
                2 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // A missing field leaves its local null, so its !! throws NullPointerException.
        return GeneratedBookDetailBookProgress.Proficiency(
            __typename = typeName!!,
            totalCount = totalCount!!,
            proficiency = proficiency!!,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GeneratedBookDetailBookProgress.Proficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
