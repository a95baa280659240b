/*
 * Writes the category and level values of an OnBoardingQuery as JSON fields, each through its own
 * enum adapter. Reading is not supported.
 */
package app.graphql.adapter

import app.adapter.ChoiceEnumAdapter
import app.adapter.ValueEnumAdapter
import app.graphql.OnBoardingQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object CategoryLevelInputAdapter : Adapter<OnBoardingQuery> {
  override public fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnBoardingQuery {
    // error() throws IllegalStateException on every call, so any attempt to parse this type from
    // JSON fails at once.
    error("Input type used in output position")
  }

  override public fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: OnBoardingQuery,
  ) {
    // Only the names and values are written, so the caller must already have opened the enclosing
    // JSON object.
    writer.name("category")
    ChoiceEnumAdapter.toJson(writer, customScalarAdapters, value.category)
    writer.name("level")
    ValueEnumAdapter.toJson(writer, customScalarAdapters, value.level)
  }
}
