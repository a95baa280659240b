/*
 * Converts TutorialCategoryLevel to and from the JSON string that carries its raw value.
 */
package app.adapter

import app.study.input.TutorialCategoryLevel
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the TutorialCategoryLevel enum by its raw value (used by OnBoardingQuery's variables). */
object ValueEnumAdapter : Adapter<TutorialCategoryLevel> {
  /**
   * A JSON null makes the !! throw; otherwise fromRawValue decides how an unrecognized string is
   * mapped.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TutorialCategoryLevel =
    TutorialCategoryLevel.fromRawValue(reader.nextString()!!)

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: TutorialCategoryLevel) {
    writer.value(value.rawValue)
  }
}
