/*
 * Wraps a single proficiency value, converted by ModeScalarAdapter, into
 * GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency, and writes it back under the same
 * field name.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyWrapperAdapter :
    Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency {
        var proficiency: Proficiency? = null

        while (true) {
            // Only index 0 is handled; any other selectName result ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If proficiency never appeared, the !! throws NullPointerException rather than returning
        // an object with no value.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency(
            proficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Proficiency
    ) {
        writer.name("proficiency")
        // The same ModeScalarAdapter is used in both directions, so that adapter alone decides how
        // a Proficiency looks in JSON.
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
}
