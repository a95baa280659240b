package app.graphql.adapter

import app.adapter.ChoiceEnumAdapter
import app.adapter.ValueEnumAdapter
import app.graphql.OnBoardingQuery
import f4.Adapter
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Serializes the category and level variables of the onboarding query; variables are only ever
 * written.
 */
public object CategoryLevelInputAdapter : Adapter<OnBoardingQuery> {
  override public fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnBoardingQuery {
    // Always throws, because this type appears only as request input and is never parsed from a
    // response.
    error("Input type used in output position")
  }

  override public fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: OnBoardingQuery,
  ) {
    writer.p("category")
    ChoiceEnumAdapter.toJson(writer, customScalarAdapters, value.category)
    writer.p("level")
    ValueEnumAdapter.toJson(writer, customScalarAdapters, value.level)
  }
}
