/*
 * Maps a recommended word from GetBrimeTecRecommendWordsQuery between JSON and its model. It
 * handles id and text fields as strings, an optional audioUrl, a partOfSpeech scalar converted by
 * KindScalarAdapter into PartOfSpeech, two string lists of answer choices and an isStocked flag.
 * fromJson collects fields in any order by their index in FIELD_NAMES and then requires every
 * field except audioUrl. toJson writes all eight in list order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.GetBrimeTecRecommendWordsQuery
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object StockedWordAdapter : Adapter<GetBrimeTecRecommendWordsQuery.RecommendedWord> {
  /**
   * The when indices 0 to 7 below follow this order, so inserting a name shifts every later
   * branch.
   */
  private val FIELD_NAMES = listOf("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices", "englishChoices", "isStocked")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBrimeTecRecommendWordsQuery.RecommendedWord {
    var isStocked: Boolean? = null
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var audioUrl: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // partOfSpeech is a custom scalar, and KindScalarAdapter is called directly rather than
        // looked up in customScalarAdapters.
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // Each array element passes through StringAdapter, so a null inside the array fails
        // instead of becoming a null entry.
        5 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        7 -> isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Any required field missing from the payload throws NullPointerException at its !!; only
    // audioUrl may be null.
    return GetBrimeTecRecommendWordsQuery.RecommendedWord(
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

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBrimeTecRecommendWordsQuery.RecommendedWord) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("audioUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("partOfSpeech")
    // Writing uses the same KindScalarAdapter as reading, so both directions share one conversion
    // for PartOfSpeech.
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }
}
