/*
 * Records one four-choice session: its start and end times, study type, and one input per shown
 * word with the chosen index, correctness, skip flag and grade. toSaveInput turns it into the API
 * input. Being Serializable, it and its records can be written as Java objects.
 */
package app.study2

import app.study.input.WordStudyType
import java.io.Serializable
import java.time.ZonedDateTime

class SaveWordFourChoiceDalvaZaInputs(
    val begin: ZonedDateTime,
    val end: ZonedDateTime,
    val wordStudyType: WordStudyType,
    val records: List<DalvaZaInput>,
) : Serializable {
    /**
     * Computed once at construction by integer division: records of 1500 and 700 ms give 2200 /
     * 1000 = 2 seconds. An empty list gives 0. It is left out of equals, hashCode and toString.
     */
    val durationSeconds = records.sumOf { it.displayedTimeMs } / 1000

    /**
     * ZonedDateTime equality also compares the zone, so the same instant in two zones counts as
     * different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveWordFourChoiceDalvaZaInputs) return false

        if (begin != other.begin) return false
        if (end != other.end) return false
        if (wordStudyType != other.wordStudyType) return false
        if (records != other.records) return false

        return true
    }

    override fun hashCode(): Int {
        var result = begin.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + wordStudyType.hashCode()
        result = 31 * result + records.hashCode()
        return result
    }

    override fun toString(): String {
        return "SaveWordFourChoiceDalvaZaInputsEntity(begin=$begin, end=$end" +
            ", wordStudyType=$wordStudyType, records=$records)"
    }

    /**
     * Defaults describe a word shown but not answered: no time, no selection, not correct, not
     * skipped, Unset grade. As a data class, equality covers all seven fields, evaluationType
     * included.
     */
    data class DalvaZaInput(
        val wordId: String,
        val choices: List<String>,
        val displayedTimeMs: Long = 0L,
        val selectedChoiceIndex: Int? = null,
        val isCorrect: Boolean = false,
        val isSkip: Boolean = false,
        val evaluationType: EvaluationType = EvaluationType.Unset,
    ) : Serializable {
        override fun toString(): String {
            return "SaveWordFourChoiceDalvaZaInput(wordId=$wordId, choices=$choices" +
                ", displayedTimeMs=$displayedTimeMs, selectedChoiceIndex=$selectedChoiceIndex" +
                ", isCorrect=$isCorrect, isSkip=$isSkip, evaluationType=$evaluationType)"
        }
    }
}
