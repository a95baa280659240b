package app.graphql

import app.graphql.adapter.DeleteGeneratedChapterAdapter
import app.graphql.adapter.IdInputAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2

/**
 * Deletes the generated chapter with the given id; the response holds only a Boolean result.
 */
data class RemoveGeneratedChapterMutation(
    val id: String,
) : z_2<RemoveGeneratedChapterMutation.Data> {
    companion object {
        /**
         * Any edit to this text needs a matching operation id in c().
         */
        val document = "mutation RemoveGeneratedChapter(\$id: ID!) { deleteGeneratedChapter(id: \$id) }"
    }

    /**
     * Result of the delete as a plain Boolean flag.
     */
    data class Data(
        val deleteGeneratedChapter: Boolean,
    ) : z_2.a_2

    override fun name() = "RemoveGeneratedChapter"

    // Mutation document text
    override fun d() = document

    // Operation id (hash of the document)
    override fun c() = "49e62e4671054acd5e4d7296d3888a76884069836ffcff4fb35789b25cc5604e"

    // Adapter that reads the response data
    override fun b(): b_2<Data> = d_2.d(DeleteGeneratedChapterAdapter, false)

    // Writes the mutation variables
    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
    ) = IdInputAdapter.toJson(writer, customScalarAdapters, this)
}
