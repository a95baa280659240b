package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.DeleteGeneratedChapterAdapter
import app.graphql.adapter.RemoveGeneratedChapterMutation_InputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Deletes the generated chapter with the given id; the response holds only a Boolean result.
 */
data class RemoveGeneratedChapterMutation(
    val id: String,
) : Mutation<RemoveGeneratedChapterMutation.Data> {
    companion object {
        /**
         * Any edit to this text needs a matching operation id in id().
         */
        val document = "mutation RemoveGeneratedChapter(\$id: ID!) { deleteGeneratedChapter(id: \$id) }"
    }

    /**
     * Result of the delete as a plain Boolean flag.
     */
    data class Data(
        val deleteGeneratedChapter: Boolean,
    ) : Mutation.Data

    override fun rootField() = operationRootField("Mutation")
    override fun name() = "RemoveGeneratedChapter"

    // Mutation document text
    override fun document() = document

    // Operation id (hash of the document)
    override fun id() = "49e62e4671054acd5e4d7296d3888a76884069836ffcff4fb35789b25cc5604e"

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> = DeleteGeneratedChapterAdapter.obj(false)

    // Writes the mutation variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) = RemoveGeneratedChapterMutation_InputAdapter.toJson(writer, customScalarAdapters, this)
}
