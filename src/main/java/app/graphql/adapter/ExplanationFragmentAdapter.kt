/*
 * Builds a book Progress from one response object by pairing its __typename with the value
 * GetBookDetailInfoBookProgressAdapter produces, and writes both back in the same order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.book.GetBookDetailInfoBookProgressAdapter
import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads book progress: __typename here, then the whole object again through GetBookDetailInfoBookProgressAdapter.
 */
object ExplanationFragmentAdapter : Adapter<GetBookDetailInfoQuery.Progress> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBookDetailInfoQuery.Progress {
        // If the object has no __typename, typename stays null and the !! at the return throws
        // NullPointerException.
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewinds so GetBookDetailInfoBookProgressAdapter reads from the start of the object, including fields
        // already passed.
        reader.rewind()
        val bookDetailBookProgress = GetBookDetailInfoBookProgressAdapter.fromJson(reader, customScalarAdapters)
        return GetBookDetailInfoQuery.Progress(typename!!, bookDetailBookProgress)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBookDetailInfoQuery.Progress
    ) {
        // This method opens and closes no object itself; __typename comes first, followed by
        // whatever the nested adapter writes.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        GetBookDetailInfoBookProgressAdapter.toJson(writer, customScalarAdapters, value.bookDetailBookProgress)
    }
}
