package app.graphql

import app.graphql.adapter.WordIdsInputAdapter
import app.graphql.adapter.WordsByIdsDataAdapter
import app.study.input.PartOfSpeech
import app.study.input.ProficiencyLevel
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

/**
 * Query for the words with the given ids, carrying each word's text, answer choices, proficiency
 * and stock flag; the list is sent as one variable.
 */
data class GetLearnWordsByWordIdsQuery(
    val wordIds: List<String>,
) : G_2<GetLearnWordsByWordIdsQuery.Data> {
    companion object {
        /**
         * Field order and names here must match what WordsByIdsDataAdapter reads, and c() must
         * change with any edit to this text.
         */
        val document = "query GetLearnWordsByWordIds(\$wordIds: [ID!]!) { wordsByIds(wordIds: \$wordIds) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } isStocked } }"
    }

    data class Data(
        val wordsByIds: List<WordsById>,
    ) : G_2.a_2

    data class Proficiency(
        val proficiency: ProficiencyLevel,
    )

    /**
     * One word from the response; audioUrl and proficiency may be absent, every other field is
     * always present.
     */
    data class WordsById(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>,
        val proficiency: GetLearnWordsByWordIdsQuery.Proficiency?,
        val isStocked: Boolean,
    )

    /**
     * Must equal the operation name inside the document.
     */
    override fun name() = "GetLearnWordsByWordIds"

    // Query document text
    override fun d() = document

    // Operation id (hash of the document)
    override fun c() = "3d7835c522ccabc22a0cea781164a66514c40316947248a7e627bf3cd4ab597d"

    // Adapter that reads the response data
    override fun b(): b_2<Data> = d_2.d(WordsByIdsDataAdapter, false)

    // Writes the query variables
    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
    ) = WordIdsInputAdapter.toJson(writer, customScalarAdapters, this)
}
