/*
 * Converts ReadingUnitChoicesResult between JSON and its class. audioUrl is optional. sentence is
 * a nested object parsed by RichTextValueAdapter. sentenceTranslated is a nested object parsed by
 * the sentence-translated adapter. Both nested adapters are wrapped with obj(false), the
 * non-buffered object wrapper, which consumes each inner object's braces. Both nested fields are
 * required.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ReadingUnitChoicesResult
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsReadingUnitChoicesResultAdapter : Adapter<ReadingUnitChoicesResult> {
    /**
     * Fills three nullable locals by key, then builds the result once the object has no more
     * listed names.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadingUnitChoicesResult {
      var audioUrl: String? = null
      var sentence: Sentence? = null
      var sentenceTranslated: SentenceTranslated? = null

      // The label lets the break in the else branch exit the loop rather than just the when.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A missing key and an explicit JSON null both leave audioUrl null, which the
          // constructor accepts.
          0 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // false selects the non-buffered wrapper, so the nested fields are read straight from
          // the stream.
          1 -> sentence = RichTextValueAdapter.obj(false).fromJson(reader, customScalarAdapters)
          2 -> sentenceTranslated = GetLearnPersonalizedSkillCheckQuestionsSentenceTranslatedAdapter.obj(false).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // sentence and sentenceTranslated are asserted present with `!!`, so a result missing either
      // one throws here.
      return ReadingUnitChoicesResult(
        audioUrl = audioUrl,
        sentence = sentence!!,
        sentenceTranslated = sentenceTranslated!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadingUnitChoicesResult
    ) {
      // audioUrl is written even when null, as a JSON null.
      writer.name("audioUrl")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
      writer.name("sentence")
      // The nested values are written through the same obj(false) adapters used for reading.
      RichTextValueAdapter.obj(false).toJson(writer, customScalarAdapters, value.sentence)
      writer.name("sentenceTranslated")
      GetLearnPersonalizedSkillCheckQuestionsSentenceTranslatedAdapter.obj(false).toJson(writer, customScalarAdapters, value.sentenceTranslated)
    }

    /**
     * audioUrl is index 0, sentence 1 and sentenceTranslated 2, matching the when in fromJson.
     */
    private val RESPONSE_NAMES = listOf("audioUrl", "sentence", "sentenceTranslated")
  }
