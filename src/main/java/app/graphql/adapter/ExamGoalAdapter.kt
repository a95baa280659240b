/*
 * Writes the variables of UpdateUserTOEICPlanMutation as JSON fields, and fromJson always throws
 * IllegalStateException. id, goalTotalScore and examDate are always written. The two scores are
 * Optional and are written only when present.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.present
import app.graphql.UpdateUserTOEICPlanMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [UpdateUserTOEICPlanMutation] for Apollo */
object ExamGoalAdapter : Adapter<UpdateUserTOEICPlanMutation> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UpdateUserTOEICPlanMutation {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UpdateUserTOEICPlanMutation,
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        // Optional separates leaving a score out from sending null. Absent skips the key entirely,
        // Present(null) writes readingScore as null, and Present(650) writes 650, because
        // present() unwraps the value before NullableIntAdapter writes it.
        if (value.readingScore is Optional.Present) {
            writer.name("readingScore")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, value.readingScore)
        }
        // listeningScore follows the same three cases as readingScore.
        if (value.listeningScore is Optional.Present) {
            writer.name("listeningScore")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, value.listeningScore)
        }
        writer.name("goalTotalScore")
        IntAdapter.toJson(writer, customScalarAdapters, value.goalTotalScore)
        writer.name("examDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.examDate)
    }
}
