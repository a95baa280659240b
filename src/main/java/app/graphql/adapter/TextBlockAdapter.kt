/*
 * Converts a choice from GetLearnPersonalizedSkillCheckQuestionsQuery into
 * ResultSentenceListeningUnitChoices and back. It uses two required fields: text as a plain string
 * and type as a ComponentFormat read through BookFeatureAdapter. It reads the same names as
 * TextBlockListItemAdapter and differs only in the class it builds.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextBlockAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceListeningUnitChoices> {
  /**
   * Index 0 is text and index 1 is type, matching the when branches in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceListeningUnitChoices {
    var text: String? = null
    var type: ComponentFormat? = null

    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // Both fields are required, so a choice lacking either text or type makes !! throw a
    // NullPointerException.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceListeningUnitChoices(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceListeningUnitChoices) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
