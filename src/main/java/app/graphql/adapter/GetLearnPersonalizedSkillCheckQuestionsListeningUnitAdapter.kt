/*
 * Converts the listening-unit-choices variant of a question unit component to and from JSON. Four
 * fields are handled: an optional imageUrl, a required combinedAudioUrl, a nested
 * listeningUnitChoicesResult object read through SentenceAdapter wrapped in obj(), and a required
 * integer recommendedAnswerSeconds. Only imageUrl is allowed to be absent or null. The other three
 * are asserted present when the result is built. The writer emits all four fields, including
 * imageUrl when it is null.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object GetLearnPersonalizedSkillCheckQuestionsListeningUnitAdapter :
    Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices> {
    /**
     * The reader is expected to be positioned inside the object already. This adapter is not
     * wrapped in obj() by any code in this package.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices {
        var imageUrl: String? = null
        var combinedAudioUrl: String? = null
        var listeningUnitChoicesResult: GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitChoicesResult? =
            null
        var recommendedAnswerSeconds: Int? = null

        // Reads fields in any order until selectName returns an index outside 0 to 3. A repeated
        // key overwrites the earlier value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // NullableStringAdapter accepts a JSON null, so imageUrl stays null both when the
                // key is absent and when its value is null.
                0 -> imageUrl =
                    NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> combinedAudioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
                // SentenceAdapter yields a ListeningUnitChoicesResult. obj() makes it consume the
                // nested object's braces.
                2 -> listeningUnitChoicesResult =
                    SentenceAdapter.obj().fromJson(reader, customScalarAdapters)
                // IntAdapter reads a JSON number as an Int.
                3 -> recommendedAnswerSeconds = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // imageUrl is passed through unchecked. The other three fields use `!!`, so a missing
        // combinedAudioUrl, listeningUnitChoicesResult or recommendedAnswerSeconds throws a
        // NullPointerException.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices(
            imageUrl = imageUrl,
            combinedAudioUrl = combinedAudioUrl!!,
            listeningUnitChoicesResult = listeningUnitChoicesResult!!,
            recommendedAnswerSeconds = recommendedAnswerSeconds!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices
    ) {
        // A null imageUrl is still written, as an explicit JSON null, so the key is always present
        // in the output.
        writer.name("imageUrl")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)

        writer.name("combinedAudioUrl")
        StringAdapter.toJson(writer, customScalarAdapters, value.combinedAudioUrl)

        writer.name("listeningUnitChoicesResult")
        // Serializes the nested result with the same obj()-wrapped SentenceAdapter used in
        // fromJson.
        SentenceAdapter.obj().toJson(writer,
            customScalarAdapters,
            value.listeningUnitChoicesResult)

        writer.name("recommendedAnswerSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.recommendedAnswerSeconds)

    }

    /**
     * The order here fixes the when indices in fromJson: imageUrl 0, combinedAudioUrl 1,
     * listeningUnitChoicesResult 2, recommendedAnswerSeconds 3.
     */
    private val RESPONSE_NAMES = listOf(
        "imageUrl",
        "combinedAudioUrl",
        "listeningUnitChoicesResult",
        "recommendedAnswerSeconds",
    )
}
