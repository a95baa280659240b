/*
 * Defines the GraphQL mutation that ranks up to a given chapter. chapterID is written as the only
 * variable, and the reply is parsed into Data, whose rankUpTo holds the chapterId field the server
 * returns.
 */
package app.graphql

import app.graphql.adapter.RankUpToChapterIdInputAdapter
import app.graphql.adapter.RankUpToDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class RankUpToMutation(
    val chapterID: String,
) : Mutation<RankUpToMutation.Data> {

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // The whole mutation is passed in so the adapter can read chapterID from it.
        RankUpToChapterIdInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> {
        return RankUpToDataAdapter.obj()
    }

    override fun id(): String {
        return "2965ce8aeb7907b0033d63098fcc8be1d84f3deadd93a0464e3b5617a04290c5"
    }

    override fun document(): String {
        return text()
    }

    override fun rootField() = operationRootField("Mutation")
    override fun name(): String {
        return "RankUpTo"
    }

    data class Data(
        val rankUpTo: RankUpTo,
    ) : Mutation.Data

    data class RankUpTo(
        val chapterId: String,
    )

    companion object {
        /**
         * The variable $chapterID keeps the property's spelling, while the argument and the result
         * field use chapterId as the schema names them.
         */
        fun text() = "mutation RankUpTo(\$chapterID: ID!) { " +
                "rankUpTo(chapterId: \$chapterID) { " +
                    "chapterId " +
                "} " +
            "}"
    }
}
