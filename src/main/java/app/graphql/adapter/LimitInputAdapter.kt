/*
 * Writes the variables of GetFourChoicesLearnPersonalizedWordsQuery, which consist of one int
 * field, limit; reading them back is not supported.
 */
package app.graphql.adapter

import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LimitInputAdapter : Adapter<GetFourChoicesLearnPersonalizedWordsQuery> {
    /**
     * Parsing this type always throws, since it only serves as input.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFourChoicesLearnPersonalizedWordsQuery {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * The caller opens and closes the surrounding object, and this writes just the limit pair.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFourChoicesLearnPersonalizedWordsQuery) {
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
    }
}
