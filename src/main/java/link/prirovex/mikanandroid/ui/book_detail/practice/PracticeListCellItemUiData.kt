/*
 * Carries the data for one practice list cell between Android components through hand-written
 * Parcelable code: book and chapter names, a question type, HTML and plain texts, a story audio
 * URL and a list of per-question data. Each class writes its fields in a fixed order in
 * writeToParcel, and its Creator reads them back in exactly that order. Lists go out as a count
 * followed by that many elements. The outer object writes each QuestionData with that class's own
 * writeToParcel and reads it back through QuestionData.CREATOR, so adding, removing or reordering
 * any field means changing both sides together, or every later read shifts.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice

import android.os.Parcel
import android.os.Parcelable
import app.home.model.QuestionType
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionChoiceResponse

/**
 * Every property has a default (empty string, QuestionType.NONE or an empty list), so an instance
 * can be built with no arguments and then filled through named arguments or copy.
 */
data class PracticeListCellItemUiData (
    val bookName: String = "",
    val chapterName: String = "",

    val questionType: QuestionType = QuestionType.NONE,
    val displayId: String = "",
    val questionTypeId: String = "",

    val audioTextHtmlEn: String = "",
    val audioTextHtmlJa: String = "",

    val audioContextSentenceHtmlEn: String = "",
    val audioContextSentenceHtmlJa: String = "",

    val resultSentenceHtmlEn: String = "",
    val resultSentenceHtmlJa: String = "",

    val storyAudioUrl: String = "",

    val questions: List<QuestionData> = emptyList()
): Parcelable {

    /**
     * Per-question payload nested in the cell; its questionChoices are QuestionChoiceResponse
     * objects serialized by that type's own Parcelable methods rather than field by field here.
     */
    data class QuestionData (

        val imageUrl: String = "",

        val questionId: String = "",
        val displayId: String = "",

        val audioTextEn: String = "",
        val resultSentenceHtml: String = "",

        val audioContextSentenceHtmlEn: String = "",
        val audioContextSentenceHtmlJa: String = "",

        val audioSentenceEn: String = "",
        val audioSentenceJa: String = "",

        val resultSentenceHtmlEn: String = "",
        val resultSentenceHtmlJa: String = "",

        val contextSentenceHtmlJa: String = "",

        val sentenceHtmlEn: String = "",
        val sentenceEn: String = "",
        val sentenceJa: String = "",

        val resultSentenceEn: String = "",

        val questionChoices: List<QuestionChoiceResponse> = emptyList(),

        val combinedAudioUrl: String = "",
        val audioUrl: String = "",

        val explanationHtml: String = "",
        val answerSentencePartialHtml: String = "",
        val descriptionJa: String = "",

        val sentenceCommentaryEn: String = "",
        val sentenceCommentaryJa: String = ""

    ): Parcelable {
        /**
         * Returning 0 declares that the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here is the contract that createFromParcel reads against; each
         * writeString must line up with the readString at the same position there.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(imageUrl)
            dest.writeString(questionId)
            dest.writeString(displayId)

            dest.writeString(audioTextEn)
            dest.writeString(resultSentenceHtml)

            dest.writeString(audioContextSentenceHtmlEn)
            dest.writeString(audioContextSentenceHtmlJa)

            dest.writeString(audioSentenceEn)
            dest.writeString(audioSentenceJa)

            dest.writeString(resultSentenceHtmlEn)
            dest.writeString(resultSentenceHtmlJa)

            dest.writeString(contextSentenceHtmlJa)

            dest.writeString(sentenceHtmlEn)
            dest.writeString(sentenceEn)
            dest.writeString(sentenceJa)

            dest.writeString(resultSentenceEn)

            // The count goes first so the reader knows how many choices to rebuild; an empty list
            // writes 0 and the reading loop runs zero times.
            dest.writeInt(questionChoices.size)
            questionChoices.forEach { it.writeToParcel(dest, flags) }

            dest.writeString(combinedAudioUrl)
            dest.writeString(audioUrl)

            dest.writeString(explanationHtml)
            dest.writeString(answerSentencePartialHtml)
            dest.writeString(descriptionJa)

            dest.writeString(sentenceCommentaryEn)
            dest.writeString(sentenceCommentaryJa)
        }

        /**
         * Rebuilds a QuestionData by reading the parcel in the same sequence writeToParcel used.
         */
        class QuestionDataCreator : Parcelable.Creator<QuestionData> {
            override fun createFromParcel(parcel: Parcel): QuestionData {

                val imageUrl = parcel.readString()
                val questionId = parcel.readString()
                val displayId = parcel.readString()

                val audioTextEn = parcel.readString()
                val resultSentenceHtml = parcel.readString()

                val audioContextSentenceHtmlEn = parcel.readString()
                val audioContextSentenceHtmlJa = parcel.readString()

                val audioSentenceEn = parcel.readString()
                val audioSentenceJa = parcel.readString()

                val resultSentenceHtmlEn = parcel.readString()
                val resultSentenceHtmlJa = parcel.readString()

                val contextSentenceHtmlJa = parcel.readString()

                val sentenceHtmlEn = parcel.readString()
                val sentenceEn = parcel.readString()
                val sentenceJa = parcel.readString()

                val resultSentenceEn = parcel.readString()

                // With a size of 2, two choices are read one after another, and only then is
                // combinedAudioUrl read, so the choice loop must consume exactly what the writer
                // produced.
                val questionChoicesSize = parcel.readInt()
                val questionChoices = ArrayList<QuestionChoiceResponse>(questionChoicesSize)
                for (i in 0 until questionChoicesSize) {
                    // parcelableCreator returns the CREATOR of QuestionChoiceResponse, which reads
                    // one choice in the format its writeToParcel wrote.
                    questionChoices.add(kotlinx.parcelize.parcelableCreator<QuestionChoiceResponse>().createFromParcel(parcel))
                }

                val combinedAudioUrl = parcel.readString()
                val audioUrl = parcel.readString()

                val explanationHtml = parcel.readString()
                val answerSentencePartialHtml = parcel.readString()
                val descriptionJa = parcel.readString()

                val sentenceCommentaryEn = parcel.readString()
                val sentenceCommentaryJa = parcel.readString()

                // All these properties are non-null, so writeToParcel never writes a null string,
                // and for parcels it produced each readString returns a value; the !! asserts that
                // and throws NullPointerException otherwise.
                return QuestionData(
                    imageUrl = imageUrl!!,
                    questionId = questionId!!,
                    displayId = displayId!!,
                    audioTextEn = audioTextEn!!,
                    resultSentenceHtml = resultSentenceHtml!!,
                    audioContextSentenceHtmlEn = audioContextSentenceHtmlEn!!,
                    audioContextSentenceHtmlJa = audioContextSentenceHtmlJa!!,
                    audioSentenceEn = audioSentenceEn!!,
                    audioSentenceJa = audioSentenceJa!!,
                    resultSentenceHtmlEn = resultSentenceHtmlEn!!,
                    resultSentenceHtmlJa = resultSentenceHtmlJa!!,
                    contextSentenceHtmlJa = contextSentenceHtmlJa!!,
                    sentenceHtmlEn = sentenceHtmlEn!!,
                    sentenceEn = sentenceEn!!,
                    sentenceJa = sentenceJa!!,
                    resultSentenceEn = resultSentenceEn!!,
                    questionChoices = questionChoices,
                    combinedAudioUrl = combinedAudioUrl!!,
                    audioUrl = audioUrl!!,
                    explanationHtml = explanationHtml!!,
                    answerSentencePartialHtml = answerSentencePartialHtml!!,
                    descriptionJa = descriptionJa!!,
                    sentenceCommentaryEn = sentenceCommentaryEn!!,
                    sentenceCommentaryJa = sentenceCommentaryJa!!
                )
            }

            /**
             * Required by Parcelable.Creator so that typed arrays of QuestionData can be
             * allocated; slots start as null.
             */
            override fun newArray(size: Int): Array<QuestionData?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<QuestionData> = QuestionDataCreator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the outer fields first and the nested questions last;
     * PracticeListCellItemUiDataCreator reads in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bookName)
        dest.writeString(chapterName)

        // The enum goes out as its constant name, for example NONE becomes the string "NONE", and
        // the reader maps it back with QuestionType.valueOf.
        dest.writeString(questionType.name)
        dest.writeString(displayId)
        dest.writeString(questionTypeId)

        dest.writeString(audioTextHtmlEn)
        dest.writeString(audioTextHtmlJa)

        dest.writeString(audioContextSentenceHtmlEn)
        dest.writeString(audioContextSentenceHtmlJa)

        dest.writeString(resultSentenceHtmlEn)
        dest.writeString(resultSentenceHtmlJa)

        dest.writeString(storyAudioUrl)

        // Same count-then-elements layout as questionChoices; each QuestionData writes its own
        // fields, including its choices, before the next one starts.
        dest.writeInt(questions.size)
        questions.forEach { it.writeToParcel(dest, flags) }
    }

    /**
     * Reads the outer fields and then the nested questions in the order writeToParcel wrote them.
     */
    class PracticeListCellItemUiDataCreator : Parcelable.Creator<PracticeListCellItemUiData> {
        override fun createFromParcel(parcel: Parcel): PracticeListCellItemUiData {
            val bookName = parcel.readString()
            val chapterName = parcel.readString()

            // valueOf throws IllegalArgumentException if the string does not match a QuestionType
            // constant, so renaming a constant breaks reading a parcel that holds the old name.
            val questionType = QuestionType.valueOf(parcel.readString()!!)

            val displayId = parcel.readString()
            val questionTypeId = parcel.readString()

            val audioTextHtmlEn = parcel.readString()
            val audioTextHtmlJa = parcel.readString()

            val audioContextSentenceHtmlEn = parcel.readString()
            val audioContextSentenceHtmlJa = parcel.readString()

            val resultSentenceHtmlEn = parcel.readString()
            val resultSentenceHtmlJa = parcel.readString()

            val storyAudioUrl = parcel.readString()

            // Each pass through this loop consumes one full QuestionData, choices included, so the
            // parcel position after the loop is at the end of this object's data.
            val questionsSize = parcel.readInt()
            val questions = ArrayList<QuestionData>(questionsSize)
            for (i in 0 until questionsSize) {
                questions.add(QuestionData.CREATOR.createFromParcel(parcel))
            }

            // The !! assertions rely on writeToParcel never writing null, because every property
            // is non-null.
            return PracticeListCellItemUiData(
                bookName = bookName!!,
                chapterName = chapterName!!,
                questionType = questionType,
                displayId = displayId!!,
                questionTypeId = questionTypeId!!,
                audioTextHtmlEn = audioTextHtmlEn!!,
                audioTextHtmlJa = audioTextHtmlJa!!,
                audioContextSentenceHtmlEn = audioContextSentenceHtmlEn!!,
                audioContextSentenceHtmlJa = audioContextSentenceHtmlJa!!,
                resultSentenceHtmlEn = resultSentenceHtmlEn!!,
                resultSentenceHtmlJa = resultSentenceHtmlJa!!,
                storyAudioUrl = storyAudioUrl!!,
                questions = questions
            )
        }

        /**
         * Allocates an array of the requested size with null slots, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<PracticeListCellItemUiData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Static CREATOR field that Parcel looks up to unparcel PracticeListCellItemUiData, for
     * example when it is read back from a Bundle.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PracticeListCellItemUiData> = PracticeListCellItemUiDataCreator()
    }
}
