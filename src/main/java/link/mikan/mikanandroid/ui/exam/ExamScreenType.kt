/*
 * Maps the question type id of an exam's first question unit to the test screen and navigation
 * route to show.
 */
package link.mikan.mikanandroid.ui.exam

enum class ExamScreenType(
    val startScreenId: String,
    val routeName: String,
) {
    PHRASE_TEST(startScreenId = "01G1FQGV4TBBF6Z6Z5A7JC18CQ", routeName = "phrase_test"),
    SENTENCE_TEST(startScreenId = "01G1FQGX5AYJFJ32W4QQ9DCBSY", routeName = "sentence_test"),
    PHRASE_TEST_RESULT(startScreenId = "", routeName = "phrase_test_result"),
    SENTENCE_TEST_RESULT(startScreenId = "", routeName = "sentence_test_result"),
    ;

    companion object {
        const val BUNTAN_QUESTION_TYPE_ID = "01GRBB4SYACFSW9AXTAQVEMN91"

        fun fromStartScreenId(id: String): ExamScreenType? {
            // Result entries have an empty id, so an empty input matches PHRASE_TEST_RESULT, the
            // first such entry.
            val type = entries.find { it.startScreenId == id }
            // 単文の問題タイプIDは SENTENCE_TEST として扱う
            if (type == null && id == BUNTAN_QUESTION_TYPE_ID) return SENTENCE_TEST
            return type
        }
    }
}
