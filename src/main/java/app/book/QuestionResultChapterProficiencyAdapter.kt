/*
 * Reads and writes the proficiency fragment as QuestionResultChapterProficiency. Both wrapper
 * adapters call it on an object they are already inside: they rewind the reader before fromJson
 * and call toJson after writing their own __typename, so this adapter sees and fills the wrapper's
 * object rather than a separate nested one.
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

object QuestionResultChapterProficiencyAdapter : Adapter<QuestionResultChapterProficiency> {
    /**
     * Indices 0, 1 and 2 are the branch numbers used in fromJson's when.
     */
    private val fieldNames = listOf("__typename", "totalCount", "proficiency")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuestionResultChapterProficiency {
        var typename: String? = null
        var totalCount: Int? = null
        var proficiency: Proficiency? = null

        while (true) {
            when (reader.selectName(fieldNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                // proficiency is decoded by ModeScalarAdapter rather than one of the library's
                // built-in adapters.
                2 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Because the caller rewound the reader, __typename is read here from the same key the
        // wrapper already read; a missing totalCount or proficiency makes its !! throw.
        return QuestionResultChapterProficiency(__typename = typename!!, totalCount = totalCount!!, proficiency = proficiency!!)
    }

    /**
     * Called after GetQuestionResultChapterInfoByIdProficiencyAdapter or GeneratedProficiencyAdapter already wrote __typename, so
     * __typename is written a second time into the same object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuestionResultChapterProficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
