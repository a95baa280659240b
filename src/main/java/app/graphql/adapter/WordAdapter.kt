/*
 * Converts one recommended generated word between JSON and RecommendedGeneratedWord;
 * BookAndRecommendedWordsAdapter reads each element of its array through this adapter. Plain
 * strings come from StringAdapter, audioUrl from NullableStringAdapter, partOfSpeech from
 * KindScalarAdapter as a PartOfSpeech, and the two choice arrays from StringAdapter.list().
 * fromJson gathers the keys in whatever order they appear and then requires every field except
 * audioUrl. toJson writes all seven names in the fixed order of RESPONSE_KEYS.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery.RecommendedGeneratedWord
import app.adapter.KindScalarAdapter
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object WordAdapter : Adapter<RecommendedGeneratedWord> {
  /**
   * The seven positions match the when branches, from 0 for id through 6 for englishChoices.
   */
  private val RESPONSE_KEYS =
    listOf("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices",
        "englishChoices")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): RecommendedGeneratedWord {
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _audioUrl: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _japaneseChoices: List<String>? = null
    var _englishChoices: List<String>? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        // audioUrl may be JSON null, which NullableStringAdapter returns as null, so this is the
        // one field not forced with !! later.
        3 -> _audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // partOfSpeech is decoded by KindScalarAdapter into PartOfSpeech rather than kept as a raw
        // string.
        4 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // Both choice lists are arrays of strings: list wraps list.
        5 -> _japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        // An empty array gives an empty list, which still counts as present.
        6 -> _englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // For example, an element without "audioUrl" still builds with audioUrl set to null, while one
    // without "englishChoices" throws at its !!.
    return RecommendedGeneratedWord(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      audioUrl = _audioUrl,
      partOfSpeech = _partOfSpeech!!,
      japaneseChoices = _japaneseChoices!!,
      englishChoices = _englishChoices!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RecommendedGeneratedWord
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("audioUrl")
    // A null audioUrl is written as JSON null rather than left out, because the name has already
    // been written.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
  }
}
