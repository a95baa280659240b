/*
 * Converts the reading-choices question component between JSON and
 * OnQuestionComponentReadingChoices. Its three nested parts each go to their own adapter, with
 * choices read as a list, and the two recommended-answer fields are plain scalars. fromJson
 * gathers all five fields in any order and requires every one of them. toJson writes them back in
 * the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingChoices
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingChoicesResult
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingChoices
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ReadingChoicesResultAdapter : Adapter<OnQuestionComponentReadingChoices> {
    /**
     * selectName returns the position of a name in this list, and fromJson branches on that
     * position, so entries 0 to 4 must stay aligned with the when cases.
     */
    private val RESPONSE_NAMES = listOf(
        "readingChoicesResult",
        "sentenceReadingChoices",
        "choices",
        "recommendedAnswerSeconds",
        "recommendedAnswerSecondsCaption"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnQuestionComponentReadingChoices {
        var readingChoicesResult: ReadingChoicesResult? = null
        var sentenceReadingChoices: SentenceReadingChoices? = null
        // The list element type is Choice1, the type ChoiceAdapter reads and writes.
        var choices: List<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice1>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // readingChoicesResult is read by ResultSentenceHeadlineAdapter, wrapped by obj so
                // the nested JSON object is read as a whole.
                0 -> readingChoicesResult =
                    ResultSentenceHeadlineAdapter.obj(false).fromJson(reader, customScalarAdapters)
                // The nested sentenceReadingChoices object is handed to its own adapter in the
                // same way.
                1 -> sentenceReadingChoices =
                    GetLearnPersonalizedSkillCheckQuestionsSentenceReadingChoicesAdapter.obj(false).fromJson(reader, customScalarAdapters)
                // list() applies ChoiceAdapter to each array element; an empty array gives an
                // empty list, which still passes the !! below.
                2 -> choices =
                    ChoiceAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                // recommendedAnswerSeconds is read with IntAdapter, the same reader used for the Int
                // counts elsewhere.
                3 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                // The caption is read as a required String, separate from the numeric seconds
                // value.
                4 -> recommendedAnswerSecondsCaption =
                    StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Named arguments keep each local bound to its field; any field that never arrived makes
        // its !! throw NullPointerException.
        return OnQuestionComponentReadingChoices(
            readingChoicesResult = readingChoicesResult!!,
            sentenceReadingChoices = sentenceReadingChoices!!,
            choices = choices!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!
        )
    }

    /**
     * Writes names and values only, in a fixed order, leaving the enclosing object to the caller.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnQuestionComponentReadingChoices) {
        writer.name("readingChoicesResult")
        ResultSentenceHeadlineAdapter.obj(false).toJson(writer, customScalarAdapters, value.readingChoicesResult)
        writer.name("sentenceReadingChoices")
        GetLearnPersonalizedSkillCheckQuestionsSentenceReadingChoicesAdapter.obj(false).toJson(writer, customScalarAdapters, value.sentenceReadingChoices)
        writer.name("choices")
        ChoiceAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.choices)
        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("recommendedAnswerSecondsCaption")
        StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }
}
