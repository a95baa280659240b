/*
 * Converts the data of the generated-words-by-chapter query between JSON and Data, which holds one
 * required list of GeneratedWord objects. fromJson scans the current object by name and builds
 * Data once the scan ends. toJson writes that single field back through the same list-of-objects
 * adapter, so both directions share one element format.
 */
package app.graphql.adapter

import app.graphql.GeneratedWordsByChapterQuery.Data
import app.graphql.GeneratedWordsByChapterQuery.GeneratedWord
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object GeneratedWordsAdapter : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var generatedWordsByGeneratedChapterId: List<GeneratedWord>? = null
    while (true) {
      // Fields may come in any order; the else branch ends the scan when selectName gives no
      // listed index.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> generatedWordsByGeneratedChapterId = SkillProficiencyAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the field never appeared, the !! throws NullPointerException instead of returning Data
    // without a list.
    return Data(
      generatedWordsByGeneratedChapterId = generatedWordsByGeneratedChapterId!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: Data) {
    writer.name("generatedWordsByGeneratedChapterId")
    SkillProficiencyAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.generatedWordsByGeneratedChapterId)
  }

  private val RESPONSE_NAMES = listOf("generatedWordsByGeneratedChapterId")
}
