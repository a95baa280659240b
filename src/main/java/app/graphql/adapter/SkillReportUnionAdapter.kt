/*
 * Reads and writes the SkillReports union. It first finds __typename, then parses the same object
 * again with the adapter for each concrete type whose check passes. fromJson therefore needs a
 * reader that can rewind, because each fragment adapter starts from the beginning of the object.
 * The result keeps the type name even when no fragment matches, and toJson writes the type name
 * followed by the fields of any fragment that is present.
 */
package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object SkillReportUnionAdapter : Adapter<UserTOEICSkillReportQuery.SkillReports> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserTOEICSkillReportQuery.SkillReports {
    var __typename: String? = null
    // This is left without an initializer because the if expression below assigns it on every
    // path.
    var onSkillCheckTOEICSkillReports: UserTOEICSkillReportQuery.OnSkillCheckTOEICSkillReports?
    var onUsualTOEICSkillReports: UserTOEICSkillReportQuery.OnUsualTOEICSkillReports? = null
    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Without __typename no fragment can be chosen, so a response lacking it is rejected outright.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    // For example, __typename "SkillCheckTOEICSkillReports" passes this check, the reader goes
    // back to the start of the object, and UserTOEICSkillReportToeicScoreAdapter reads it;
    // otherwise the field is null.
    onSkillCheckTOEICSkillReports = if (possibleTypes("SkillCheckTOEICSkillReports").evaluate(customScalarAdapters.adapterContext.variables(),
          __typename, customScalarAdapters.adapterContext, null)) {
      // rewind
      reader.rewind()
      UserTOEICSkillReportToeicScoreAdapter.fromJson(reader, customScalarAdapters)
    } else {
      null
    }

    if (possibleTypes("UsualTOEICSkillReports").evaluate(customScalarAdapters.adapterContext.variables(),
          __typename, customScalarAdapters.adapterContext, null)) {
      // rewind
      reader.rewind()
      onUsualTOEICSkillReports = UserEnglishSkillAdapter.fromJson(reader, customScalarAdapters)
    }

    return UserTOEICSkillReportQuery.SkillReports(__typename, onSkillCheckTOEICSkillReports, onUsualTOEICSkillReports)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserTOEICSkillReportQuery.SkillReports) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    if (value.onSkillCheckTOEICSkillReports != null) {
      UserTOEICSkillReportToeicScoreAdapter.toJson(writer, customScalarAdapters, value.onSkillCheckTOEICSkillReports)
    }
    if (value.onUsualTOEICSkillReports != null) {
      UserEnglishSkillAdapter.toJson(writer, customScalarAdapters, value.onUsualTOEICSkillReports)
    }
  }
}
