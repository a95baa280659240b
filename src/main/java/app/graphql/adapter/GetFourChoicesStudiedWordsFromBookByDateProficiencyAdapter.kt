/*
 * Converts a Proficiency object between JSON and its query type. fromJson scans keys until one it
 * does not know and decodes the value through ModeScalarAdapter. toJson writes the same single key
 * back through that adapter, so a written object reads back the same way.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Adapter for a Proficiency object holding a single required field.
 */
object GetFourChoicesStudiedWordsFromBookByDateProficiencyAdapter : Adapter<GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency> {
  /**
   * The key's position, 0, is the branch number fromJson matches, so this list and the when must
   * change together.
   */
  private val RESPONSE_NAMES = listOf("proficiency")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency {
        // Starts as null so that a key missing from the response can be detected after the loop.
        var proficiency: Proficiency? = null
        while(true) {
          // An index outside 0 stops reading.
          when(reader.selectName(RESPONSE_NAMES)) {
            // If the key appears more than once, each read overwrites the last, so the final value
            // wins.
            0 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
            else -> break
          }
        }
        // A response without the proficiency key makes the !! throw rather than build a partial
        // object.
        return app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency(
          proficiency = proficiency!!
        )
      }

  /**
   * Writes only the proficiency key, with no __typename, unlike the chapter-id proficiency
   * adapter.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency
  ) {
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
