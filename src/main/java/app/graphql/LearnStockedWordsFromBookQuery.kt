/*
 * Defines the GraphQL query that fetches up to limit stocked words from one book. bookId and limit
 * go out through the input adapter. The reply is parsed into LearnStockedWordsData, a list of
 * LearnStockedWord entries that carry both languages, the part of speech, optional audio, answer
 * choices and an optional proficiency.
 */
package app.graphql

import app.graphql.adapter.BookIdLimitInputAdapter
import app.graphql.adapter.LearnStockedWordsDataAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency as ProficiencyLevel
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class LearnStockedWordsFromBookQuery(
    val bookId: String,
    val limit: Int,
) : Query<LearnStockedWordsFromBookQuery.LearnStockedWordsData> {

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // Both properties are written as variables. limit is passed unchanged, so zero or negative
        // values reach the server as they are.
        BookIdLimitInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<LearnStockedWordsData> {
        return LearnStockedWordsDataAdapter.obj()
    }

    override fun id(): String {
        return "949292d678dba1bff979a0e087fd830fe0305369cd82bafab32d6b6e600705c1"
    }

    override fun document(): String {
        return text()
    }

    override fun rootField() = operationRootField("Query")
    override fun name(): String {
        return "GetLearnStockedWordsFromBook"
    }

    companion object {
        fun text() = "query GetLearnStockedWordsFromBook(\$bookId: ID!, \$limit: Int!) { " +
                "learnStockedWordsFromBook(bookId: \$bookId, limit: \$limit) { " +
                    "id " +
                    "english " +
                    "japanese " +
                    "partOfSpeech " +
                    "audioUrl " +
                    "englishChoices " +
                    "japaneseChoices " +
                    "proficiency { " +
                        "proficiency " +
                    "} " +
                "} " +
            "}"
    }

    data class LearnStockedWordsData(
        val learnStockedWordsFromBook: kotlin.collections.List<LearnStockedWord>,
    ) : Query.Data

    /**
     * audioUrl and proficiency are nullable and may come back null. The choice lists are never
     * null, but their sizes are not checked here.
     */
    data class LearnStockedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val englishChoices: kotlin.collections.List<String>,
        val japaneseChoices: kotlin.collections.List<String>,
        val proficiency: Proficiency?,
    )

    /**
     * This class wraps the level because the document selects proficiency as an object with its
     * own proficiency field.
     */
    data class Proficiency(
        val proficiency: ProficiencyLevel,
    )
}
