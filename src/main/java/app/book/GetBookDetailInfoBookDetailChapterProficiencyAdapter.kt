/*
 * Reads and writes the chapter-proficiency fragment data: a typename, a count and a Proficiency
 * value decoded by ModeScalarAdapter. GetBookDetailInfoChapterProficiencyAdapter calls it after
 * rewinding the same JSON object, so fromJson starts at that object's first field and reads
 * __typename again alongside the other two. toJson writes into whatever object the caller has
 * open.
 */
package app.book

import app.adapter.ModeScalarAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoBookDetailChapterProficiencyAdapter : Adapter<GetBookDetailInfoBookDetailChapterProficiency> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoBookDetailChapterProficiency {
        var typename: String? = null
        var totalCount: Int? = null
        var proficiency: Proficiency? = null
        while (true) {
            // Indexes 0, 1 and 2 follow RESPONSE_NAMES, and anything else ends the loop.
            val index = reader.selectName(RESPONSE_NAMES)
            if (index == 0) {
                typename = StringAdapter.fromJson(reader, customScalarAdapters)
            } else if (index == 1) {
                totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
            } else if (index == 2) {
                proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
            } else {
                break
            }
        }
        // A missing __typename, totalCount or proficiency makes the matching !! throw
        // NullPointerException.
        return GetBookDetailInfoBookDetailChapterProficiency(typename!!, totalCount!!, proficiency!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoBookDetailChapterProficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * This order fixes the indexes tested in fromJson.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename", "totalCount", "proficiency")
}
