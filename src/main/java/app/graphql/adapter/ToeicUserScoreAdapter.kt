/*
 * Writes the toeicUserScore field of a SetToeicUserScoreMutation as JSON through
 * GoalProgressAdapter; the adapter only serializes, because reading always throws.
 */
package app.graphql.adapter

import app.adapter.GoalProgressAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * An adapter for [app.graphql.SetToeicUserScoreMutation].
 *
 */
object ToeicUserScoreAdapter : Adapter<app.graphql.SetToeicUserScoreMutation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): app.graphql.SetToeicUserScoreMutation {
        // Every call to fromJson fails with IllegalStateException, since this type is handled as
        // input only.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: app.graphql.SetToeicUserScoreMutation) {
        writer.name("toeicUserScore")
        GoalProgressAdapter.obj()
            .toJson(writer, customScalarAdapters, value.toeicUserScore)
    }
}
