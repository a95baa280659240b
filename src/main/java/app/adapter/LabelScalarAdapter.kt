/*
 * Converts EnglishSkillCategory to and from a bare JSON string, writing rawValue and decoding
 * through fromRawValue.
 */
package app.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.study.input.EnglishSkillCategory
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LabelScalarAdapter : Adapter<EnglishSkillCategory> {
  /**
   * The !! means a JSON null cannot produce a category and fails here instead.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      EnglishSkillCategory = EnglishSkillCategory.fromRawValue(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: EnglishSkillCategory,
  ) {
    writer.value(value.rawValue)
  }
}
