package app.book

import f4.Adapter
import f4.BooleanAdapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import f4.list
import f4.obj
import j4.JsonReader
import j4.JsonWriter

/**
 * Adapter for the progress object of a generated chapter node, reading and writing its typename,
 * proficiencies and mastery flag.
 */
object ProgressAdapter3 : Adapter<QuestionResultGeneratedChapterNode.GeneratedProgress> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): QuestionResultGeneratedChapterNode.GeneratedProgress {
        var typename: String? = null
        var proficiencies: List<QuestionResultGeneratedChapterNode.GeneratedProgress.GeneratedProficiency>? = null
        var isMastered: Boolean? = null
        while(true) {
            // Indexes returned by selectName follow the order of FIELD_NAMES, so reordering that
            // list changes which field each branch fills.
            when (reader.selectName(FIELD_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // Each proficiency is read through obj(true), and the whole array goes through
                // list(), so every element passes through that one adapter.
                1 -> proficiencies =
                    GeneratedProficiencyAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                2 -> isMastered = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A field absent from the input stays null and fails on the non-null assertion here, so
        // all three fields are required.
        return QuestionResultGeneratedChapterNode.GeneratedProgress(typename = typename!!, proficiencies = proficiencies!!, isMastered = isMastered!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QuestionResultGeneratedChapterNode.GeneratedProgress
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("proficiencies")
        GeneratedProficiencyAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.proficiencies)
        writer.name("isMastered")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isMastered)
    }

    /**
     * Order must match the when branches in fromJson.
     */
    private val FIELD_NAMES: List<String> = listOf("__typename", "proficiencies", "isMastered")
}
