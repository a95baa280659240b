/*
 * Converts one personalized usual-question section between JSON and
 * LearnPersonalizedUsualQuestion. fromJson fills six locals, using scalar adapters and the nested
 * adapters for question type, components and questions, then builds the value. toJson writes the
 * fields back in FIELD_NAMES order. Only components may be null: it is the one field read through
 * nullable() and the only one passed to the constructor without !!.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object QuestionSectionAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.LearnPersonalizedUsualQuestion> {
    /**
     * The index of each name here is the case number used in fromJson, so reordering or inserting
     * names requires renumbering the when branches.
     */
    private val FIELD_NAMES = listOf(
        "id",
        "displayId",
        "orderNumber",
        "questionType",
        "components",
        "questions"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.LearnPersonalizedUsualQuestion {
        var id: String? = null
        var displayId: String? = null
        var orderNumber: Int? = null
        var questionType: LearnPersonalizedUsualQuestionsQuery.QuestionType? = null
        var components: LearnPersonalizedUsualQuestionsQuery.UnitComponents? = null
        var questions: List<LearnPersonalizedUsualQuestionsQuery.Question>? = null
        // Example: for {"id":"a","orderNumber":3,...}, selectName returns 0 for id and 2 for
        // orderNumber, and each is routed to its adapter regardless of the order of keys.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> displayId = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> orderNumber = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> questionType = LearnPersonalizedUsualQuestionsIdNameAdapter.obj().fromJson(reader, customScalarAdapters)
                // nullable() turns a JSON null for components into Kotlin null. obj(true) has the
                // library buffer the object before UnitComponentAdapter reads it.
                4 -> components =
                    UnitComponentAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                // questions is a JSON array, and each element is decoded by LessonAdapter. An
                // empty array gives an empty list, which still passes the !! check below.
                5 -> questions =
                    LessonAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Any required field that never appeared throws a NullPointerException from its !!, so a
        // partial section is never returned.
        return LearnPersonalizedUsualQuestionsQuery.LearnPersonalizedUsualQuestion(
            id = id!!,
            displayId = displayId!!,
            orderNumber = orderNumber!!,
            questionType = questionType!!,
            components = components,
            questions = questions!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.LearnPersonalizedUsualQuestion
    ) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("displayId")
        StringAdapter.toJson(writer, customScalarAdapters, value.displayId)
        writer.name("orderNumber")
        IntAdapter.toJson(writer, customScalarAdapters, value.orderNumber)
        writer.name("questionType")
        LearnPersonalizedUsualQuestionsIdNameAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.questionType
        )
        writer.name("components")
        // Writing uses the same obj(true).nullable() chain as reading, so a null components value
        // is written as JSON null.
        UnitComponentAdapter.obj(true).nullable().toJson(
            writer,
            customScalarAdapters,
            value.components
        )
        writer.name("questions")
        LessonAdapter.obj().list().toJson(
            writer,
            customScalarAdapters,
            value.questions
        )
    }
}
