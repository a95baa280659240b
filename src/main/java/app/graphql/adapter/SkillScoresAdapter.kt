/*
 * Reads and writes the Goal object of SetToeicUserScoreMutation, which holds three integer scores
 * named total, reading and listening. fromJson fills each score from its key in any order, and
 * toJson writes them back in the order total, reading, listening.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.SetToeicUserScoreMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SkillScoresAdapter: Adapter<SetToeicUserScoreMutation.Goal> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetToeicUserScoreMutation.Goal {
        var _total: Int? = null
        var _reading: Int? = null
        var _listening: Int? = null
        while (true) {
            // Branch numbers follow RESPONSE_NAMES, so 0 is total, 1 is reading and 2 is
            // listening; the list and the branches must be changed together.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _total = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> _reading = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> _listening = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // For example, {"listening":400,"total":800,"reading":400} gives Goal(800, 400, 400),
        // since the constructor takes total, reading, listening; any missing key makes its !!
        // throw.
        return SetToeicUserScoreMutation.Goal(
            _total!!,
            _reading!!,
            _listening!!,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
                        value: SetToeicUserScoreMutation.Goal) {
        writer.name("total")
        IntAdapter.toJson(writer, customScalarAdapters, value.total)
        writer.name("reading")
        IntAdapter.toJson(writer, customScalarAdapters, value.reading)
        writer.name("listening")
        IntAdapter.toJson(writer, customScalarAdapters, value.listening)
    }

    private val RESPONSE_NAMES = listOf<String>(
        "total",
        "reading",
        "listening",
    )
}
