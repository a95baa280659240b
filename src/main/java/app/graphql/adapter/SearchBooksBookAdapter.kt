/*
 * Parses and writes a published book entry of the WordItems result, aliased here as Book. fromJson
 * stores up to eight fields by their index in RESPONSE_NAMES and then requires every one of them.
 * Scalars go through StringAdapter, BooleanAdapter, NameScalarAdapter for BookType and
 * HashScalarAdapter for Availability. The tags array is handed item by item to
 * SearchBooksNamedItemAdapter, and toJson writes all fields back in list order.
 */
package app.graphql.adapter

import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.graphql.WordItems.OnPublishedBook as Book
import app.graphql.WordItems.WordItem as NamedItem
import app.study.input.Availability
import app.study.input.BookType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SearchBooksBookAdapter : Adapter<Book> {
  /**
   * Each name's index is its branch number in fromJson, from 0 for id to 7 for isFavorite.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
        "id",
    "name",
    "imageUrl",
    "blurredImageUrl",
    "bookType",
    "availability",
    "tags",
    "isFavorite"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Book {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var blurredImageUrl: String? = null
    var bookType: BookType? = null
    var availability: Availability? = null
    var tags: List<NamedItem>? = null
    var isFavorite: Boolean? = null
    // Fields are matched in any order; any selectName result outside 0 to 7 ends the loop, and a
    // repeated name overwrites the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> blurredImageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        // NameScalarAdapter produces the BookType value.
        4 -> bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
        // HashScalarAdapter produces the Availability value.
        5 -> availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
        // list() parses a JSON array of tag objects via SearchBooksNamedItemAdapter; an empty array yields
        // an empty list, but a null array is rejected by the non-null assertion.
        6 -> tags = SearchBooksNamedItemAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        7 -> isFavorite = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All eight fields are required, including both image URLs and isFavorite. An object lacking
    // blurredImageUrl, for example, throws a NullPointerException here rather than returning a
    // partial Book.
    return Book(
        id = id!!,
        name = name!!,
        imageUrl = imageUrl!!,
        blurredImageUrl = blurredImageUrl!!,
        bookType = bookType!!,
        availability = availability!!,
        tags = tags!!,
        isFavorite = isFavorite!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Book
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("imageUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
    writer.name("blurredImageUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.blurredImageUrl)
    writer.name("bookType")
    NameScalarAdapter.toJson(writer, customScalarAdapters, value.bookType)
    writer.name("availability")
    HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)
    // list() writes a JSON array, and obj() wraps each tag in its own object, so an empty tags
    // list comes out as an empty array.
    writer.name("tags")
    SearchBooksNamedItemAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.tags)
    writer.name("isFavorite")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavorite)
  }
}
