/*
 * Maps a ListeningUnitChoicesResult object that holds an audio URL string and two nested sentence
 * objects. Both fromJson and toJson route "sentence" through ExplanationTextAdapter and
 * "sentenceTranslated" through ContentPartAdapter. Each of these is wrapped in obj(), so the
 * nested object is entered before the inner adapter runs and left after it. All three fields are
 * required when reading.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ListeningUnitChoicesResult
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence4
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object SentenceAdapter : Adapter<ListeningUnitChoicesResult> {
  /**
   * Index 0 is "audioUrl", 1 is "sentence" and 2 is "sentenceTranslated", and the when branches
   * below rely on this order.
   */
  private val RESPONSE_KEYS = listOf("audioUrl", "sentence", "sentenceTranslated")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): ListeningUnitChoicesResult {
    var _audioUrl: String? = null
    var _sentence: Sentence4? = null
    var _sentenceTranslated: SentenceTranslated1? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _audioUrl = StringAdapter.fromJson(reader, customScalarAdapters)
        // The target type is Sentence4, so ExplanationTextAdapter has to produce that type; the
        // translated sentence likewise comes back as SentenceTranslated1.
        1 -> _sentence =
          ExplanationTextAdapter.obj().fromJson(reader, customScalarAdapters)
        2 -> _sentenceTranslated =
          ContentPartAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // audioUrl is read with StringAdapter rather than a nullable adapter, so it cannot end up
    // null. Any missing key leaves its variable null and makes its !! throw.
    return ListeningUnitChoicesResult(
      audioUrl = _audioUrl!!,
      sentence = _sentence!!,
      sentenceTranslated = _sentenceTranslated!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ListeningUnitChoicesResult
  ) {
    writer.name("audioUrl")
    StringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("sentence")
    ExplanationTextAdapter.obj().toJson(writer, customScalarAdapters, value.sentence)
    writer.name("sentenceTranslated")
    ContentPartAdapter.obj().toJson(writer, customScalarAdapters, value.sentenceTranslated)
  }
}
