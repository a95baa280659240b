package app.adapter

import app.study.input.TutorialCategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the TutorialCategory enum by its raw value (used by OnBoardingQuery's variables). */
object ChoiceEnumAdapter : Adapter<TutorialCategory> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TutorialCategory =
    TutorialCategory.fromRawValue(reader.nextString()!!)

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: TutorialCategory) {
    writer.value(value.rawValue)
  }
}
