/*
 * Fetches study words for a list of word ids through an Apollo GraphQL query. serializeVariables
 * writes wordIds via the input adapter, and WordsByIdsDataAdapter reads the response into Data,
 * which holds a list of WordsById. The document text, id() and the adapter have to stay in step.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.GetLearnWordsByWordIdsQuery_InputAdapter
import app.graphql.adapter.WordsByIdsDataAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency as ProficiencyLevel
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * wordIds is sent as [ID!]!, so the list itself and every element must be non-null; an empty list
 * still fits that type.
 */
data class GetLearnWordsByWordIdsQuery(
    val wordIds: List<String>,
) : Query<GetLearnWordsByWordIdsQuery.Data> {
    companion object {
        /**
         * Field order and names here must match what WordsByIdsDataAdapter reads, and id() must
         * change with any edit to this text.
         */
        val document = "query GetLearnWordsByWordIds(\$wordIds: [ID!]!) { wordsByIds(wordIds: \$wordIds) { id english japanese partOfSpeech audioUrl englishChoices japaneseChoices proficiency { proficiency } isStocked } }"
    }

    data class Data(
        val wordsByIds: List<WordsById>,
    ) : Query.Data

    /**
     * Wraps the nested proficiency object; the import alias ProficiencyLevel avoids clashing with
     * this nested class name.
     */
    data class Proficiency(
        val proficiency: ProficiencyLevel,
    )

    /**
     * Only audioUrl and proficiency are nullable, so a word may come back without audio or a
     * proficiency record.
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
     * Marks Query as the type where the selection starts, which the response parser uses.
     */
    override fun rootField() = operationRootField("Query")
    override fun name() = "GetLearnWordsByWordIds"

    // Query document text
    override fun document() = document

    // Operation id (hash of the document)
    override fun id() = "3d7835c522ccabc22a0cea781164a66514c40316947248a7e627bf3cd4ab597d"

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> = WordsByIdsDataAdapter.obj(false)

    // Writes the query variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) = GetLearnWordsByWordIdsQuery_InputAdapter.toJson(writer, customScalarAdapters, this)
}
