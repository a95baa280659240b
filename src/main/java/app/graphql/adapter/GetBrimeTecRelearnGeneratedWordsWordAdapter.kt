/*
 * Converts one relearn generated word between JSON and the model. fromJson walks the object's keys
 * and sends each index of RESPONSE_NAMES to its adapter. Strings go to StringAdapter, audioUrl to
 * a nullable string adapter, partOfSpeech to KindScalarAdapter, and both choice arrays to string
 * lists. toJson writes the seven keys back in the same order with the same adapters.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery.RelearnGeneratedWord
import app.study.input.PartOfSpeech
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetBrimeTecRelearnGeneratedWordsWordAdapter : Adapter<RelearnGeneratedWord> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RelearnGeneratedWord {
      var id: String? = null
      var english: String? = null
      var japanese: String? = null
      var audioUrl: String? = null
      var partOfSpeech: PartOfSpeech? = null
      var japaneseChoices: List<String>? = null
      var englishChoices: List<String>? = null

      // The labelled break leaves the while from inside the when once selectName yields an index
      // outside 0 to 6.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> english = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> japanese = StringAdapter.fromJson(reader, customScalarAdapters)
          // audioUrl is the only field read with a nullable adapter and is not checked with !!, so
          // it may end up null without failing.
          3 -> audioUrl = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> partOfSpeech = app.adapter.KindScalarAdapter.fromJson(reader, customScalarAdapters)
          // Each element is read with StringAdapter. An empty array yields an empty list, which
          // passes the !! check below.
          5 -> japaneseChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
          6 -> englishChoices = StringAdapter.list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Every field except audioUrl goes through !!. For example, a word with only id, english and
      // japanese passes those checks and then throws NullPointerException at partOfSpeech.
      return RelearnGeneratedWord(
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
      value: RelearnGeneratedWord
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
      app.adapter.KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
      writer.name("japaneseChoices")
      StringAdapter.list().toJson(writer, customScalarAdapters, value.japaneseChoices)
      writer.name("englishChoices")
      StringAdapter.list().toJson(writer, customScalarAdapters, value.englishChoices)
    }

    /**
     * The index order must line up with the when branches: 3 is audioUrl and 4 is partOfSpeech.
     */
    private val RESPONSE_NAMES = listOf("id", "english", "japanese", "audioUrl", "partOfSpeech", "japaneseChoices", "englishChoices")
  }
