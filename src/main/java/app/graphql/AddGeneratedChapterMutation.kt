/*
 * Describes one GraphQL mutation, in the form the Apollo runtime expects, that adds a chapter to a
 * book and returns the new chapter's id. The runtime reads the operation text from document() and
 * writes bookId and name through serializeVariables. It then parses the reply with the adapter
 * from adapter() into Data, whose nested classes mirror the selection addGeneratedChapter {
 * chapter { id } }.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.AddGeneratedChapterAdapter
import app.graphql.adapter.BookInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

data class AddGeneratedChapterMutation(
    val bookId: String,
    val name: String,
) : Mutation<AddGeneratedChapterMutation.Data> {

    override fun id(): String = "74cfacc98e01f256163e47ff65d903f2fb241d3e05258719a07c22d6f393730f"
    override fun document(): String = Companion.document()
    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "AddGeneratedChapter"
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = BookInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun adapter(): Adapter<Data> = AddGeneratedChapterAdapter.obj(false)

    companion object {
        // ${'$'} produces a literal dollar sign, because a bare $bookId inside a Kotlin string
        // would be read as a string template.
        fun document(): String = "mutation AddGeneratedChapter(${'$'}bookId: ID!, ${'$'}name: String!) { addGeneratedChapter(bookId: ${'$'}bookId, name: ${'$'}name) { chapter { id } } }"
    }

    data class Data(
        val addGeneratedChapter: AddGeneratedChapter,
    ) : Mutation.Data

    data class AddGeneratedChapter(
        val chapter: Chapter,
    )

    data class Chapter(
        val id: String,
    )
}
