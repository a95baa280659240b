/*
 * Converts GetRankUpStudiedWordsQuery.Proficiency, an object holding one proficiency field, to and
 * from JSON. The app.study.input type is aliased because the bare name Proficiency already means
 * the query model. GetRankUpStudiedWordsWordSummaryAdapter reaches it through obj().nullable().
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetRankUpStudiedWordsQuery.Proficiency
import app.study.input.Proficiency as StudyProficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Wraps the single proficiency field. ModeScalarAdapter turns it into a StudyProficiency.
 */
object GetRankUpStudiedWordsProficiencyAdapter : Adapter<Proficiency> {
    private val RESPONSE_KEYS = listOf("proficiency")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): Proficiency {
        var proficiency: StudyProficiency? = null

        // Even with one key the loop runs until selectName returns something other than 0, so a
        // repeated proficiency key just overwrites the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If the proficiency key is absent, the !! throws. No default value is supplied.
        return Proficiency(
            proficiency = proficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Proficiency
    ) {
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
