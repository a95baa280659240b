package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery
import app.study.input.Proficiency
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads the typed proficiency object, keeping __typename alongside the value.
 */
object WordProficiencyAdapter2 : Adapter<GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "proficiency"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency {
        var typename: String? = null
        var proficiency: Proficiency? = null
        // Keys outside RESPONSE_NAMES end the loop, so both fields must appear before any other
        // key.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required; a response missing either throws here.
        return GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency(
            typename = typename!!,
            proficiency = proficiency!!
        )
    }

    /**
     * Output mirrors the input keys so a written object reads back to an equal value.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency
    ) {
        writer.name("__typename")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
