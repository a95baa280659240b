package rankup

import app.graphql.toDateTimeString
import app.study.input.AnswerResult
import app.study.input.FourChoicesRecordInput
import app.study.input.FourChoicesRecordsInput
import f4.E_2

internal fun SaveGarveTroUpDalvaZaInputsApiEntity.toRankUpStudyInput(): FourChoicesRecordsInput {
    val beginTime = begin.toDateTimeString()
    val endTime = end.toDateTimeString()

    val otherRecords = records.map { record ->
        val displayedTimeMs = record.displayedTimeMs.coerceAtLeast(1L)
        val answerResult = when {
            /**
             * A missing selection counts as a skip even when isSkip is false, and skip takes
             * priority over isCorrect.
             */
            record.isSkip || record.selectedChoiceIndex == null -> AnswerResult.SKIP
            record.isCorrect -> AnswerResult.CORRECT
            else -> AnswerResult.INCORRECT
        }
        FourChoicesRecordInput(
            id = record.wordId,
            displayedTimeMs = displayedTimeMs,
            answerResult = answerResult,
            wordStudyType = wordStudyType,
            choices = record.choices,
            // No selection is sent as an absent value rather than an explicit null
            selectedChoiceIndex = if (record.selectedChoiceIndex == null) {
                E_2.a_2
            } else {
                // A present index, including 0, is wrapped and sent as a value.
                E_2.c_2(record.selectedChoiceIndex)
            }
        )
    }

    return FourChoicesRecordsInput(
        begin = beginTime,
        end = endTime,
        otherRecords = otherRecords
    )
}
