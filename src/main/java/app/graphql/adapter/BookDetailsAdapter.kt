/*
 * Maps the OnGeneratedBook fragment of GetGeneratedBookQuery, with its nine fields, between JSON
 * and GetGeneratedBookQuery.OnGeneratedBook. fromJson fills one nullable local per field as names
 * arrive in any order, then enforces the required ones while building the result. toJson writes
 * every field, progress included, in RESPONSE_NAMES order. Availability values pass through
 * HashScalarAdapter rather than a plain string adapter.
 */
package app.graphql.adapter

import app.adapter.HashScalarAdapter
import app.graphql.GetGeneratedBookQuery
import app.study.input.Availability
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object BookDetailsAdapter : Adapter<GetGeneratedBookQuery.OnGeneratedBook> {
  /**
   * Indexes 0 to 8 line up with the when branches below, and inserting a name shifts every later
   * index, so both must change together.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id", "name", "imageUrl",
      "availability", "description", "blurredImageUrl", "publishedAt", "isFavorite", "progress")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGeneratedBookQuery.OnGeneratedBook {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var availability: Availability? = null
    var description: String? = null
    var blurredImageUrl: String? = null
    var publishedAt: String? = null
    var isFavorite: Boolean? = null
    var progress: GetGeneratedBookQuery.Progress? = null

    // The loop stops on any result outside 0 to 8, such as the end of the object. A name that
    // appears twice simply overwrites its earlier value.
    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> availability = HashScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
        5 -> blurredImageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        6 -> publishedAt = StringAdapter.fromJson(reader, customScalarAdapters)
        7 -> isFavorite = BooleanAdapter.fromJson(reader, customScalarAdapters)
        // progress is the only optional field: nullable() lets a JSON null through, and obj(true)
        // asks for the object to be buffered before TypedFragmentDataAdapter reads it.
        8 -> progress = TypedFragmentDataAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // Each !! throws a NullPointerException if its field was absent; for example, a response
    // without publishedAt fails here, while progress may stay null.
    return GetGeneratedBookQuery.OnGeneratedBook(
      id = id!!,
      name = name!!,
      imageUrl = imageUrl!!,
      availability = availability!!,
      description = description!!,
      blurredImageUrl = blurredImageUrl!!,
      publishedAt = publishedAt!!,
      isFavorite = isFavorite!!,
      progress = progress
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetGeneratedBookQuery.OnGeneratedBook) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("imageUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
    writer.name("availability")
    HashScalarAdapter.toJson(writer, customScalarAdapters, value.availability)
    writer.name("description")
    StringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("blurredImageUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.blurredImageUrl)
    writer.name("publishedAt")
    StringAdapter.toJson(writer, customScalarAdapters, value.publishedAt)
    writer.name("isFavorite")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavorite)
    writer.name("progress")
    TypedFragmentDataAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.progress)
  }
}
