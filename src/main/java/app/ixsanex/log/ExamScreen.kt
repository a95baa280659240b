/*
 * Gives each mock-exam screen a start-screen id and a route name, and finds a screen by its
 * start-screen id. Every *_RESULT entry has an empty id, so only the test entries, R1 and R4 have
 * ids to match.
 */
package app.ixsanex.log

/**
 * 模擬試験
 */
enum class ExamScreen(val startScreenId: String, val routeName: String) {
    PART_1_TEST("01FH9P3RBNFCQNSE9W524SQ2K8", "test_part1"),
    PART_2_TEST("01FH9P3RBPM7NCS527D1B0TRW7", "test_part2"),
    /**
     * PART_3_TEST and PART_4_TEST share one route, and one result entry serves both.
     */
    PART_3_TEST("01FH9P3RBPQZF68Y2PMWVB8ECD", "test_part3_and_part4"),
    PART_4_TEST("01FH9P3RBPY63MWR46VKCYCMQ5", "test_part3_and_part4"),
    PART_5_TEST("01FH9P3RBPH9JPEDJJMCYS5NZX", "test_part5"),
    PART_6_TEST("01FH9P3RBP5EK5M5W6J50GGH6Q", "test_part6"),
    PART_7_TEST("01FH9P3RBPSFT1HRY954FTP93T", "test_part7"),

    PART_1_TEST_RESULT("", "test_result_part1"),
    PART_2_TEST_RESULT("", "test_result_part2"),
    PART_3_AND_4_TEST_RESULT("", "test_result_part3_and_part4"),
    PART_5_TEST_RESULT("", "test_result_part5"),
    PART_6_TEST_RESULT("", "test_result_part6"),
    PART_7_TEST_RESULT("", "test_result_part7"),

    R4("01FR09M8M1REQMAKJSNWEWD0QV", "r4"),
    R4_TEST_RESULT("", "test_result_r4"),

    R1("01FR09M8M03GS2WAE0SNKEDFMZ", "r1"),
    R1_TEST_RESULT("", "test_result_r1");

    companion object {
        fun findByStartScreenId(id: String): ExamScreen? {
            // Entries are checked in declaration order. Only when none matches is
            // AAA_TEST_SCREEN_ID tried, which maps to PART_5_TEST. Any other id gives null.
            return values().firstOrNull { it.startScreenId == id } ?: when (id) {
                AAA_TEST_SCREEN_ID -> PART_5_TEST
                else -> null
            }
        }

        private const val AAA_TEST_SCREEN_ID = "01GRBB4VCX747EZA412E9214YN"
    }
}
