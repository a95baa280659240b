/*
 * Reads an object with a single required proficiency field into
 * GetFourChoicesGeneratedStudiedWordsQuery.Proficiency and writes it back under the same key.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Wraps one proficiency value of a studied word, turned by ModeScalarAdapter into the app's
 * Proficiency type.
 */
object WordProficiencyAdapter : Adapter<GetFourChoicesGeneratedStudiedWordsQuery.Proficiency> {
  private val RESPONSE_KEYS = listOf(
    "proficiency"
  )


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetFourChoicesGeneratedStudiedWordsQuery.Proficiency {
    var proficiency: Proficiency? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // Index 0 is the only branch and must stay paired with the one key in RESPONSE_KEYS.
        // selectName returns -1 at the end of the object, which ends the loop.
        0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent proficiency key leaves the local null, and !! throws rather than returning an
    // object without a value.
    return GetFourChoicesGeneratedStudiedWordsQuery.Proficiency(
      proficiency = proficiency!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetFourChoicesGeneratedStudiedWordsQuery.Proficiency
  ) {
    writer.name("proficiency")
    // Writes only the key and value; the caller opens and closes the surrounding object.
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
