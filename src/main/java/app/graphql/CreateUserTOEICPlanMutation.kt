/*
 * Describes one GraphQL mutation that creates a TOEIC plan from optional reading and listening
 * scores plus a required goal total and exam date, and reads back the created plan's id and exam
 * date. Apollo calls serializeVariables to write the four properties as variables for the document
 * text, then parses the response through the adapter into Data.
 */
package app.graphql

import app.graphql.adapter.CreateUserToeicPlanDataAdapter
import app.graphql.adapter.ExamScoreInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * readingScore and listeningScore are Optional, so an absent score can be told apart from a sent
 * one; they feed the nullable Int variables, while goalTotalScore and examDate fill the non-null
 * Int! and Date! variables.
 */
class CreateUserTOEICPlanMutation(
    val readingScore: Optional<Int>,
    val listeningScore: Optional<Int>,
    val goalTotalScore: Int,
    val examDate: String,
    ) : Mutation<CreateUserTOEICPlanMutation.Data> {
    override fun adapter(): Adapter<Data> = CreateUserToeicPlanDataAdapter.obj()

    override fun id(): String = "210d4d616b8b3ab05c5f9ee60af24a51a6407786ca31070b54b3074134c949d0"

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "createUserTOEICPlan"

    companion object {
        /**
         * ${'$'} yields a literal dollar sign, so the text carries GraphQL variable names such as
         * $readingScore rather than Kotlin string templates.
         */
        fun document(): String = "mutation createUserTOEICPlan(${'$'}readingScore: Int, ${'$'}listeningScore: Int, ${'$'}goalTotalScore: Int!, ${'$'}examDate: Date!) { createUserTOEICPlan(readingScore: ${'$'}readingScore, listeningScore: ${'$'}listeningScore, goalTotalScore: ${'$'}goalTotalScore, examDate: ${'$'}examDate) { id examDate } }"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters): Unit = ExamScoreInputAdapter.toJson(writer, customScalarAdapters, this)

    data class Data(val createUserTOEICPlan: CreateUserTOEICPlan) : Mutation.Data

    data class CreateUserTOEICPlan(val id: String, val examDate: String)

    override fun equals(other: Any?) = this === other ||
            other != null &&
            other is CreateUserTOEICPlanMutation &&
            readingScore == other.readingScore &&
            listeningScore == other.listeningScore &&
            goalTotalScore == other.goalTotalScore &&
            examDate == other.examDate

    /**
     * Combines the hashes of the same four fields that equals compares, using multiplier 31; with
     * field hashes 1, 2, 3 and 4 it gives ((1*31+2)*31+3)*31+4 = 31810.
     */
    override fun hashCode() = ((readingScore.hashCode() * 31 + listeningScore.hashCode()) * 31 + goalTotalScore.hashCode()) * 31 + examDate.hashCode()

    override fun toString() = "CreateUserTOEICPlanMutation(readingScore=$readingScore, listeningScore=$listeningScore, goalTotalScore=$goalTotalScore, examDate=$examDate)"
}
