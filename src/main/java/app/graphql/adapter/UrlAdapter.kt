package app.graphql.adapter

import app.graphql.GetWordExplanationQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object UrlAdapter : b_2<GetWordExplanationQuery.OnWordExplanationSatsuma> {
    /**
     * Only index 0 is a field here; any other result from the lookup ends the object.
     */
    private val FIELD_NAMES = listOf("url")
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetWordExplanationQuery.OnWordExplanationSatsuma {
        var url: String? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> url = d_2.a.b(reader, customScalarAdapters)
                else -> {
                    // url is required; if it never arrived, the non-null assertion throws.
                    return GetWordExplanationQuery.OnWordExplanationSatsuma(
                        url = url!!
                    )
                }
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetWordExplanationQuery.OnWordExplanationSatsuma
    ) {
        writer.p("url")
        d_2.a.a(writer, customScalarAdapters, value.url)
    }
}
