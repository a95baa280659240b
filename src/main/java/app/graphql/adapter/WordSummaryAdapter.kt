/*
 * Converts one recommended word between JSON and RecommendedWord. fromJson gathers eight fields in
 * any order, requires seven of them with !! and leaves audioUrl nullable. partOfSpeech goes
 * through KindScalarAdapter and the two choice lists through StringAdapter.list(). toJson writes
 * the same eight keys in the order of RESPONSE_KEYS.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery.RecommendedWord
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object WordSummaryAdapter : Adapter<RecommendedWord> {
  /**
   * Unlike WordDetailsAdapter, this key list has no __typename or proficiency, and audioUrl sits
   * before partOfSpeech. The index of each key is its when branch number.
   */
  private val RESPONSE_KEYS = listOf(
    "id",
    "english",
    "japanese",
    "audioUrl",
    "partOfSpeech",
    "japaneseChoices",
    "englishChoices",
    "isStocked"
  )


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RecommendedWord {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var audioUrl: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    var isStocked: Boolean? = null
    // selectName returns -1 when the object has no more fields, which ends the loop. A repeated
    // key would just overwrite the earlier local.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        // A JSON null for audioUrl is read as null instead of failing as StringAdapter would.
        3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // The PartOfSpeech value comes from KindScalarAdapter and is required at the return.
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        5 -> japaneseChoices = StringAdapter.list().fromJson(reader,
            customScalarAdapters)
        6 -> englishChoices = StringAdapter.list().fromJson(reader,
            customScalarAdapters)
        7 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // For example, a word with japaneseChoices but no englishChoices key fails at the
    // englishChoices !! with no partial result.
    return RecommendedWord(
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      audioUrl = audioUrl,
      partOfSpeech = partOfSpeech!!,
      japaneseChoices = japaneseChoices!!,
      englishChoices = englishChoices!!,
      isStocked = isStocked!!
    )
  }

  /**
   * Writes field names and values only; the caller wraps them in an object.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RecommendedWord
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("audioUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }
}
