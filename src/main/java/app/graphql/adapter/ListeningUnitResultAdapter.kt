/*
 * Parses and writes the listening-unit-choices variant of a question component in the personalized
 * usual-questions query. fromJson delegates each nested value to another adapter: a required
 * result object, an optional sentence-choices object and a required list of choice objects. Each
 * is wrapped by obj(), so the wrapper opens and closes the nested JSON object around the inner
 * adapter. toJson mirrors the same three fields and wrappers in the same order, so a value read
 * here writes back with the same shape.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.ChoiceThree
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.graphql.LearnPersonalizedUsualQuestionsQuery.ListeningUnitResult
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceListeningUnitChoices
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ListeningUnitResultAdapter :
    Adapter<LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningUnitChoices> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningUnitChoices {
        var listeningUnitResult: ListeningUnitResult? = null
        var sentenceListeningUnitChoices: SentenceListeningUnitChoices? = null
        var choices: List<ChoiceThree>? = null

        // Keys may arrive in any order. The loop ends once selectName yields no index from
        // RESPONSE_KEYS, whose order fixes what 0, 1 and 2 mean.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 ->
                    listeningUnitResult =
                        ListeningResultAdapter.obj().fromJson(reader, customScalarAdapters)
                // nullable() lets a JSON null pass through as Kotlin null, so
                // sentenceListeningUnitChoices is the one field not forced with !! below. If the
                // key is absent it also stays null.
                1 ->
                    sentenceListeningUnitChoices =
                        TextContentItemAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                // Each list element is parsed as a full object by LearnPersonalizedUsualQuestionsChoiceThreeAdapter.
                2 -> choices = LearnPersonalizedUsualQuestionsChoiceThreeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else ->
                    return LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningUnitChoices(
                        listeningUnitResult = listeningUnitResult!!,
                        sentenceListeningUnitChoices = sentenceListeningUnitChoices,
                        choices = choices!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.OnQuestionComponentListeningUnitChoices,
    ) {
        writer.name("listeningUnitResult")
        ListeningResultAdapter.obj().toJson(writer, customScalarAdapters, value.listeningUnitResult)
        // The same nullable() wrapper writes JSON null when the field is null instead of calling
        // the object adapter.
        writer.name("sentenceListeningUnitChoices")
        TextContentItemAdapter.obj().nullable()
            .toJson(writer, customScalarAdapters, value.sentenceListeningUnitChoices)
        writer.name("choices")
        // An empty choices list writes an empty JSON array. On reading, an empty array likewise
        // gives an empty list, which passes the !! check.
        LearnPersonalizedUsualQuestionsChoiceThreeAdapter.obj().list().toJson(writer, customScalarAdapters, value.choices)
    }

    private val RESPONSE_KEYS = listOf("listeningUnitResult", "sentenceListeningUnitChoices", "choices")
}
