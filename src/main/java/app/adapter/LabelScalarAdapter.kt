package app.adapter

import f4.Adapter
import f4.CustomScalarAdapters
import app.study.input.EnglishSkillCategory
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps EnglishSkillCategory to and from its raw string form, decoding through safeValueOf.
 */
object LabelScalarAdapter : Adapter<EnglishSkillCategory> {
  /**
   * A JSON null makes the !! throw before safeValueOf runs.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      EnglishSkillCategory = EnglishSkillCategory.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: EnglishSkillCategory,
  ) {
    writer.value(value.rawValue)
  }
}
