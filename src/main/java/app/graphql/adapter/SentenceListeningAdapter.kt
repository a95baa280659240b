/*
 * Converts the listening-question fragment of LearnPersonalizedUsualQuestionsQuery between JSON
 * and OnQuestionComponentListeningChoicesWithSentenceHTML. Its four fields are a nested sentence
 * object, an integer answer time, a list of choices and a nested result. Each is handed to its own
 * adapter wrapped in obj(), which opens and closes the nested object around the read or write.
 * fromJson takes the names in any order and needs all four before it builds the value. toJson
 * writes them in the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.graphql.LearnPersonalizedUsualQuestionsQuery.Choice
import app.graphql.LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningChoicesWithSentenceHTML
import app.graphql.LearnPersonalizedUsualQuestionsQuery.Result
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceListeningChoicesWithHTML
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object SentenceListeningAdapter :
    Adapter<OnQuestionComponentListeningChoicesWithSentenceHTML> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): OnQuestionComponentListeningChoicesWithSentenceHTML {
        var sentenceListeningChoicesWithHtml: SentenceListeningChoicesWithHTML? =
            null
        var recommendedAnswerSeconds: Int? = null
        var choices: List<LearnPersonalizedUsualQuestionsQuery.ChoiceFive>? = null
        var result: Result? = null

        while (true) {
            // The branch number is the name's position in RESPONSE_NAMES. Unrecognised names are
            // skipped, and the -1 at the end of the object leaves the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> sentenceListeningChoicesWithHtml = LearnPersonalizedUsualQuestionsContentItemAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                // The array is decoded element by element with the choice adapter. An empty array
                // yields an empty list, which still passes the !! below.
                2 -> choices =
                    LearnPersonalizedUsualQuestionsChoiceFiveAdapter.obj().list()
                        .fromJson(reader, customScalarAdapters)
                3 -> result =
                    AudioSentenceAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Every field is required, and a missing one throws at its !!. A present
        // recommendedAnswerSeconds of 0 is kept as 0, since only null fails.
        return OnQuestionComponentListeningChoicesWithSentenceHTML(
            sentenceListeningChoicesWithHtml = sentenceListeningChoicesWithHtml!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
            choices = choices!!,
            result = result!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: OnQuestionComponentListeningChoicesWithSentenceHTML
    ) {
        // The JSON name keeps the upper-case HTML spelling while the Kotlin property is
        // sentenceListeningChoicesWithHtml. This string and the one in RESPONSE_NAMES must both
        // match the field name in the response.
        writer.name("sentenceListeningChoicesWithHTML")
        LearnPersonalizedUsualQuestionsContentItemAdapter.obj().toJson(writer,
            customScalarAdapters,
            value.sentenceListeningChoicesWithHtml)

        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)

        writer.name("choices")
        LearnPersonalizedUsualQuestionsChoiceFiveAdapter.obj().list().toJson(writer,
            customScalarAdapters,
            value.choices)

        writer.name("result")
        AudioSentenceAdapter.obj().toJson(writer, customScalarAdapters, value.result)

    }

    private val RESPONSE_NAMES = listOf(
        "sentenceListeningChoicesWithHTML",
        "recommendedAnswerSeconds",
        "choices",
        "result",
    )
}
