/*
 * Converts a QuestionBook object to and from JSON, with three required strings and one optional
 * nested category object. The nested object goes to AudioResourcesAudioResourceNodesAdapter,
 * wrapped by obj() and nullable(), which handle the object braces and a JSON null. The same
 * wrapped form is used in both directions.
 */
package app.graphql.adapter

import app.graphql.AudioResourcesQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object ResourceCategoryAdapter : Adapter<AudioResourcesQuery.QuestionBook> {
  private val FIELD_NAMES = listOf(
    "id",
    "name",
    "imageUrl",
    "audioResourceCategory"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioResourcesQuery.QuestionBook {
    var _id: String? = null
    var _name: String? = null
    var _imageUrl: String? = null
    var _audioResourceCategory: AudioResourcesQuery.AudioResourceCategory? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _imageUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        // Because of nullable(), a JSON null here yields null instead of an error.
        3 -> _audioResourceCategory = AudioResourcesAudioResourceNodesAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // id, name and imageUrl use !! and throw if they were never read, but audioResourceCategory
    // has no !!, so a missing key leaves it null and the object still builds.
    return AudioResourcesQuery.QuestionBook(
      id = _id!!,
      name = _name!!,
      imageUrl = _imageUrl!!,
      audioResourceCategory = _audioResourceCategory
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AudioResourcesQuery.QuestionBook
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("imageUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.imageUrl)
    writer.name("audioResourceCategory")
    // When the value is null, this writes an explicit JSON null, so the key is still written.
    AudioResourcesAudioResourceNodesAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.audioResourceCategory)
  }
}
