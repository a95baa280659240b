/*
 * Converts the listening-choices result of LearnPersonalizedUsualQuestionsQuery between JSON and
 * its model. fromJson takes the three fields in whatever order they arrive and hands the two
 * nested objects to TextTypeAdapter and TextSegmentAdapter, while toJson writes them in a fixed
 * order. Neither method opens or closes the enclosing object, so the caller must already be inside
 * it.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object HeadlineSentenceAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult> {
  /**
   * selectName returns a position in this list, so the indices in the when branches below must
   * stay aligned with its order.
   */
  private val FIELD_NAMES = listOf("audioUrl", "headline", "sentence")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult {
    var audioUrl: String? = null
    var headline: LearnPersonalizedUsualQuestionsQuery.HeadlineFour? = null
    var sentence: LearnPersonalizedUsualQuestionsQuery.SentenceFive? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> audioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> headline = TextTypeAdapter.obj().fromJson(reader, customScalarAdapters)
        2 -> sentence = TextSegmentAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All three fields are required: a field absent from the payload leaves its local null and its
    // !! throws NullPointerException, and a repeated field keeps its last value.
    return LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult(
        audioUrl = audioUrl!!,
        headline = headline!!,
        sentence = sentence!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedUsualQuestionsQuery.ListeningChoicesResult) {
    writer.name("audioUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("headline")
    TextTypeAdapter.obj().toJson(writer, customScalarAdapters, value.headline)
    writer.name("sentence")
    TextSegmentAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)
  }
}
