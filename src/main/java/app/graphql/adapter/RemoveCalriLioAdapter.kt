package app.graphql.adapter

import app.graphql.RemoveCalriLioMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for the mutation result, which holds one required Boolean.
 */
object RemoveCalriLioAdapter : b_2<app.graphql.RemoveCalriLioMutation.Data> {
    private val RESPONSE_NAMES = listOf("removeCalriLio")

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): RemoveCalriLioMutation.Data {
        var removeCalriLio: kotlin.Boolean? = null
        while (true) {
            // Index 0 reads the Boolean with d_2.f; any other key ends the loop.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> removeCalriLio = d_2.f.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // If removeCalriLio was absent the !! throws instead of defaulting to false.
        return app.graphql.RemoveCalriLioMutation.Data(
            removeCalriLio = removeCalriLio!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: RemoveCalriLioMutation.Data
    ) {
        writer.p("removeCalriLio")
        d_2.f.a(writer, customScalarAdapters, value.removeCalriLio)
    }
}
