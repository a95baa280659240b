/*
 * Converts one recommended word item between JSON and RecommendedWordsFromChapterItem, covering
 * eight fields. These are strings for id and the two texts, a part of speech through
 * KindScalarAdapter, an optional audio URL, two string lists of choices and a stocked flag.
 * fromJson fills a nullable local per field in whatever order the keys arrive and checks them only
 * after the loop; toJson writes the eight pairs in RESPONSE_NAMES order. Neither method opens or
 * closes the object, so the caller supplies the braces, as the obj() wrapper in
 * RecommendedWordsFromChapterDataAdapter does.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.RecommendedWordsFromChapterQuery.RecommendedWordsFromChapterItem
import app.study.input.PartOfSpeech
import app.adapter.KindScalarAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RecommendedWordsFromChapterWordAdapter : Adapter<RecommendedWordsFromChapterItem> {
  /**
   * Order fixes the branch indices 0 to 7 below; reordering breaks the mapping.
   */
  private val RESPONSE_NAMES =
    listOf(
      "id",
      "english",
      "japanese",
      "partOfSpeech",
      "audioUrl",
      "englishChoices",
      "japaneseChoices",
      "isStocked",
    )

  /**
   * Example: an object with every key except audioUrl yields an item whose audioUrl is null, while
   * one that lacks isStocked fails at isStocked!! after the loop.
   */
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): RecommendedWordsFromChapterItem {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var audioUrl: String? = null
    var englishChoices: List<String>? = null
    var japaneseChoices: List<String>? = null
    var isStocked: Boolean? = null

    // Each branch reads exactly one value, which leaves the reader at the next name when
    // selectName runs again; a key seen twice keeps its last value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          id = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        1 -> {
          english = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        2 -> {
          japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        3 -> {
          partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        }
        4 -> {
          // audioUrl alone goes through NullableStringAdapter, and it is the one field allowed to stay null in the
          // result.
          audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        }
        5 -> {
          // Both choice lists are lists of strings read with StringAdapter per element.
          englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        }
        6 -> {
          japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        }
        7 -> {
          isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Every field except audioUrl is required; any one missing throws.
    return RecommendedWordsFromChapterItem(
      id = id!!,
      english = english!!,
      japanese = japanese!!,
      partOfSpeech = partOfSpeech!!,
      audioUrl = audioUrl,
      englishChoices = englishChoices!!,
      japaneseChoices = japaneseChoices!!,
      isStocked = isStocked!!,
    )
  }

  /**
   * All eight names are always written, even when audioUrl is null; in that case
   * NullableStringAdapter emits a JSON null rather than leaving the key out.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RecommendedWordsFromChapterItem,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("partOfSpeech")
    // partOfSpeech is written through KindScalarAdapter, mirroring how it is read.
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("audioUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("englishChoices")
    // An empty choices list is written as an empty array, and reading that back gives an empty
    // list, which passes the !! check.
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }
}
