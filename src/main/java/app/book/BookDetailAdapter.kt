/*
 * Maps a book JSON object to BookDetail and back. fromJson matches each key against RESPONSE_NAMES
 * and decodes the value with the adapter for that field. It builds BookDetail once the loop ends,
 * and toJson writes the same ten fields in the same order. bookType and availability go through
 * NameScalarAdapter and HashScalarAdapter; the rest use Apollo's built-in String and Boolean
 * adapters.
 */
package app.book

import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.study.input.Availability
import app.study.input.BookType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookDetailAdapter : Adapter<BookDetail> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookDetail
      {
    // Every field starts as null so that an absent key can be detected at construction.
    var typename: String? = null
    var id: String? = null
    var name: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var blurredImageUrl: String? = null
    var bookType: BookType? = null
    var isFavorite: Boolean? = null
    var publishedAt: String? = null
    var availability: Availability? = null
    while (true) {
      // The returned index is the key's position in RESPONSE_NAMES; for example, "isFavorite"
      // yields 7. Any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        5 -> blurredImageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        // bookType is decoded by NameScalarAdapter into a BookType.
        6 -> bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
        7 -> isFavorite = BooleanAdapter.fromJson(reader, customScalarAdapters)
        8 -> publishedAt = StringAdapter.fromJson(reader, customScalarAdapters)
        // availability is decoded by HashScalarAdapter into an Availability.
        9 -> availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All ten fields are required. A key missing from the JSON leaves its variable null, and the
    // !! throws NullPointerException.
    return BookDetail(
      __typename = typename!!,
      id = id!!,
      name = name!!,
      description = description!!,
      imageUrl = imageUrl!!,
      blurredImageUrl = blurredImageUrl!!,
      bookType = bookType!!,
      isFavorite = isFavorite!!,
      publishedAt = publishedAt!!,
      availability = availability!!
    )
  }

  /**
   * Only names and values are written, with no beginObject or endObject, so they go into the
   * object the caller has opened.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookDetail
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("description")
    StringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("imageUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
    writer.name("blurredImageUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.blurredImageUrl)
    writer.name("bookType")
    NameScalarAdapter.toJson(writer, customScalarAdapters, value.bookType)
    writer.name("isFavorite")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavorite)
    writer.name("publishedAt")
    StringAdapter.toJson(writer, customScalarAdapters, value.publishedAt)
    writer.name("availability")
    HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)
  }

  /**
   * The index order must match the when branches above; inserting a name shifts every later
   * branch.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
	    "__typename",
	    "id",
	    "name",
	    "description",
	    "imageUrl",
	    "blurredImageUrl",
	    "bookType",
	    "isFavorite",
	    "publishedAt",
	    "availability",
	)
}
