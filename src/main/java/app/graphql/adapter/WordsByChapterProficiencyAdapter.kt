/*
 * Reads and writes one WordEntry of WordsByChapterQuery. fromJson matches each name against
 * RESPONSE_NAMES, so the three fields may arrive in any order, and then builds the entry; toJson
 * writes them back under the same names.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.WordsByChapterQuery.Proficiency
import app.graphql.WordsByChapterQuery.WordEntry
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordsByChapterProficiencyAdapter : Adapter<WordEntry> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordEntry {
    var typename: String? = null
    var id: String? = null
    var proficiency: Proficiency? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        // Proficiency goes through a nullable wrapper, so a JSON null or a missing field leaves it
        // null.
        2 -> proficiency = ProficiencyTypeAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // __typename and id are required: the !! throws if either was absent.
    return WordEntry(
      __typename = typename!!,
      id = id!!,
      proficiency = proficiency
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: WordEntry
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("proficiency")
    ProficiencyTypeAdapter.obj().nullable().toJson(writer,
        customScalarAdapters, value.proficiency)
  }

  /**
   * The order matters: the when branches above take indexes 0, 1 and 2 as these names.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "proficiency")
}
