/*
 * Handles Choice2 of GetLearnPersonalizedSkillCheckQuestionsQuery, which has the same four fields
 * as Choice3 in QuizChoiceAdapter: id, text, translated and isCorrect. Values are gathered key by
 * key into nullable locals, then checked all at once when the constructor is called. Output writes
 * the keys in declaration order. Because the two adapters are separate copies, a schema change to
 * this choice type must be applied here on its own.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuizOptionAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Choice2> {
  /**
   * The when branches below depend on these positions, so inserting a name shifts every later
   * index.
   */
  private val RESPONSE_NAMES: List<String> = listOf("id", "text", "translated", "isCorrect")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLearnPersonalizedSkillCheckQuestionsQuery.Choice2 {
    var id: String? = null
    var text: String? = null
    var translated: String? = null
    var isCorrect: Boolean? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> translated = StringAdapter.fromJson(reader, customScalarAdapters)
        // A repeated isCorrect key overwrites the earlier flag, as for every field in this loop.
        3 -> isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Fails with NullPointerException if any field was never seen. text and translated share a
    // type, so only reading the code confirms their order here.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Choice2(id!!, text!!, translated!!, isCorrect!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearnPersonalizedSkillCheckQuestionsQuery.Choice2,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    // translated is written between text and isCorrect, matching RESPONSE_NAMES.
    writer.name("translated")
    StringAdapter.toJson(writer, customScalarAdapters, value.translated)

    writer.name("isCorrect")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
  }
}
