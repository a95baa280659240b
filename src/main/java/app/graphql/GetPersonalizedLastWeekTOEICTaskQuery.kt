/*
 * Defines a GraphQL query with no variables that fetches last week's personalized TOEIC task plan,
 * and the immutable data classes its response is parsed into. Apollo reads the request text from
 * document(), calls serializeVariables, which writes nothing, and parses the JSON reply into Data
 * through the adapter returned by adapter(). The nested classes follow the selection set: Data
 * holds PersonalizedLastWeekTOEICTask, which holds a Task with weekly summaries and daily tasks.
 * Polymorphic entries carry __typename plus one nullable property for each inline fragment in the
 * query text.
 */
package app.graphql

import app.graphql.adapter.PersonalizedLastWeekTOEICTaskAdapter
import app.study.input.EnglishSkillCategory as EnglishSkillCategoryType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

class GetPersonalizedLastWeekTOEICTaskQuery : Query<GetPersonalizedLastWeekTOEICTaskQuery.Data> {

    companion object {
        /**
         * Each field selected here has a matching property in the classes below, which the adapter
         * fills. Adding or removing a field therefore means changing this text, the matching class
         * and the adapter together.
         */
        fun query(): String = "query getPersonalizedLastWeekTOEICTask { personalizedLastWeekTOEICTask { task { weeklyTaskSummaries { __typename ... on PersonalizedWeeklyTOEICUsualTaskSummary { progress { actualTotalPoint plannedTotalPoint } englishSkillCategory { id name categoryType } weeklyTasks { progress { actualTotalPoint plannedTotalPoint } englishSkillSubcategory { id englishSkillCategory { id name categoryType } name description } } } ... on PersonalizedWeeklyTOEICSkillCheckTaskSummary { progress { actualTotalPoint plannedTotalPoint } } } dailyTasks { __typename ... on PersonalizedDailyTOEICSkillCheckTask { id progress { actualTotalPoint plannedTotalPoint } englishSkillCategory { id name categoryType } name } ... on PersonalizedDailyTOEICUsualTask { id progress { actualTotalPoint plannedTotalPoint } englishSkillSubcategory { id englishSkillCategory { id name categoryType } name description } name } } startDate endDate } missionCompletedRate } }"
    }

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "getPersonalizedLastWeekTOEICTask"

    /**
     * Returns a fixed identifier string that does not change.
     */
    override fun id(): String = "62dd1b257df20d5ef76e8fe03bf20eb4e3314b65010f3239642e45a00468cc25"

    /**
     * The query declares no variables, so nothing is written to the writer.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {}

    override fun document(): String = query()

    /**
     * The query holds no state, so any two instances are equal. hashCode uses the class so that
     * equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean = other is GetPersonalizedLastWeekTOEICTaskQuery

    override fun hashCode(): Int = this::class.hashCode()

    /**
     * Parsing is delegated to the external adapter, which obj() wraps for use as an object
     * adapter.
     */
    override fun adapter(): Adapter<Data> = PersonalizedLastWeekTOEICTaskAdapter.obj()

    data class Data(val personalizedLastWeekTOEICTask: PersonalizedLastWeekTOEICTask) : Query.Data {

    }

    data class PersonalizedLastWeekTOEICTask(val task: Task, val missionCompletedRate: Int) {

    }

    /**
     * startDate and endDate stay as raw strings and are not parsed here. Of the two, only endDate
     * may be null.
     */
    data class Task(val weeklyTaskSummaries: List<WeeklyTaskSummary>, val dailyTasks: List<DailyTask>, val startDate: String, val endDate: String?) {

    }

    /**
     * __typename tells which fragment the entry came from. Both fragment properties are nullable,
     * so callers must null-check whichever one they read.
     */
    data class WeeklyTaskSummary(val __typename: String, val onPersonalizedWeeklyTOEICUsualTaskSummary: OnPersonalizedWeeklyTOEICUsualTaskSummary?, val onPersonalizedWeeklyTOEICSkillCheckTaskSummary: OnPersonalizedWeeklyTOEICSkillCheckTaskSummary?) {

    }

    data class OnPersonalizedWeeklyTOEICUsualTaskSummary(val progress: Progress, val englishSkillCategory: EnglishSkillCategory, val weeklyTasks: List<WeeklyTask>) {

    }

    data class EnglishSkillCategory(val id: String, val name: String, val categoryType: EnglishSkillCategoryType) {

    }

    data class Progress(val actualTotalPoint: Int, val plannedTotalPoint: Int) {

    }

    data class EnglishSkillSubcategory(val id: String, val englishSkillCategory: EnglishSkillCategory1, val name: String, val description: String) {

    }

    /**
     * This class has the same shape as EnglishSkillCategory but is a distinct type, one for each
     * place in the selection set. Values must be copied field by field to move between these
     * types.
     */
    data class EnglishSkillCategory1(val id: String, val name: String, val categoryType: EnglishSkillCategoryType) {

    }

    data class WeeklyTask(val progress: Progress1, val englishSkillSubcategory: EnglishSkillSubcategory) {

    }

    /**
     * This class matches Progress field for field but is a separate type, like Progress2 through
     * Progress4.
     */
    data class Progress1(val actualTotalPoint: Int, val plannedTotalPoint: Int) {

    }

    data class OnPersonalizedWeeklyTOEICSkillCheckTaskSummary(val progress: Progress2) {

    }

    data class Progress2(val actualTotalPoint: Int, val plannedTotalPoint: Int) {

    }

    /**
     * This class follows the same pattern as WeeklyTaskSummary, using __typename and one nullable
     * property per daily-task fragment.
     */
    data class DailyTask(val __typename: String, val onPersonalizedDailyTOEICSkillCheckTask: OnPersonalizedDailyTOEICSkillCheckTask?, val onPersonalizedDailyTOEICUsualTask: OnPersonalizedDailyTOEICUsualTask?) {

    }

    data class OnPersonalizedDailyTOEICSkillCheckTask(val id: String, val progress: Progress3, val englishSkillCategory: EnglishSkillCategory2, val name: String) {

    }

    data class Progress3(val actualTotalPoint: Int, val plannedTotalPoint: Int) {

    }

    data class EnglishSkillCategory2(val id: String, val name: String, val categoryType: EnglishSkillCategoryType) {

    }

    data class OnPersonalizedDailyTOEICUsualTask(val id: String, val progress: Progress4, val englishSkillSubcategory: EnglishSkillSubcategory1, val name: String) {

    }

    data class Progress4(val actualTotalPoint: Int, val plannedTotalPoint: Int) {

    }

    data class EnglishSkillSubcategory1(val id: String, val englishSkillCategory: EnglishSkillCategory3, val name: String, val description: String) {

    }

    data class EnglishSkillCategory3(val id: String, val name: String, val categoryType: EnglishSkillCategoryType) {

    }
}
