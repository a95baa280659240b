/*
 * Converts GetLearnStockedWordsFromChapterQuery.Data to and from JSON. Its single field is an
 * array, and each element passes through ProficientWordAdapter wrapped as an object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnStockedWordsFromChapterQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object GetLearnStockedWordsFromChapterDataAdapter : Adapter<GetLearnStockedWordsFromChapterQuery.Data> {
  private val RESPONSE_NAMES = listOf("learnStockedWordsFromChapter")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnStockedWordsFromChapterQuery.Data {
    var learnStockedWordsFromChapter: List<GetLearnStockedWordsFromChapterQuery.LearnStockedWordsFromChapter>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() walks the JSON array, and obj() opens and closes each element's object around
        // ProficientWordAdapter, so that adapter sees only the fields inside one element.
        0 -> learnStockedWordsFromChapter =
            ProficientWordAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // An empty array yields an empty list, but a missing or null field makes the !! throw a
    // NullPointerException.
    return GetLearnStockedWordsFromChapterQuery.Data(
      learnStockedWordsFromChapter = learnStockedWordsFromChapter!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetLearnStockedWordsFromChapterQuery.Data,
  ) {
    writer.name("learnStockedWordsFromChapter")
    ProficientWordAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.learnStockedWordsFromChapter)
  }
}
