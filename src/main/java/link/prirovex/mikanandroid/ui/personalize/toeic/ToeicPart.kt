/*
 * Maps each TOEIC practice part to the screen id that starts it and the navigation route it uses.
 * Parts 3 and 4 share one route and one result entry.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic

enum class ToeicPart(
    val startScreenId: String,
    val routeName: String,
) {
    // 演習開始画面
    PART_1_TEST("01FH9P3RBNFCQNSE9W524SQ2K8", "personalize_test_part1"),
    PART_2_TEST("01FH9P3RBPM7NCS527D1B0TRW7", "personalize_test_part2"),
    PART_3_TEST("01FH9P3RBPQZF68Y2PMWVB8ECD", "personalize_test_part3_and_part4"),
    PART_4_TEST("01FH9P3RBPY63MWR46VKCYCMQ5", "personalize_test_part3_and_part4"),
    PART_5_TEST("01FH9P3RBPH9JPEDJJMCYS5NZX", "personalize_test_part5"),
    PART_6_TEST("01FH9P3RBP5EK5M5W6J50GGH6Q", "personalize_test_part6"),
    PART_7_TEST("01FH9P3RBPSFT1HRY954FTP93T", "personalize_test_part7"),
    // 演習後の結果画面
    PART_1_TEST_RESULT("", "personalize_test_result_part1"),
    PART_2_TEST_RESULT("", "personalize_test_result_part2"),
    PART_3_AND_4_TEST_RESULT("", "personalize_test_result_part3_and_part4"),
    PART_5_TEST_RESULT("", "personalize_test_result_part5"),
    PART_6_TEST_RESULT("", "personalize_test_result_part6"),
    PART_7_TEST_RESULT("", "personalize_test_result_part7");

    companion object {
        /**
         * Returns the first entry whose start id equals the given id, or null when none does.
         */
        fun findByStartScreenId(id: String): ToeicPart? {
            return entries.find { it.startScreenId == id }
        }
    }
}
