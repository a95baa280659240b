/*
 * Converts one word card of the personalized-questions query between JSON and
 * LearnPersonalizedUsualQuestionsQuery.Word. fromJson puts each field into a nullable local as its
 * name comes up, then builds the Word once no more names match. toJson writes the same nine names
 * back through the same per-field adapters. Neither method opens or closes the JSON object, so a
 * caller must do that, for example by wrapping this adapter with obj().
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.adapter.KindScalarAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CardAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.Word> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): LearnPersonalizedUsualQuestionsQuery.Word {
    // Each local stays null until its field is read, so a field that never appears keeps null
    // here.
    var _id: String? = null
    var _english: String? = null
    var _japanese: String? = null
    var _partOfSpeech: PartOfSpeech? = null
    var _audioUrl: String? = null
    var _englishChoices: List<String>? = null
    var _japaneseChoices: List<String>? = null
    var _proficiency: LearnPersonalizedUsualQuestionsQuery.Proficiency? = null
    var _isStocked: Boolean? = null
    while (true) {
      // selectName gives the position of the current name in RESPONSE_NAMES, so branch numbers
      // must follow that list's order; for example, "partOfSpeech" is index 3 and goes to
      // _partOfSpeech. Any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _english = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> _japanese = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> _partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        4 -> _audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> _englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        6 -> _japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
        // obj(false) wraps the nested proficiency object in begin and end object calls, and
        // nullable() lets a JSON null through as null.
        7 -> _proficiency = ProficiencyFieldAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
        8 -> _isStocked = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Every field except audioUrl and proficiency is required, and a missing one makes its !!
    // throw rather than yield a partial Word.
    return LearnPersonalizedUsualQuestionsQuery.Word(
      id = _id!!,
      english = _english!!,
      japanese = _japanese!!,
      partOfSpeech = _partOfSpeech!!,
      audioUrl = _audioUrl,
      englishChoices = _englishChoices!!,
      japaneseChoices = _japaneseChoices!!,
      proficiency = _proficiency,
      isStocked = _isStocked!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LearnPersonalizedUsualQuestionsQuery.Word,
  ) {
    // The names written here match RESPONSE_NAMES, so fromJson can read back what toJson produced.
    // A null audioUrl or proficiency is written as JSON null.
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
    writer.name("proficiency")
    ProficiencyFieldAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.proficiency)
    writer.name("isStocked")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isStocked)
  }

  /**
   * Adding or reordering names here means renumbering the when branches in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id","english","japanese","partOfSpeech","audioUrl","englishChoices","japaneseChoices","proficiency","isStocked")
}
