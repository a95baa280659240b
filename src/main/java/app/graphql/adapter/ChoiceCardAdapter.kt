/*
 * Maps one recommended word from a book, with its English and Japanese answer choices, between
 * JSON and RecommendedWordsFromBook. fromJson walks the object's names, stores each matching value
 * in a local, and builds the result after the names are used up. toJson emits the eight fields in
 * the same order. This adapter does not begin or end the object itself, so the surrounding code
 * has to.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.adapter.KindScalarAdapter
import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ChoiceCardAdapter :
  Adapter<GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook {
    // The locals start as null so that fromJson can tell afterwards which fields the JSON actually
    // supplied.
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _audioUrl: String? = null
    var _englishChoices: List<String>? = null
    var _japaneseChoices: List<String>? = null
    var _isStocked: Boolean? = null
    while (true) {
      // The number returned is the index within RESPONSE_NAMES; for example, "isStocked" is 7. A
      // result with no branch, such as when the object has no names left, leaves the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // audioUrl is the one field read with a nullable adapter, so a JSON null is kept as null.
        4 -> _audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Both choice fields are decoded as lists of non-null strings, and an empty array gives an
        // empty list.
        5 -> _englishChoices = StringAdapter.list()
          .fromJson(reader, customScalarAdapters)

        6 -> _japaneseChoices = StringAdapter.list()
          .fromJson(reader, customScalarAdapters)

        7 -> _isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // All fields but audioUrl go through !!, so JSON lacking any of them throws a
    // NullPointerException here.
    return GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      partOfSpeech = _partOfSpeech!!,
      audioUrl = _audioUrl,
      englishChoices = _englishChoices!!,
      japaneseChoices = _japaneseChoices!!,
      isStocked = _isStocked!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetFourChoicesRecommendedWordsFromBookQuery.RecommendedWordsFromBook
  ) {
    // Each name matches its entry in RESPONSE_NAMES, which keeps toJson output readable by
    // fromJson.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("audioUrl")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("englishChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    writer.name("japaneseChoices")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }

  /**
   * The order of this list defines the branch numbers in fromJson and must stay in step with them.
   */
  private val RESPONSE_NAMES: List<String> =
    listOf("id", "english", "japanese", "partOfSpeech", "audioUrl", "englishChoices", "japaneseChoices", "isStocked")
}
