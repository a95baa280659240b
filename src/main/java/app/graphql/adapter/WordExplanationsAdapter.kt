/*
 * Decodes a WordExplanation whose concrete kind depends on its __typename. The reader tests each
 * of three type conditions against that name, and for every condition that matches it rewinds and
 * passes the whole object to that kind's adapter. The result keeps one nullable field per kind,
 * and writing emits __typename followed by every non-null kind.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import app.graphql.GetWordExplanationQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordExplanationsAdapter : Adapter<GetWordExplanationQuery.WordExplanation> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetWordExplanationQuery.WordExplanation {
        var typename: String? = null
        var onWordExplanationOriginal: GetWordExplanationQuery.OnWordExplanationOriginal? = null
        var onWordExplanationSatsuma: GetWordExplanationQuery.OnWordExplanationSatsuma? = null
        var onWordExplanationWeblio: GetWordExplanationQuery.OnWordExplanationWeblio? = null
        // This first pass selects only __typename, and the loop ends at the first result other
        // than 0.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without a typename no kind can be chosen, so decoding stops here with
        // IllegalStateException instead of returning a value with every kind null.
        check(typename != null) {
            "__typename was not found"
        }

        // evaluate tests whether typename is among the listed possible types; for example,
        // "WordExplanationSatsuma" fails this test and passes the next one, so only
        // onWordExplanationSatsuma is set.
        if (possibleTypes("WordExplanationOriginal").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
            // The rewind is needed because the first pass has already consumed fields, and each
            // kind's adapter has to start from the top of the object.
            reader.rewind()
            onWordExplanationOriginal = HtmlObjectAdapter.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("WordExplanationSatsuma").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
            reader.rewind()
            onWordExplanationSatsuma = UrlAdapter.fromJson(reader, customScalarAdapters)
        }
        if (possibleTypes("WordExplanationWeblio").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
            reader.rewind()
            onWordExplanationWeblio = GetWordExplanationUrlAdapter.fromJson(reader, customScalarAdapters)
        }
        return GetWordExplanationQuery.WordExplanation(
            __typename = typename,
            onWordExplanationOriginal = onWordExplanationOriginal,
            onWordExplanationSatsuma = onWordExplanationSatsuma,
            onWordExplanationWeblio = onWordExplanationWeblio
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetWordExplanationQuery.WordExplanation
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // Each present kind writes its own fields after __typename, and a kind that is null writes
        // nothing.
        if (value.onWordExplanationOriginal != null) {
            HtmlObjectAdapter.toJson(writer, customScalarAdapters, value.onWordExplanationOriginal)
        }
        if (value.onWordExplanationSatsuma != null) {
            UrlAdapter.toJson(writer, customScalarAdapters, value.onWordExplanationSatsuma)
        }
        if (value.onWordExplanationWeblio != null) {
            GetWordExplanationUrlAdapter.toJson(writer, customScalarAdapters, value.onWordExplanationWeblio)
        }
    }
}
