/*
 * Reads and writes the word counts of GetLearningStatsQuery: two required integers, total and
 * remembered, each handled by IntAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.GetLearningStatsQuery.Word
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordCountsAdapter : Adapter<Word> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Word {
      var total: Int? = null
      var remembered: Int? = null

      // For {"remembered":12,"total":40}, selectName returns 1 and then 0, setting remembered = 12
      // and total = 40. The next call returns no listed index and ends the loop.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> total = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> remembered = IntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // A missing count leaves a null that the !! turns into a NullPointerException. Zero passes
      // through as an ordinary value.
      return Word(
        total = total!!,
        remembered = remembered!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: Word
    ) {
      writer.name("total")
      IntAdapter.toJson(writer, customScalarAdapters, value.total)
      writer.name("remembered")
      IntAdapter.toJson(writer, customScalarAdapters, value.remembered)
    }

    private val RESPONSE_NAMES = listOf("total", "remembered")
  }
