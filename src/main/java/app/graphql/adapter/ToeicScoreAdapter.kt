/*
 * Converts a UserToeicPlan between JSON and its model: id and examDate as Strings and the nested
 * toeicScore through ScoreAdapter. fromJson accepts the fields in any order and requires all
 * three. toJson writes them in the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetUserToeicPlanQuery.ToeicScore
import app.graphql.GetUserToeicPlanQuery.UserToeicPlan
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ToeicScoreAdapter : Adapter<UserToeicPlan> {
    /**
     * Positions 0 to 2 here are the indices the when branches in fromJson match on.
     */
    private val RESPONSE_NAMES = listOf(
        "id",
        "toeicScore",
        "examDate",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserToeicPlan {
        var id: String? = null
        var toeicScore: ToeicScore? = null
        var examDate: String? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> toeicScore = ScoreAdapter.obj(false).fromJson(reader, customScalarAdapters)
                // examDate stays a String; nothing here parses it into a date type.
                2 -> examDate = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Any of id, toeicScore or examDate that never arrived makes its !! throw
        // NullPointerException; a repeated name keeps its last value.
        return UserToeicPlan(
            id!!,
            toeicScore!!,
            examDate!!,
        )
    }

    /**
     * Writes fields without opening or closing an object, so the caller must do that.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserToeicPlan) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("toeicScore")
        ScoreAdapter.obj(false).toJson(writer, customScalarAdapters, value.toeicScore)
        writer.name("examDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.examDate)
    }
}
