/*
 * Converts the data of the user TOEIC plan query to and from JSON through ToeicScoreAdapter. Its
 * single userTOEICPlan field may be null.
 */
package app.graphql.adapter

import app.graphql.GetUserToeicPlanQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object UserTOEICPlanAdapter : Adapter<GetUserToeicPlanQuery.Data> {
    /**
     * The JSON key uses the capitalised TOEIC spelling while the Kotlin property is userToeicPlan,
     * and only this exact string is matched.
     */
    private val FIELD_NAMES = listOf(
        "userTOEICPlan"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetUserToeicPlanQuery.Data {
        var userToeicPlan: GetUserToeicPlanQuery.UserToeicPlan? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // nullable() turns a JSON null into Kotlin null. Unlike the other adapters here,
                // there is no !! below, so a missing or null plan yields Data with userToeicPlan
                // set to null.
                0 -> userToeicPlan =
                    ToeicScoreAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return GetUserToeicPlanQuery.Data(
            userToeicPlan = userToeicPlan
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetUserToeicPlanQuery.Data
    ) {
        writer.name("userTOEICPlan")
        // A null plan is written back as JSON null through the same nullable() wrapper.
        ToeicScoreAdapter.obj().nullable().toJson(
            writer, customScalarAdapters,
            value.userToeicPlan
        )
    }
}
