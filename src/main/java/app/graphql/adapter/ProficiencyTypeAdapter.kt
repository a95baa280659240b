package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.WordsByChapterQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProficiencyTypeAdapter : Adapter<WordsByChapterQuery.Proficiency> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
    "proficiency"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordsByChapterQuery.Proficiency {
    var typename: String? = null
    var proficiency: Proficiency? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // Decoding of this custom scalar goes through ModeScalarAdapter, while __typename uses the
        // shared StringAdapter.
        1 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // Both fields are required here, so a response that omits either one fails with a
    // NullPointerException.
    return WordsByChapterQuery.Proficiency(__typename = typename!!,proficiency = proficiency!!)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WordsByChapterQuery.Proficiency) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The proficiency field is not passed through StringAdapter, so its wire form is whatever
    // ModeScalarAdapter produces for a Proficiency value.
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
