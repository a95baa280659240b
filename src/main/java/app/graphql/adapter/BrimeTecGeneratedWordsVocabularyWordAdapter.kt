/*
 * Converts one generated vocabulary word into BrimeTecGeneratedWordsQuery.LearnGeneratedWord and
 * back. Six fields are required: the id, english and japanese strings, a PartOfSpeech read through
 * KindScalarAdapter, and two lists of answer choices. Only audioUrl may be null. fromJson gathers
 * the fields as the keys arrive and asserts the required ones at the end, while toJson writes all
 * seven keys in RESPONSE_NAMES order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.BrimeTecGeneratedWordsQuery
import app.adapter.KindScalarAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object BrimeTecGeneratedWordsVocabularyWordAdapter : Adapter<BrimeTecGeneratedWordsQuery.LearnGeneratedWord> {
  /**
   * Index order drives the when branches, from 0 for id through 6 for englishChoices, so the names
   * and the branches must change together.
   */
  private val RESPONSE_NAMES = listOf("id", "english", "japanese", "audioUrl", "partOfSpeech",
      "japaneseChoices", "englishChoices")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BrimeTecGeneratedWordsQuery.LearnGeneratedWord {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var audioUrl: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        // The nullable adapter lets a word have no audio: a JSON null and a missing key both leave
        // audioUrl null.
        3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // StringAdapter.list() reads a JSON array of strings, so an empty array gives an empty
        // list of choices.
        5 -> japaneseChoices = StringAdapter.list().fromJson(reader,
            customScalarAdapters)
        6 -> englishChoices = StringAdapter.list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Any missing required key throws at its !!, so a word is never built with only one of its
    // choice lists.
    return BrimeTecGeneratedWordsQuery.LearnGeneratedWord(
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      audioUrl = audioUrl,
      partOfSpeech = partOfSpeech!!,
      japaneseChoices = japaneseChoices!!,
      englishChoices = englishChoices!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: BrimeTecGeneratedWordsQuery.LearnGeneratedWord,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("audioUrl")
    // audioUrl is written as JSON null when absent rather than left out, so the key is always
    // present in the output.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("japaneseChoices")
    // Each choice list is written back as a JSON array in its stored order.
    StringAdapter.list().toJson(writer, customScalarAdapters,
        value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters,
        value.englishChoices)
  }
}
