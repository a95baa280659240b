/*
 * Converts one question of LearnPersonalizedUsualQuestionsQuery between JSON and its Question
 * class. fromJson loops over field names, keeps the five values in local variables and then builds
 * the Question, requiring every field. toJson writes the same five fields in the same order. The
 * nested components and words are handed to other adapters: components is buffered through
 * obj(true), and words is read as a list of objects.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LessonAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.Question> {
    /**
     * The positions in this list are the indexes that selectName returns and that the when
     * branches match, so reordering it means reordering the branches.
     */
    private val RESPONSE_NAMES = listOf("id", "displayId", "orderNumber", "components", "words")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.Question {
        var id: String? = null
        var displayId: String? = null
        var orderNumber: Int? = null
        var components: LearnPersonalizedUsualQuestionsQuery.QuestionComponents? = null
        var words: List<LearnPersonalizedUsualQuestionsQuery.Word>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> displayId = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) reads the components object in buffered form before passing it to the
                // nested adapter.
                3 -> components = LearnPersonalizedUsualQuestionsQuestionComponentAdapter.obj(true).fromJson(reader, customScalarAdapters)
                // list() expects a JSON array and applies the object-wrapped CardAdapter to each
                // element in turn.
                4 -> words = CardAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If any of the five fields is missing from the response, its !! throws
        // NullPointerException, so a partial question is never returned.
        return LearnPersonalizedUsualQuestionsQuery.Question(
            id = id!!,
            displayId = displayId!!,
            orderNumber = orderNumber!!,
            components = components!!,
            words = words!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedUsualQuestionsQuery.Question) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("displayId")
        StringAdapter.toJson(writer, customScalarAdapters, value.displayId)

        writer.name("orderNumber")
        IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)

        writer.name("components")
        LearnPersonalizedUsualQuestionsQuestionComponentAdapter.obj(true).toJson(writer, customScalarAdapters, value.components)

        writer.name("words")
        CardAdapter.obj().list().toJson(writer, customScalarAdapters, value.words)

    }
}
