/*
 * Describes a GraphQL query without variables that fetches the user's TOEIC plan, meaning its id,
 * exam date and scores, along with the nested result types it decodes into. Variable writing does
 * nothing, and UserTOEICPlanAdapter wrapped by obj parses the response into Data. Each nested
 * class compares and hashes by value over its own fields.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.UserTOEICPlanAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class GetUserToeicPlanQuery : Query<GetUserToeicPlanQuery.Data> {
  /**
   * The body is empty because the document declares no variables, so nothing is written to the
   * JsonWriter.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
  }

  override fun adapter(): Adapter<Data> = UserTOEICPlanAdapter.obj()

  override fun id(): String = OPERATION_ID

  override fun document(): String = Companion.document()

  /**
   * Any object of exactly this class counts as equal, even a distinct one; comparing KClass rather
   * than using an is check means a subclass instance would not be equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other == null) {
      return false
    }
    return other::class == this::class
  }

  /**
   * Hashing the class matches that equality and gives every instance the same hash.
   */
  override fun hashCode(): Int = this::class.hashCode()

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "getUserTOEICPlan"

  companion object {
    const val OPERATION_ID: String = "fe74f69bd93066783924ca231f96b30614b40385a9bf56830fc53a32a25c1ed1"

    fun document(): String = "query getUserTOEICPlan { userTOEICPlan { id toeicScore { readingScore listeningScore goalTotalScore } examDate } }"
  }

  /**
   * The plan is typed as nullable, so a Data can stand for a user with no plan.
   */
  class Data(
    val userToeicPlan: UserToeicPlan?,
  ) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (userToeicPlan != other.userToeicPlan) {
        return false
      }
      return true
    }

    /**
     * hashCode on a nullable value is the Kotlin extension that returns 0 for null, so a Data
     * without a plan hashes to 0.
     */
    override fun hashCode(): Int = userToeicPlan.hashCode()

    override fun toString(): String = "Data(userTOEICPlan=$userToeicPlan)"
  }

  class UserToeicPlan(
    val id: String,
    val toeicScore: ToeicScore,
    val examDate: String,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UserToeicPlan) {
        return false
      }
      if (id != other.id) {
        return false
      }
      if (toeicScore != other.toeicScore) {
        return false
      }
      if (examDate != other.examDate) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + toeicScore.hashCode()
      result = 31 * result + examDate.hashCode()
      return result
    }

    override fun toString(): String = "UserTOEICPlan(id=$id, toeicScore=$toeicScore, examDate=$examDate)"
  }

  /**
   * Only goalTotalScore is required, and readingScore and listeningScore may be null, each adding
   * 0 to the hash when null; for example, both null with a goal of 800 gives 31*(31*0+0)+800 =
   * 800.
   */
  class ToeicScore(
    val readingScore: Int?,
    val listeningScore: Int?,
    val goalTotalScore: Int,
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ToeicScore) {
        return false
      }
      if (readingScore != other.readingScore) {
        return false
      }
      if (listeningScore != other.listeningScore) {
        return false
      }
      if (goalTotalScore != other.goalTotalScore) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = readingScore.hashCode()
      result = 31 * result + listeningScore.hashCode()
      result = 31 * result + goalTotalScore.hashCode()
      return result
    }

    override fun toString(): String = "ToeicScore(readingScore=$readingScore, listeningScore=$listeningScore, goalTotalScore=$goalTotalScore)"
  }
}
