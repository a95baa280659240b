/*
 * Parses a question-unit Components object whose concrete type is known only from __typename.
 * After reading that name, the code checks it against three component type names in turn. The one
 * that matches rewinds the reader and fills its own fragment field through its adapter, and the
 * other two stay null. If none matches, only __typename is kept. toJson writes __typename first
 * and then each non-null fragment into the same object, in the same order as the read checks.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Components
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentListeningUnitChoices
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoices
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QuestionUnitChoicesAdapter : Adapter<Components> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): Components {
        var typename: String? = null

        var __typename: String? = null

        // Only __typename is looked for, and the other keys are passed over for the fragment
        // adapters to read after a rewind.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }

        // Without __typename none of the three checks could be made, so a missing value raises
        // IllegalStateException here.
        checkNotNull(__typename) { "__typename was not found" }

        typename = __typename

        var onQuestionUnitComponentReadingUnitChoices:
            OnQuestionUnitComponentReadingUnitChoices? =
            null

        // The three type names are distinct strings, so at most one of the three branches runs for
        // a given typename. For example, QuestionUnitComponentListeningUnitChoices leaves both
        // reading fields null.
        if (
            possibleTypes("QuestionUnitComponentReadingUnitChoices").evaluate(
                customScalarAdapters.adapterContext.variables(),
                typename,
                customScalarAdapters.adapterContext,
                null,
            )
        ) {
            // Rewind so the fragment adapter reads the whole object again.
            reader.rewind()

            onQuestionUnitComponentReadingUnitChoices =
                ReadingUnitResultAdapter.fromJson(reader, customScalarAdapters)
        }

        var onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence:
            OnQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence? =
            null

        // QuestionUnitComponentReadingUnitChoices does not match this longer name, so a plain
        // reading unit never also fills the single-result-sentence field.
        if (
            possibleTypes(
                "QuestionUnitComponentReadingUnitChoicesWithSingleResultSentence").evaluate(
                customScalarAdapters.adapterContext.variables(),
                typename,
                customScalarAdapters.adapterContext,
                null,
            )
        ) {
            // This branch must rewind on its own, because the __typename loop has already moved
            // the reader past the object's start.
            reader.rewind()

            onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence =
                SingleResultSentenceAdapter.fromJson(reader, customScalarAdapters)
        }

        var onQuestionUnitComponentListeningUnitChoices:
            OnQuestionUnitComponentListeningUnitChoices? =
            null

        if (
            possibleTypes("QuestionUnitComponentListeningUnitChoices").evaluate(
                customScalarAdapters.adapterContext.variables(),
                typename,
                customScalarAdapters.adapterContext,
                null,
            )
        ) {
            // This is the same rewind as in the two branches above. Without it,
            // GetLearnPersonalizedSkillCheckQuestionsListeningUnitAdapter would begin reading
            // after the keys already read.
            reader.rewind()

            onQuestionUnitComponentListeningUnitChoices =
                GetLearnPersonalizedSkillCheckQuestionsListeningUnitAdapter.fromJson(reader, customScalarAdapters)
        }

        // The typename is kept even when no fragment matched, so an unknown component type still
        // arrives as a Components object with all three fragment fields null.
        return Components(
            __typename = typename,
            onQuestionUnitComponentReadingUnitChoices = onQuestionUnitComponentReadingUnitChoices,
            onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence =
                onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence,
            onQuestionUnitComponentListeningUnitChoices =
                onQuestionUnitComponentListeningUnitChoices,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Components,
    ) {
        writer.name("__typename")

        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Fragments are written into the object that already holds __typename. Because at most one
        // is non-null after parsing, a parsed value gives back __typename plus one fragment's
        // fields.
        if (value.onQuestionUnitComponentReadingUnitChoices != null) {
            ReadingUnitResultAdapter.toJson(
                writer, customScalarAdapters, value.onQuestionUnitComponentReadingUnitChoices)
        }

        if (value.onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence != null) {
            SingleResultSentenceAdapter.toJson(
                writer,
                customScalarAdapters,
                value.onQuestionUnitComponentReadingUnitChoicesWithSingleResultSentence,
            )
        }

        if (value.onQuestionUnitComponentListeningUnitChoices != null) {
            GetLearnPersonalizedSkillCheckQuestionsListeningUnitAdapter.toJson(
                writer, customScalarAdapters, value.onQuestionUnitComponentListeningUnitChoices)
        }
    }

    /**
     * Index 0 in the read loop stands for __typename, the only name listed.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
