/*
 * Reads and writes the proficiency object of a stocked word, a JSON object holding one required
 * field whose value ModeScalarAdapter converts to and from Proficiency.
 */
package app.graphql.adapter

import app.graphql.LearnStockedWordsFromBookQuery
import app.study.input.Proficiency
import app.adapter.ModeScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnStockedWordsFromBookProficiencyAdapter : Adapter<LearnStockedWordsFromBookQuery.Proficiency> {
  private val RESPONSE_NAMES =
    listOf(
      "proficiency",
    )

  /**
   * Reads only the "proficiency" field, decoded by ModeScalarAdapter.
   */
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): LearnStockedWordsFromBookQuery.Proficiency {
    // Stays null unless the key is seen; other keys are skipped by selectName, so {"proficiency":
    // v, "extra": 1} still yields a result.
    var proficiency: Proficiency? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Throws if "proficiency" was absent.
    return LearnStockedWordsFromBookQuery.Proficiency(
      proficiency = proficiency!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LearnStockedWordsFromBookQuery.Proficiency,
  ) {
    // Writes only the name/value pair, so the caller must already have opened the enclosing
    // object, as the obj() wrapper in LearnStockedWordsFromBookWordAdapter does.
    writer.name("proficiency")
    ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
  }
}
