package app.graphql.adapter

import app.graphql.GetTagsQuery.BookTag
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Unlike its sibling adapters, this one is public; it maps BookTag's id and name.
 */
object IdNameAdapter : Adapter<BookTag> {
  private val RESPONSE_KEYS = listOf("id", "name")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): BookTag {
    var _id: String? = null
    var _name: String? = null

    while (true) {
      when (reader.s1(RESPONSE_KEYS)) {
        0 -> _id = Adapters.a.fromJson(reader, customScalarAdapters)
        1 -> _name = Adapters.a.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A tag that is missing either "id" or "name" throws, so both strings are always set.
    return BookTag(
      id = _id!!,
      name = _name!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookTag
  ) {
    writer.p("id")
    Adapters.a.toJson(writer, customScalarAdapters, value.id)
    writer.p("name")
    Adapters.a.toJson(writer, customScalarAdapters, value.name)
  }
}
