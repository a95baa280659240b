package app.graphql.adapter

import app.graphql.GetBookDetailInfoQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a category node with a __typename and a list of audio resource nodes.
 */
object AudioResourceNodesAdapter : b_2<GetBookDetailInfoQuery.AudioResourceCategoryNodes> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetBookDetailInfoQuery.AudioResourceCategoryNodes {
        var typeName: String? = null
        var audioResourceNodes: List<GetBookDetailInfoQuery.AudioResourceNode>? = null
        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> typeName = d_2.a.b(reader, customScalarAdapters)
                // The list elements go through d_2.c with true, a different wrapper from the d_2.d
                // used elsewhere. The reading and writing sides must keep using the same wrapper.
                1 -> audioResourceNodes = d_2.a(d_2.c(PlaybackStatus, true))
                    .b(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required. An empty list is allowed, but a missing one throws.
        return GetBookDetailInfoQuery.AudioResourceCategoryNodes(
            typeName = typeName!!,
            audioResourceNodes = audioResourceNodes!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetBookDetailInfoQuery.AudioResourceCategoryNodes
    ) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.typeName)
        writer.p("audioResourceNodes")
        d_2.a(d_2.c(PlaybackStatus, true)).a(
            writer,
            customScalarAdapters,
            value.audioResourceNodes
        )
    }

    private val RESPONSE_NAMES = listOf("__typename", "audioResourceNodes")
}
