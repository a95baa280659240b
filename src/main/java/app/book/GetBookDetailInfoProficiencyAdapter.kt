/*
 * Reads and writes one proficiency entry of a book's progress, using ModeScalarAdapter for the
 * proficiency value and built-in adapters for the rest. It works inside an object that the caller
 * opens, which GetBookDetailInfoBookProgressAdapter does through obj() for each array element.
 */
package app.book

import app.adapter.ModeScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBookDetailInfoProficiencyAdapter: Adapter<GetBookDetailInfoBookProgress.Proficiency> {
    private val FIELD_NAMES = listOf("__typename", "totalCount", "proficiency")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoBookProgress.Proficiency {
        // Named __typename here but passed as typename to the constructor.
        var __typename: String? = null
        var totalCount: Int? = null
        var proficiency: app.study.input.Proficiency? = null
        while (true) {
            // Any result other than 0, 1 or 2 ends the loop, and the entry is then built from what
            // was read.
            when (reader.selectName(FIELD_NAMES)) {
                
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                
                1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                
                2 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                
                else -> break
            }
        }
        // Any field left null by missing input makes !! throw, so all three must be present.
        return GetBookDetailInfoBookProgress.Proficiency(
            typename = __typename!!,
            totalCount = totalCount!!,
            proficiency = proficiency!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoBookProgress.Proficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
