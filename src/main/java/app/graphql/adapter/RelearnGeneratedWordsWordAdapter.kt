/*
 * Converts one generated word of the relearn query between JSON and RelearnGeneratedWord. The word
 * holds English and Japanese text, an optional audio URL, a part of speech and two lists of answer
 * choices. fromJson gathers the fields in whatever order they arrive and constructs the word only
 * after the loop ends. toJson writes the fields in the order of FIELD_NAMES.
 */
package app.graphql.adapter

import app.adapter.KindScalarAdapter
import app.graphql.RelearnGeneratedWordsQuery.RelearnGeneratedWord
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list

object RelearnGeneratedWordsWordAdapter : Adapter<RelearnGeneratedWord> {

  /**
   * The index of each name is what selectName returns and what the when branches in fromJson match
   * on, so this list and those branches have to change together.
   */
  private val FIELD_NAMES: List<String> = listOf(
    "id",
    "english",
    "japanese",
    "audioUrl",
    "partOfSpeech",
    "englishChoices",
    "japaneseChoices"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelearnGeneratedWord {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var audioUrl: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var englishChoices: List<String>? = null
    var japaneseChoices: List<String>? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        // NullableStringAdapter accepts a JSON null, so audioUrl can be null either from the
        // response or from a missing key.
        3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // list() reads a JSON array of non-null strings. An empty array gives an empty list, which
        // still passes the later !! check.
        5 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // All fields except audioUrl are required. A missing one leaves its local null, and !! throws
    // NullPointerException.
    return RelearnGeneratedWord(
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      audioUrl = audioUrl,
      partOfSpeech = partOfSpeech!!,
      englishChoices = englishChoices!!,
      japaneseChoices = japaneseChoices!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RelearnGeneratedWord) {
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
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
  }
}
