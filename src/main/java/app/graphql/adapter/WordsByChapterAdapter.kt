/*
 * Converts GetRankUpQuestionListWordsByChapterIdQuery's Data, a single required array named
 * wordsByChapterId, between JSON and Kotlin. Both directions hand the array to
 * GetRankUpQuestionListWordsByChapterIdWordsByChapterIdAdapter wrapped by obj() and list(), so
 * each element is read and written as a JSON object.
 */
package app.graphql.adapter

import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object WordsByChapterAdapter : Adapter<GetRankUpQuestionListWordsByChapterIdQuery.Data> {

  override fun fromJson(
      reader      : JsonReader,
      customScalarAdapters : CustomScalarAdapters
  ) : GetRankUpQuestionListWordsByChapterIdQuery.Data {
    // Null until the array is read; an absent field makes the !! below throw, while an empty array
    // gives an empty list and is accepted.
    var wordsByChapterId : List<GetRankUpQuestionListWordsByChapterIdQuery.WordsByChapterId>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Each element is decoded by GetRankUpQuestionListWordsByChapterIdWordsByChapterIdAdapter as a non-null object; a null element
        // fails the list parse.
        0    -> wordsByChapterId = GetRankUpQuestionListWordsByChapterIdWordsByChapterIdAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }

    return GetRankUpQuestionListWordsByChapterIdQuery.Data(
        wordsByChapterId = wordsByChapterId!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
      value   : GetRankUpQuestionListWordsByChapterIdQuery.Data
  ) {
    // The name is written before the array so that the value lands under wordsByChapterId in the
    // enclosing object.
    writer.name("wordsByChapterId")
    GetRankUpQuestionListWordsByChapterIdWordsByChapterIdAdapter.obj().list().toJson(writer, customScalarAdapters, value.wordsByChapterId)
  }

  private val RESPONSE_NAMES = listOf("wordsByChapterId")
}
