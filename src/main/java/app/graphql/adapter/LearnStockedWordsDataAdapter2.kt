package app.graphql.adapter

import app.graphql.GetLearnStockedWordsFromChapterQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wraps the learnStockedWordsFromChapter list, whose elements are parsed by ProficientWordAdapter.
 */
internal object LearnStockedWordsDataAdapter2 : Adapter<GetLearnStockedWordsFromChapterQuery.GetLearnStockedWordsFromChapterData> {
  private val RESPONSE_NAMES = listOf("learnStockedWordsFromChapter")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnStockedWordsFromChapterQuery.GetLearnStockedWordsFromChapterData {
    var learnStockedWordsFromChapter: List<ProficientWordAdapter.ProficientWord>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each list element is read as a nested object; an empty list is accepted.
        0 -> learnStockedWordsFromChapter =
            Adapters.list(Adapters.obj(ProficientWordAdapter)).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The list is required, so a missing field throws a NullPointerException instead of giving an
    // empty list.
    return GetLearnStockedWordsFromChapterQuery.GetLearnStockedWordsFromChapterData(
      learnStockedWordsFromChapter = learnStockedWordsFromChapter!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetLearnStockedWordsFromChapterQuery.GetLearnStockedWordsFromChapterData,
  ) {
    writer.name("learnStockedWordsFromChapter")
    Adapters.list(Adapters.obj(ProficientWordAdapter)).toJson(writer, customScalarAdapters,
        value.learnStockedWordsFromChapter)
  }
}
