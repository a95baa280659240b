package app.graphql.adapter

import app.graphql.GetWordExplanationQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import f4.m_2
import j4.JsonReader
import j4.JsonWriter

/**
 * Reads a polymorphic explanation; __typename picks which of the three variant adapters also read
 * the same object.
 */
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
        // Only __typename is read here; the variant fields are read after rewinding.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without a type name no variant can be chosen, so a missing name fails with this message.
        check(typename != null) {
            "__typename was not found"
        }

        // Each check is independent, so any variant whose type condition matches is filled; the
        // rest stay null.
        if (m_2.a(m_2.c("WordExplanationOriginal"), customScalarAdapters.e().c(), typename, customScalarAdapters.e(), null)) {
            // Rewinds to the start of the object so the variant adapter sees every field, not just
            // those after __typename.
            reader.rewind()
            onWordExplanationOriginal = HtmlObjectAdapter.fromJson(reader, customScalarAdapters)
        }
        if (m_2.a(m_2.c("WordExplanationSatsuma"), customScalarAdapters.e().c(), typename, customScalarAdapters.e(), null)) {
            reader.rewind()
            onWordExplanationSatsuma = UrlAdapter.fromJson(reader, customScalarAdapters)
        }
        if (m_2.a(m_2.c("WordExplanationWeblio"), customScalarAdapters.e().c(), typename, customScalarAdapters.e(), null)) {
            reader.rewind()
            onWordExplanationWeblio = UrlAdapter2.fromJson(reader, customScalarAdapters)
        }
        return GetWordExplanationQuery.WordExplanation(
            typename = typename,
            onWordExplanationOriginal = onWordExplanationOriginal,
            onWordExplanationSatsuma = onWordExplanationSatsuma,
            onWordExplanationWeblio = onWordExplanationWeblio
        )
    }

    /**
     * Writes the type name, then the fields of whichever variants are present, into the same
     * object.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetWordExplanationQuery.WordExplanation
    ) {
        writer.name("__typename")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        if (value.onWordExplanationOriginal != null) {
            HtmlObjectAdapter.toJson(writer, customScalarAdapters, value.onWordExplanationOriginal)
        }
        if (value.onWordExplanationSatsuma != null) {
            UrlAdapter.toJson(writer, customScalarAdapters, value.onWordExplanationSatsuma)
        }
        if (value.onWordExplanationWeblio != null) {
            UrlAdapter2.toJson(writer, customScalarAdapters, value.onWordExplanationWeblio)
        }
    }
}
