/*
 * Describes one GraphQL mutation, with no variables, that finds or creates a book and returns its
 * details for the Apollo runtime. The client sends the text from document() or the hash from id()
 * and writes nothing in serializeVariables. It decodes the reply through adapter() into Data. Data
 * nests FindOrCreateGeneratedBook, Book and the optional Progress so that they mirror the
 * document's selection set.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.obj
import app.graphql.adapter.FindOrCreateGeneratedBookAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import app.study.input.Availability
import app.study.input.BookType

class FindOrCreateGeneratedBookMutation : Mutation<FindOrCreateGeneratedBookMutation.Data> {
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "findOrCreateGeneratedBook"

  override fun id(): String =
      "c9dd2f9539108617107fd1f0801420a4f69fdb41fe8749e64e70d3ae5dc18e0c"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // no variables so no need to do anything in this method
  }

  override fun document(): String = Companion.document

  override fun adapter(): Adapter<Data> =
      FindOrCreateGeneratedBookAdapter.obj()

  companion object {
    val document: String =
        "mutation findOrCreateGeneratedBook { findOrCreateGeneratedBook { book { id name description imageUrl blurredImageUrl bookType availability publishedAt isFavorite progress { lastStudiedAt } isFavorite } } }"
  }

  /**
   * Equality depends only on the runtime class, so any two instances compare equal. This agrees
   * with hashCode, which also uses only the class, because the mutation holds no state.
   */
  override fun equals(other: Any?): Boolean {
    if (other == null) return false
    return other::class.java == this::class.java
  }

  override fun hashCode(): Int = this::class.hashCode()

  data class Data(
    val findOrCreateGeneratedBook: FindOrCreateGeneratedBook
  ) : Mutation.Data

  data class FindOrCreateGeneratedBook(
    val book: Book
  )

  /**
   * Only progress is nullable, so a book whose progress is null still fits this model. Every other
   * field is typed non-null.
   */
  data class Book(
    val id: String,
    val name: String,
    val description: String,
    val imageUrl: String,
    val blurredImageUrl: String,
    val bookType: BookType,
    val availability: Availability,
    val publishedAt: String,
    val isFavorite: Boolean,
    val progress: Progress?
  )

  data class Progress(
    val lastStudiedAt: String
  )
}
