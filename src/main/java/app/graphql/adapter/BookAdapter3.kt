package app.graphql.adapter

import app.adapter.HashScalarAdapter
import app.adapter.NameScalarAdapter
import app.graphql.GetForSchoolBooksQuery
import app.study.input.Availability
import app.study.input.BookType
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads and writes one OnForSchoolBook as a JSON object whose keys are listed in RESPONSE_NAMES.
 */
object BookAdapter3 : b_2<GetForSchoolBooksQuery.OnForSchoolBook> {
  /**
   * The position of each name is the index matched in the when below, so reordering this list
   * without renumbering the branches puts values into the wrong fields.
   */
  private val RESPONSE_NAMES = listOf("id", "name", "imageUrl", "blurredImageUrl", "bookType", "availability", "tags")
  override fun b(reader: f_2, customScalarAdapters: q_2): app.graphql.GetForSchoolBooksQuery.OnForSchoolBook {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var blurredImageUrl: String? = null
    var bookType: BookType? = null
    var availability: Availability? = null
    var tags: List<app.graphql.GetForSchoolBooksQuery.Tag>? = null
    while(true) {
      // Each matched key returns its index; any other result ends the loop, so a field seen twice
      // keeps its last value.
      when(reader.s1(RESPONSE_NAMES)) {
        0 -> id = d_2.a.b(reader, customScalarAdapters)
        1 -> name = d_2.a.b(reader, customScalarAdapters)
        2 -> imageUrl = d_2.a.b(reader, customScalarAdapters)
        3 -> blurredImageUrl = d_2.a.b(reader, customScalarAdapters)
        4 -> bookType = NameScalarAdapter.b(reader, customScalarAdapters)
        5 -> availability = HashScalarAdapter.b(reader, customScalarAdapters)
        6 -> tags = d_2.a(d_2.d(NamedItemAdapter, false, 1, null)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field is required here; a key that never appeared leaves its local null and the !!
    // throws NullPointerException.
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

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: app.graphql.GetForSchoolBooksQuery.OnForSchoolBook
  ) {
    // Keys are written in the same order as RESPONSE_NAMES.
    writer.p("id")
    d_2.a.a(writer, customScalarAdapters, value.id)
    writer.p("name")
    d_2.a.a(writer, customScalarAdapters, value.name)
    writer.p("imageUrl")
    d_2.a.a(writer, customScalarAdapters, value.imageUrl)
    writer.p("blurredImageUrl")
    d_2.a.a(writer, customScalarAdapters, value.blurredImageUrl)
    writer.p("bookType")
    NameScalarAdapter.a(writer, customScalarAdapters, value.bookType)
    writer.p("availability")
    HashScalarAdapter.a(writer, customScalarAdapters, value.availability)
    writer.p("tags")
    d_2.a(d_2.d(NamedItemAdapter, false, 1, null)).a(writer, customScalarAdapters, value.tags)
  }
}
