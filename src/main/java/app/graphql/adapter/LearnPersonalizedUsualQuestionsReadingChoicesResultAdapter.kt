/*
 * Decodes and encodes the reading-choices question component as one JSON object with five required
 * fields. fromJson fills one local per field as selectName matches names from RESPONSE_NAMES. It
 * hands the nested objects and the choices array to other adapters wrapped by obj(false), then
 * asserts that all five fields are set. toJson writes the same five names in list order. Neither
 * method opens or closes the object itself, so the obj wrapper or another caller must do that
 * around them.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps the reading-choices question component, which has a nested result, a sentence, a list of
 * choices and timing fields.
 */
object LearnPersonalizedUsualQuestionsReadingChoicesResultAdapter :
    Adapter<LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices {
        // Each local starts null so the !! checks at the end can tell which field never arrived;
        // if a key appears twice, the later value overwrites the earlier one.
        var readingChoicesResult: LearnPersonalizedUsualQuestionsQuery.ReadingChoicesResult? = null
        var sentenceReadingChoices: LearnPersonalizedUsualQuestionsQuery.SentenceReadingChoices? = null
        var choices: List<LearnPersonalizedUsualQuestionsQuery.ChoiceOne>? = null
        var recommendedAnswerSeconds: Int? = null
        var recommendedAnswerSecondsCaption: String? = null

        loop@ while (true) {
            // Returns the index into RESPONSE_NAMES, for example 2 for "choices"; anything outside
            // 0 to 4 stops reading.
            when (reader.selectName(RESPONSE_NAMES)) {
                // ResultSentenceAdapter and HintAdapter parse the nested objects, and obj(false)
                // consumes each object's braces around them without buffering.
                0 -> readingChoicesResult =
                    ResultSentenceAdapter.obj(false).fromJson(reader, customScalarAdapters)
                1 -> sentenceReadingChoices =
                    HintAdapter.obj(false).fromJson(reader, customScalarAdapters)
                // Reads the whole array, applying ChoiceAdapter to each element.
                2 -> choices = AnswerOptionAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                // A JSON number such as 45 becomes 45; a value that cannot be read as an Int makes
                // the reader throw.
                3 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                4 -> recommendedAnswerSecondsCaption = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // All five fields are required, so a response lacking any of them throws here.
        return LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices(
            readingChoicesResult = readingChoicesResult!!,
            sentenceReadingChoices = sentenceReadingChoices!!,
            choices = choices!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            recommendedAnswerSecondsCaption = recommendedAnswerSecondsCaption!!
        )
    }

    /**
     * Expects the writer to be inside an open JSON object, since this method only emits name/value
     * pairs, in RESPONSE_NAMES order.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentReadingChoices
    ) {
        writer.name("readingChoicesResult")
        ResultSentenceAdapter.obj(false).toJson(writer, customScalarAdapters, value.readingChoicesResult)
        writer.name("sentenceReadingChoices")
        HintAdapter.obj(false)
            .toJson(writer, customScalarAdapters, value.sentenceReadingChoices)
        writer.name("choices")
        // The list wrapper writes a JSON array with one object per choice, so an empty list is
        // written as [].
        AnswerOptionAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.choices)
        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)
        writer.name("recommendedAnswerSecondsCaption")
        StringAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSecondsCaption)
    }

    /**
     * Case numbers above are positions in this list and must be kept in step with it.
     */
    private val RESPONSE_NAMES =
        listOf(
            "readingChoicesResult",
            "sentenceReadingChoices",
            "choices",
            "recommendedAnswerSeconds",
            "recommendedAnswerSecondsCaption"
        )
}
