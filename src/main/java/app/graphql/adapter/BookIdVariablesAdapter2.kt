package app.graphql.adapter

import app.graphql.ResetBookStudyHistoryMutation
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Serializes the mutation's variables only.
 */
object BookIdVariablesAdapter2 : b_2<ResetBookStudyHistoryMutation> {

    override fun b(reader: f_2, customScalarAdapters: q_2): ResetBookStudyHistoryMutation {
        // Always throws; the variables are never read back.
        error("Input type used in output position")
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: ResetBookStudyHistoryMutation) {
        writer.p("bookId")
        d_2.a.a(writer, customScalarAdapters, value.bookId)
    }
}
