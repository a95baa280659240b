/*
 * Converts the percentage object of the TOEIC skill report query between JSON and
 * ReadingCorrectPercentage1. fromJson reads the three fields in whatever order they arrive, and
 * toJson writes them back by name in a fixed order. Neither method calls beginObject or endObject,
 * so the caller must already have opened the surrounding object.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.UserTOEICSkillReportQuery.ReadingCorrectPercentage1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChapterPercentageAdapter : Adapter<ReadingCorrectPercentage1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadingCorrectPercentage1 {
      var part: String? = null
      var actualPercentage: Double? = null
      var goalPercentage: Double? = null

      loop@ while (true) {
        // selectName maps the next field name to its index in RESPONSE_NAMES. For
        // {"goalPercentage":80.0,"part":"x","actualPercentage":62.5} it fills slots 2, 0 and 1 in
        // that order, and any other result ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> part = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> actualPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
          2 -> goalPercentage = DoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // All three fields are required: a field absent from the response leaves its variable null,
      // and the !! then throws a NullPointerException.
      return ReadingCorrectPercentage1(
        part = part!!,
        actualPercentage = actualPercentage!!,
        goalPercentage = goalPercentage!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadingCorrectPercentage1
    ) {
      writer.name("part")
      StringAdapter.toJson(writer, customScalarAdapters, value.part)
      writer.name("actualPercentage")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.actualPercentage)
      writer.name("goalPercentage")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.goalPercentage)
    }

    private val RESPONSE_NAMES = listOf("part", "actualPercentage", "goalPercentage")
  }
