/*
 * Declares a GraphQL query with no variables that fetches a personalized TOEIC study plan: weekly
 * task summaries, daily tasks, and a start and end date. The overridden Query methods give Apollo
 * the operation id, name, document text and response adapter. The companion exposes the document
 * string without needing an instance. The nested data classes mirror the document's selection
 * sets, one class per selection path, so identical shapes such as the Progress types repeat under
 * different names. Responses are decoded into Data through the adapter.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.TaskWrapperAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class GetPersonalizedToeicTaskQuery : Query<GetPersonalizedToeicTaskQuery.Data> {

    // Operation id
    override fun id() =
        "32e6e7f42ab7e94f0ebbaba99f18f2d3885b7ee2c63aba9ea915c4fd58ebb436"

    override fun rootField() = operationRootField("Query")
    /**
     * This must equal the operation name written in the document string, so keep the two in step
     * when editing either.
     */
    override fun name() = "getPersonalizedTOEICTask"

    // Operation document
    override fun document() = GetPersonalizedToeicTaskQuery.getDocument()

    // Response adapter
    override fun adapter(): Adapter<Data> =
        TaskWrapperAdapter.obj(false)

    // The query has no variables to serialize.
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) {}

    /**
     * Because the query carries no variables, every instance describes the same request, so all
     * instances compare equal. hashCode below hashes the class so equal instances also hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is GetPersonalizedToeicTaskQuery

    override fun hashCode(): Int = this::class.hashCode()

    companion object {

        // Editing this string changes the operation that id() stands for, so the two should change
        // together. Both list fields select __typename so each element's concrete type can be told
        // apart.
        fun getDocument(): String = "query getPersonalizedTOEICTask { personalizedTOEICTask { weeklyTaskSummaries { __typename ... on PersonalizedWeeklyTOEICSkillCheckTaskSummary { progress { actualTotalPoint plannedTotalPoint } } ... on PersonalizedWeeklyTOEICUsualTaskSummary { progress { actualTotalPoint plannedTotalPoint } englishSkillCategory { id name categoryType } weeklyTasks { progress { actualTotalPoint plannedTotalPoint } englishSkillSubcategory { id englishSkillCategory { id name categoryType } name description } } } } dailyTasks { __typename ... on PersonalizedDailyTOEICSkillCheckTask { id progress { actualTotalPoint plannedTotalPoint } englishSkillCategory { id name categoryType } name } ... on PersonalizedDailyTOEICUsualTask { id progress { actualTotalPoint plannedTotalPoint } englishSkillSubcategory { id englishSkillCategory { id name categoryType } name description } name } } startDate endDate } }"
    }

    /**
     * The field is nullable, so a response without a plan gives Data holding null rather than a
     * plan object.
     */
    data class Data(
        val personalizedTOEICTask: PersonalizedTOEICTask?,
    ) : Query.Data

    /**
     * startDate is required while endDate may be null. Both stay raw strings, and no date parsing
     * happens here.
     */
    data class PersonalizedTOEICTask(
        val weeklyTaskSummaries: List<WeeklyTaskSummary>,
        val dailyTasks: List<DailyTask>,
        val startDate: String,
        val endDate: String?,
    )

    /**
     * The two nullable fields correspond to the document's two inline fragments, and __typename
     * names the concrete type the server returned.
     */
    data class WeeklyTaskSummary(
        val __typename: String,
        val onPersonalizedWeeklyTOEICSkillCheckTaskSummary: OnPersonalizedWeeklyTOEICSkillCheckTaskSummary?,
        val onPersonalizedWeeklyTOEICUsualTaskSummary: OnPersonalizedWeeklyTOEICUsualTaskSummary?,
    )

    /**
     * This follows the same pattern as WeeklyTaskSummary: __typename plus one nullable field per
     * inline fragment of dailyTasks.
     */
    data class DailyTask(
        val __typename: String,
        val onPersonalizedDailyTOEICSkillCheckTask: OnPersonalizedDailyTOEICSkillCheckTask?,
        val onPersonalizedDailyTOEICUsualTask: OnPersonalizedDailyTOEICUsualTask?,
    )

    data class OnPersonalizedWeeklyTOEICSkillCheckTaskSummary(
        val progress: Progress,
    )

    data class OnPersonalizedWeeklyTOEICUsualTaskSummary(
        val progress: Progress1,
        val englishSkillCategory: EnglishSkillCategory,
        val weeklyTasks: List<WeeklyTask>,
    )

    data class OnPersonalizedDailyTOEICSkillCheckTask(
        val id: String,
        val progress: Progress3,
        val englishSkillCategory: EnglishSkillCategory2,
        val name: String,
    )

    data class OnPersonalizedDailyTOEICUsualTask(
        val id: String,
        val progress: Progress4,
        val englishSkillSubcategory: EnglishSkillSubcategory1,
        val name: String,
    )

    /**
     * Progress through Progress4 have the same fields but are distinct types tied to their
     * selection paths, so a value of one cannot be passed where another is expected.
     */
    data class Progress(
        val actualTotalPoint: Int,
        val plannedTotalPoint: Int,
    )

    data class Progress1(
        val actualTotalPoint: Int,
        val plannedTotalPoint: Int,
    )

    data class Progress3(
        val actualTotalPoint: Int,
        val plannedTotalPoint: Int,
    )

    data class Progress4(
        val actualTotalPoint: Int,
        val plannedTotalPoint: Int,
    )

    /**
     * categoryType is fully qualified because this nested class shares the simple name
     * EnglishSkillCategory.
     */
    data class EnglishSkillCategory(
        val id: String,
        val name: String,
        val categoryType: app.study.input.EnglishSkillCategory,
    )

    data class EnglishSkillCategory2(
        val id: String,
        val name: String,
        val categoryType: app.study.input.EnglishSkillCategory,
    )

    /**
     * The subcategory nests its parent category as a separate EnglishSkillCategory3 type.
     */
    data class EnglishSkillSubcategory1(
        val id: String,
        val englishSkillCategory: EnglishSkillCategory3,
        val name: String,
        val description: String,
    )

    data class EnglishSkillCategory3(
        val id: String,
        val name: String,
        val categoryType: app.study.input.EnglishSkillCategory,
    )

    /**
     * Weekly tasks exist only under the usual weekly summary, not the skill-check one.
     */
    data class WeeklyTask(
        val progress: Progress2,
        val englishSkillSubcategory: EnglishSkillSubcategory,
    )

    data class Progress2(
        val actualTotalPoint: Int,
        val plannedTotalPoint: Int,
    )

    data class EnglishSkillSubcategory(
        val id: String,
        val englishSkillCategory: EnglishSkillCategory1,
        val name: String,
        val description: String,
    )

    data class EnglishSkillCategory1(
        val id: String,
        val name: String,
        val categoryType: app.study.input.EnglishSkillCategory,
    )
}
