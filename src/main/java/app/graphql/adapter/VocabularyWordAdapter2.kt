package app.graphql.adapter

import app.graphql.GetLearnPersonalizedUsualQuestionsQuery
import app.adapter.KindScalarAdapter
import app.study.input.PartOfSpeech
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps a generated vocabulary word, where audioUrl is the only field allowed to be absent or null.
 */
internal object VocabularyWordAdapter2 : Adapter<GetLearnPersonalizedUsualQuestionsQuery.LearnGeneratedWord> {
  private val RESPONSE_NAMES = listOf("id", "english", "japanese", "audioUrl", "partOfSpeech",
      "japaneseChoices", "englishChoices")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedUsualQuestionsQuery.LearnGeneratedWord {
    var id: String? = null
    var english: String? = null
    var japanese: String? = null
    var audioUrl: String? = null
    var partOfSpeech: PartOfSpeech? = null
    var japaneseChoices: List<String>? = null
    var englishChoices: List<String>? = null
    while (true) {
      // Each index matches the position in RESPONSE_NAMES, so reordering that list without
      // updating these cases would read the wrong field.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> english = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> japanese = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        // Uses NullableStringAdapter, so a JSON null is kept as null instead of failing.
        3 -> audioUrl = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // partOfSpeech is parsed by KindScalarAdapter into a PartOfSpeech value.
        4 -> partOfSpeech = KindScalarAdapter.fromJson(reader, customScalarAdapters)
        // Each list element must be a non-null string; an empty list is accepted.
        5 -> japaneseChoices = Adapters.list(Adapters.StringAdapter).fromJson(reader,
            customScalarAdapters)
        6 -> englishChoices = Adapters.list(Adapters.StringAdapter).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Every field except audioUrl uses !!, so a missing required field throws a
    // NullPointerException.
    return GetLearnPersonalizedUsualQuestionsQuery.LearnGeneratedWord(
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
    `value`: GetLearnPersonalizedUsualQuestionsQuery.LearnGeneratedWord,
  ) {
    writer.name("id")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("english")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.english)
    writer.name("japanese")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
    writer.name("audioUrl")
    // audioUrl is always written, as JSON null when absent, rather than being omitted.
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioUrl)
    writer.name("partOfSpeech")
    KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    writer.name("japaneseChoices")
    Adapters.list(Adapters.StringAdapter).toJson(writer, customScalarAdapters,
        value.japaneseChoices)
    writer.name("englishChoices")
    Adapters.list(Adapters.StringAdapter).toJson(writer, customScalarAdapters,
        value.englishChoices)
  }
}
