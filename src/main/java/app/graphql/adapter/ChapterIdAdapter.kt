/*
 * Converts the single-field RankUpTo object to and from JSON: fromJson collects the "chapterId"
 * string from the reader, and toJson writes that one field back.
 */
package app.graphql.adapter

import app.graphql.RankUpToMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterIdAdapter : Adapter<RankUpToMutation.RankUpTo> {
  private val FIELD_NAMES = listOf(
    "chapterId"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RankUpToMutation.RankUpTo {
    var _chapterId: String? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _chapterId = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the loop ended before "chapterId" was read, _chapterId is still null and the !! throws a
    // NullPointerException, so a missing field aborts the whole parse.
    return RankUpToMutation.RankUpTo(
      chapterId = _chapterId!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RankUpToMutation.RankUpTo
  ) {
    writer.name("chapterId")
    StringAdapter.toJson(writer, customScalarAdapters, value.chapterId)
  }
}
