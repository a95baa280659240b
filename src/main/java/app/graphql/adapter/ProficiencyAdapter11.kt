package app.graphql.adapter

import app.graphql.WordsByChapterQuery.Proficiency
import app.graphql.WordsByChapterQuery.WordEntry
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps a WordEntry object to and from JSON; the field names match RESPONSE_NAMES.
 */
object ProficiencyAdapter11 : Adapter<WordEntry> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordEntry {
    var typename: String? = null
    var id: String? = null
    var proficiency: Proficiency? = null
    while (true) {
      // selectName returns the field's index in RESPONSE_NAMES. Any other value ends the loop, so
      // the list order must match these branches.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> proficiency = Adapters.nullable(Adapters.obj(WordProficiencyAdapter)).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The !! throws if __typename or id never appeared. proficiency may stay null.
    return WordEntry(
      typename = typename!!,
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
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)

    writer.name("id")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("proficiency")
    Adapters.nullable(Adapters.obj(WordProficiencyAdapter)).toJson(writer,
        customScalarAdapters, value.proficiency)
  }

  /**
   * The positions in this list are the branch numbers used in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "id", "proficiency")
}
