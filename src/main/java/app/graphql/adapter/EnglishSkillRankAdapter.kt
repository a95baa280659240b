/*
 * Parses and writes the UserEnglishSkillSubcategory object of UserTOEICSkillReportQuery, which has
 * four required fields. fromJson collects them in whatever order the JSON gives and builds the
 * object only once the loop ends, while toJson emits them in a fixed order. The nested
 * englishSkill goes through EnglishSkillAdapter wrapped by obj(), which opens and closes the inner
 * JSON object around it.
 */
package app.graphql.adapter

import app.adapter.ScopeEnumAdapter
import app.graphql.UserTOEICSkillReportQuery
import app.study.input.EnglishSkillRank
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object EnglishSkillRankAdapter : Adapter<UserTOEICSkillReportQuery.UserEnglishSkillSubcategory> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UserTOEICSkillReportQuery.UserEnglishSkillSubcategory {
        var id: String? = null
        var englishSkill: UserTOEICSkillReportQuery.EnglishSkill? = null
        var rank: EnglishSkillRank? = null
        var currentRankCompletedRate: Double? = null
        while (true) {
            // selectName yields the position of the current key in RESPONSE_NAMES, so the branch
            // numbers must follow that list's order, with 3 being currentRankCompletedRate; any
            // other result ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> englishSkill = EnglishSkillAdapter.obj().fromJson(reader, customScalarAdapters)

                2 -> rank = ScopeEnumAdapter.fromJson(reader, customScalarAdapters)
                3 -> currentRankCompletedRate = DoubleAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A key that was absent or null leaves its local null, and the matching !! then throws
        // NullPointerException instead of building a partial object.
        return UserTOEICSkillReportQuery.UserEnglishSkillSubcategory(
            id = id!!,
            englishSkill = englishSkill!!,
            rank = rank!!,
            currentRankCompletedRate = currentRankCompletedRate!!
        );
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserTOEICSkillReportQuery.UserEnglishSkillSubcategory,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("englishSkill")
        EnglishSkillAdapter.obj().toJson(writer, customScalarAdapters, value.englishSkill)
        writer.name("rank")
        ScopeEnumAdapter.toJson(writer, customScalarAdapters, value.rank)
        writer.name("currentRankCompletedRate")
        DoubleAdapter.toJson(writer, customScalarAdapters, value.currentRankCompletedRate)
    }

    private val RESPONSE_NAMES = listOf("id", "englishSkill", "rank", "currentRankCompletedRate")
}
