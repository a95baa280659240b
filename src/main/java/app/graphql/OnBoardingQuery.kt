/*
 * Defines the onboarding query that asks the server to recommend books for a tutorial category and
 * level. The two enum properties are the variables and are written through the input adapter. The
 * response is parsed into Data, which wraps a single RecommendBooks object holding the published
 * books. Each book carries its id, name, image URL, availability and book type.
 */
package app.graphql

import app.graphql.adapter.CategoryLevelInputAdapter
import app.graphql.adapter.RecommendBooksAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.study.input.Availability
import app.study.input.BookType
import app.study.input.TutorialCategory
import app.study.input.TutorialCategoryLevel

data class OnBoardingQuery(
    val category: TutorialCategory,
    val level: TutorialCategoryLevel
) : Query<OnBoardingQuery.Data> {

    override fun document(): String = Companion.document()

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "OnBoardingQuery"

    override fun id(): String = "b80be31c21663c568c8a5d2c4ef6571b356e2045f0b4e3378de47526cfb3f566"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // The adapter receives the query itself and writes category and level from it.
        CategoryLevelInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = RecommendBooksAdapter.obj()

    companion object {
        fun document(): String = "query OnBoardingQuery(${'$'}category: TutorialCategory!, ${'$'}level: TutorialCategoryLevel!) { recommendBooks(category: ${'$'}category, level: ${'$'}level) { publishedBooks { id name imageUrl availability bookType } } }"
    }

    data class Data(
        val recommendBooks: RecommendBooks
    ) : Query.Data

    data class RecommendBooks(
        val publishedBooks: List<PublishedBook>
    )

    /**
     * All five fields are non-null, so the response adapter expects every book to include each of
     * them.
     */
    data class PublishedBook(
        val id: String,
        val name: String,
        val imageUrl: String,
        val availability: Availability,
        val bookType: BookType
    )
}
