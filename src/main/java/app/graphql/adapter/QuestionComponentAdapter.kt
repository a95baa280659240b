/*
 * Parses and writes a polymorphic question component whose concrete shape depends on its
 * __typename. fromJson first scans the object for __typename. Then, for each of six component
 * types, it asks possibleTypes whether that name matches; on a match it rewinds the reader and
 * lets that fragment's adapter parse the same object from the beginning. The result holds the type
 * name plus one nullable field per fragment. toJson reverses this by writing __typename and then
 * the fields of every non-null fragment into the same object.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object QuestionComponentAdapter :
    Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Components1> {
    /**
     * Only __typename is read on the first pass; the fragment adapters read the remaining fields
     * after the rewind.
     */
    private val RESPONSE_NAMES = listOf(
        "__typename",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Components1 {
        var __typename: String? = null

        // The labelled break ends the scan as soon as selectName reports anything other than index
        // 0.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Without a type name no fragment can be chosen, so a component lacking __typename is
        // rejected instead of being returned with every fragment null.
        if (__typename == null) {
            throw IllegalStateException("__typename was not found")
        }

        // Each matching fragment re-reads the whole object from the start.
        var onQuestionComponentReadingUnitChoices:
                GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingUnitChoices?
                = null
        // possibleTypes builds a condition that evaluate checks against __typename. Because the
        // six names checked in this method all differ, at most one branch matches a given
        // __typename; for example, "QuestionComponentReadingChoices" fills only
        // onQuestionComponentReadingChoices.
        if (possibleTypes("QuestionComponentReadingUnitChoices").evaluate(
                customScalarAdapters.adapterContext.variables(), __typename,
                customScalarAdapters.adapterContext, null)
        ) {
            onQuestionComponentReadingUnitChoices = reader.run {
                // The first pass has already moved past the start of this object, and rewind
                // returns the reader there. This needs a reader that can replay the current
                // object, so the caller must supply one that supports rewinding.
                rewind()
                // The fragment adapter is called without obj() because, after the rewind, the
                // reader is already inside the component object.
                ReadingResultAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
            }
        }

        var onQuestionComponentReadingChoices:
                GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingChoices?
                = null
        if (possibleTypes("QuestionComponentReadingChoices").evaluate(
                customScalarAdapters.adapterContext.variables(), __typename,
                customScalarAdapters.adapterContext, null)
        ) {
            onQuestionComponentReadingChoices = reader.run {
                rewind()
                ReadingChoicesResultAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
            }
        }

        var onQuestionComponentReadingPhraseOrder:
                GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentReadingPhraseOrder?
                = null
        if (possibleTypes("QuestionComponentReadingPhraseOrder").evaluate(
                customScalarAdapters.adapterContext.variables(), __typename,
                customScalarAdapters.adapterContext, null)
        ) {
            onQuestionComponentReadingPhraseOrder = reader.run {
                rewind()
                PhraseOrderQuestionAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
            }
        }

        var onQuestionComponentListeningUnitChoices:
                GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningUnitChoices?
                = null
        if (possibleTypes("QuestionComponentListeningUnitChoices").evaluate(
                customScalarAdapters.adapterContext.variables(), __typename,
                customScalarAdapters.adapterContext, null)
        ) {
            onQuestionComponentListeningUnitChoices = reader.run {
                rewind()
                ListeningQuestionAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
            }
        }

        var onQuestionComponentListeningChoices:
                GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningChoices?
                = null
        if (possibleTypes("QuestionComponentListeningChoices").evaluate(
                customScalarAdapters.adapterContext.variables(), __typename,
                customScalarAdapters.adapterContext, null)
        ) {
            onQuestionComponentListeningChoices = reader.run {
                rewind()
                ListeningChoicesResultAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
            }
        }

        var onQuestionComponentListeningChoicesWithSentenceHTML:
                GetLearnPersonalizedSkillCheckQuestionsQuery.OnQuestionComponentListeningChoicesWithSentenceHTML?
                = null
        if (possibleTypes("QuestionComponentListeningChoicesWithSentenceHTML").evaluate(
                customScalarAdapters.adapterContext.variables(), __typename,
                customScalarAdapters.adapterContext, null)
        ) {
            onQuestionComponentListeningChoicesWithSentenceHTML = reader.run {
                rewind()
                SentenceListeningQuestionAdapter.fromJson(
                    reader,
                    customScalarAdapters
                )
            }
        }
        // __typename is stored as read, including a name that none of the six checks recognise; in
        // that case all six fragment fields are null.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Components1(
            __typename = __typename,
            onQuestionComponentReadingUnitChoices = onQuestionComponentReadingUnitChoices,
            onQuestionComponentReadingChoices = onQuestionComponentReadingChoices,
            onQuestionComponentReadingPhraseOrder = onQuestionComponentReadingPhraseOrder,
            onQuestionComponentListeningUnitChoices = onQuestionComponentListeningUnitChoices,
            onQuestionComponentListeningChoices = onQuestionComponentListeningChoices,
            onQuestionComponentListeningChoicesWithSentenceHTML =
            onQuestionComponentListeningChoicesWithSentenceHTML
        )
    }

    /**
     * Fragment fields are written flat into the component's own object, not under nested keys,
     * which mirrors how fromJson reads them; the caller opens and closes that object.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Components1
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // Each fragment is written only when present, so a component whose fragments are all null
        // produces just the __typename field. If more than one were set, all their fields would go
        // into the same object, in the order checked below.
        if (value.onQuestionComponentReadingUnitChoices != null) {
            ReadingResultAdapter.toJson(writer, customScalarAdapters,
                value.onQuestionComponentReadingUnitChoices)
        }
        if (value.onQuestionComponentReadingChoices != null) {
            ReadingChoicesResultAdapter.toJson(writer, customScalarAdapters,
                value.onQuestionComponentReadingChoices)
        }
        if (value.onQuestionComponentReadingPhraseOrder != null) {
            PhraseOrderQuestionAdapter.toJson(writer, customScalarAdapters,
                value.onQuestionComponentReadingPhraseOrder)
        }
        if (value.onQuestionComponentListeningUnitChoices != null) {
            ListeningQuestionAdapter.toJson(writer, customScalarAdapters,
                value.onQuestionComponentListeningUnitChoices)
        }
        if (value.onQuestionComponentListeningChoices != null) {
            ListeningChoicesResultAdapter.toJson(writer, customScalarAdapters,
                value.onQuestionComponentListeningChoices)
        }
        if (value.onQuestionComponentListeningChoicesWithSentenceHTML != null) {
            SentenceListeningQuestionAdapter.toJson(writer, customScalarAdapters,
                value.onQuestionComponentListeningChoicesWithSentenceHTML)
        }
    }
}
