/*
 * Maps a chapter proficiency JSON object to GeneratedBookDetailChapterProficiency and back. Keys
 * are matched by their position in RESPONSE_NAMES and written back in that order. proficiency is
 * decoded by ModeScalarAdapter into a Proficiency.
 */
package app.book

import app.adapter.ModeScalarAdapter
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookDetailChapterProficiencyAdapter : Adapter<GeneratedBookDetailChapterProficiency> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GeneratedBookDetailChapterProficiency {
    var typename: String? = null
    var totalCount: Int? = null
    var proficiency: Proficiency? = null
    while (true) {
      // 0, 1 and 2 select __typename, totalCount and proficiency; any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
        2 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each of the three fields is required; an absent one makes its !! throw.
    return GeneratedBookDetailChapterProficiency(
      __typename = typename!!,
      totalCount = totalCount!!,
      proficiency = proficiency!!
    )
  }

  /**
   * The fields go into the object the caller has already opened.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GeneratedBookDetailChapterProficiency
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("totalCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }

  /**
   * This order sets the indices used in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "totalCount", "proficiency")
}
