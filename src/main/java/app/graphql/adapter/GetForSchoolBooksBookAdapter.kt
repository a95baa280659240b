/*
 * Maps the ForSchoolBook variant of a GetForSchoolBooks result between JSON and OnForSchoolBook.
 * All seven fields are required. fromJson collects them in any order and fails on a missing one.
 * toJson writes them in RESPONSE_NAMES order, using the same adapter for each field in both
 * directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.graphql.GetForSchoolBooksQuery
import app.study.input.Availability
import app.study.input.BookType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetForSchoolBooksBookAdapter : Adapter<GetForSchoolBooksQuery.OnForSchoolBook> {
  /**
   * Indices 0 to 6 here pick the when branch in fromJson: bookType is 4, availability is 5 and
   * tags is 6.
   */
  private val RESPONSE_NAMES = listOf("id", "name", "imageUrl", "blurredImageUrl", "bookType", "availability", "tags")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): app.graphql.GetForSchoolBooksQuery.OnForSchoolBook {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var blurredImageUrl: String? = null
    var bookType: BookType? = null
    var availability: Availability? = null
    var tags: List<app.graphql.GetForSchoolBooksQuery.Tag>? = null
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> blurredImageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        // NameScalarAdapter yields the BookType, and HashScalarAdapter on the next branch yields
        // the Availability.
        4 -> bookType = NameScalarAdapter.fromJson(reader, customScalarAdapters)
        5 -> availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
        // obj(false) reads each tag as a JSON object through NamedItemAdapter without buffering
        // it, and list() expects a JSON array. Neither the list nor its items are wrapped as
        // nullable.
        6 -> tags = NamedItemAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any field still null at this point makes its !! throw. For example, a book with no tags key
    // fails, while an empty array would decode to an empty list.
    return app.graphql.GetForSchoolBooksQuery.OnForSchoolBook(
      id = id!!,
      name = name!!,
      imageUrl = imageUrl!!,
      blurredImageUrl = blurredImageUrl!!,
      bookType = bookType!!,
      availability = availability!!,
      tags = tags!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: app.graphql.GetForSchoolBooksQuery.OnForSchoolBook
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
    writer.name("tags")
    // This mirrors the decode chain and writes tags as an array of tag objects.
    NamedItemAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.tags)
  }
}
