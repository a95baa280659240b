/*
 * Writes one generated word as GraphQL input fields and is used for each list element by
 * SaveGeneratedWordsChapterWordsAdapter; reading throws. english, japanese and partOfSpeech are
 * always written, while id appears only when it is Present.
 */
package app.adapter

import app.study.input.SaveGeneratedWordInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present

object WordAdapter : Adapter<SaveGeneratedWordInput> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SaveGeneratedWordInput {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SaveGeneratedWordInput
    ) {
        // Only written when a value is present
        if (value.id is Optional.Present) {
            // Absent leaves the key out entirely, but Present(null) writes id as null, so the
            // caller chooses between omitting the id and sending an explicit null.
            writer.name("id")
            NullableStringAdapter.present().toJson(
                writer,
                customScalarAdapters,
                value.id as Optional.Present<String?>
            )
        }
        writer.name("english")
        StringAdapter.toJson(writer, customScalarAdapters, value.english)
        writer.name("japanese")
        StringAdapter.toJson(writer, customScalarAdapters, value.japanese)
        writer.name("partOfSpeech")
        // partOfSpeech is written by KindScalarAdapter from this package, not by a built-in scalar
        // adapter.
        KindScalarAdapter.toJson(writer, customScalarAdapters, value.partOfSpeech)
    }
}
