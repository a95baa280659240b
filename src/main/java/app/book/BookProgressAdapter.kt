/*
 * Converts GeneratedBookDetailBookProgress to and from the fields of a JSON object. fromJson reads
 * the fields in any order into nullable locals and passes each proficiency entry to
 * ProficiencyAdapter, then builds the class. toJson writes the four fields in a fixed order.
 * Neither method opens or closes the object itself, so a caller must do that, for instance by
 * wrapping this adapter with obj().
 */
package app.book

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import java.io.IOException

object BookProgressAdapter : Adapter<GeneratedBookDetailBookProgress> {

    /**
     * selectName returns a position in this list, and the when branches below depend on that
     * order, so a new field must be appended here and given its own branch.
     */
    private val RESPONSE_NAMES = listOf("__typename", "proficiencies", "isMastered", "lastStudiedAt")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GeneratedBookDetailBookProgress {
        var typeName: String? = null
        var proficiencies: List<GeneratedBookDetailBookProgress.Proficiency>? = null
        var isMastered: Boolean? = null
        var lastStudiedAt: String? = null
        // Each pass reads one listed field, and any result outside 0..3 ends the loop. If a field
        // appears twice, the later value replaces the earlier one.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typeName = StringAdapter.fromJson(reader, customScalarAdapters)
                // list() reads the JSON array and obj() opens and closes each element's object
                // around ProficiencyAdapter. An empty array gives an empty list.
                1 -> proficiencies = ProficiencyAdapter.obj().list().fromJson(reader, customScalarAdapters)
                2 -> isMastered = BooleanAdapter.fromJson(reader, customScalarAdapters)
                3 -> lastStudiedAt = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // If any of the four fields was absent, its local is still null and the matching !! throws
        // NullPointerException, so a partial object is never built.
        return GeneratedBookDetailBookProgress(
            __typename = typeName!!,
            proficiencies = proficiencies!!,
            isMastered = isMastered!!,
            lastStudiedAt = lastStudiedAt!!,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GeneratedBookDetailBookProgress) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("proficiencies")
        ProficiencyAdapter.obj().list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("isMastered")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isMastered)
        writer.name("lastStudiedAt")
        StringAdapter.toJson(writer, customScalarAdapters, value.lastStudiedAt)
    }
}
