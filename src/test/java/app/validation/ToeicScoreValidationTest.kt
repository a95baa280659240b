/*
 * isValidToeicScore accepts text only for whole numbers from 0 to 990 in steps of five: 995 is
 * over the top, 551 is off the step, and empty, negative or mixed text fails.
 */
package app.validation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ToeicScoreValidationTest {
    @Test fun acceptsScoresInStepsOfFiveUpTo990() {
        assertTrue(isValidToeicScore("0"))
        assertTrue(isValidToeicScore("550"))
        assertTrue(isValidToeicScore("990"))
    }

    @Test fun rejectsOutOfRangeOffStepAndNonNumeric() {
        assertFalse(isValidToeicScore("995"))
        assertFalse(isValidToeicScore("551"))
        assertFalse(isValidToeicScore(""))
        assertFalse(isValidToeicScore("-5"))
        assertFalse(isValidToeicScore("5a0"))
    }
}
