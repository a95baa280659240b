/*
 * Reads and writes the created plan returned by CreateUserTOEICPlanMutation, a pair of string
 * fields named id and examDate. fromJson accepts the two keys in any order, and toJson always
 * emits id first.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.CreateUserTOEICPlanMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ExamDateInfoAdapter: Adapter<CreateUserTOEICPlanMutation.CreateUserTOEICPlan> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            CreateUserTOEICPlanMutation.CreateUserTOEICPlan {
        var _id: String? = null
        // examDate is kept as the raw string from the response; no date parsing is done here.
        var _examDate: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _examDate = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The !! checks throw NullPointerException when either key was absent, so a response
        // missing id or examDate fails here.
        return CreateUserTOEICPlanMutation.CreateUserTOEICPlan(
            _id!!,
            _examDate!!,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
                        value: CreateUserTOEICPlanMutation.CreateUserTOEICPlan) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("examDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.examDate)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "id",
        "examDate",
    )
}
