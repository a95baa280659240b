/*
 * Maps each study screen to a route name and, for screens that open from content, to the id that
 * selects them. Entries come in pairs: a screen with a non-empty start id, then its result screen
 * with an empty id, which is reached only by its route name. The companion lookup turns an id from
 * fetched data into an entry. It falls back to PART_5_TEST for one extra id and to null for
 * anything else.
 */
package link.prirovex.mikanandroid.ui.ixsanex

/**
 * startScreenId must equal a question type id exactly to match, and routeName is a separate key
 * that is never derived from it.
 */
enum class IxsanexRoutes(val startScreenId: String, val routeName: String) {
    R1("01FR09M8M03GS2WAE0SNKEDFMZ", "r1"),
    R1_TEST_RESULT("", routeName = "test_result_r1"),
    R2("01FR09M8M1AYJX2KMXVGCWKS5K", "r2"),
    R2_TEST_RESULT("", routeName = "test_result_r2"),
    R3("01FR09M8M10EW0GBA5FHS0VEWF", "r3"),
    R3_TEST_RESULT("", routeName = "test_result_r3"),
    R4("01FR09M8M1REQMAKJSNWEWD0QV", "r4"),
    R4_TEST_RESULT("", routeName = "test_result_r4"),
    R5("01FSRRZJ3R716RSE6M2978QG6H", "r5"),
    R5_TEST_RESULT("", routeName = "test_result_r5"),
    R6("01GHDFBMS1JAZER7M0N9D9F9QG", "r6"),
    R6_TEST_RESULT("", routeName = "test_result_r6"),

    L1("01FR09M8KT749Q5X03PJXMF1S2", "l1"),
    L1_TEST_RESULT("", routeName = "test_result_l1"),
    L2("01FR09M8M07V6TV1J5SKB47JRZ", "l2"),
    L2_TEST_RESULT("", routeName = "test_result_l2"),
    L3("01FR09M8M0S1R70AR49AN96XN5", "l3"),
    L3_TEST_RESULT("", routeName = "test_result_l3"),
    L4("01FR09M8M0D8V468HR8RJ8HDMS", "l4"),
    L4_TEST_RESULT("", routeName = "test_result_l4"),
    L5("01FV19GZYW82DAQKA6J426NWVJ", "l5"),
    L5_TEST_RESULT("", routeName = "test_result_l5"),
    L6("01FR09M8M0B615HAVKPK6W2HPM", "l6"),
    L6_TEST_RESULT("", routeName = "test_result_l6"),
    L7("01FR09M8M0XRJ8GABVRTDN5BMH", "l7"),
    L7_TEST_RESULT("", routeName = "test_result_l7"),

    /**
     * PART_5_TEST is also what the AAA test screen id resolves to, through the fallback in
     * fromStartScreenId.
     */
    PART_5_TEST("01FH9P3RBPH9JPEDJJMCYS5NZX", "test_part5"),
    PART_5_TEST_RESULT("", routeName = "test_result_part5"),
    ;

    companion object {
        /**
         * This id belongs to no entry, so the search over entries can never return it; only the
         * fallback maps it.
         */
        private const val AAA_TEST_SCREEN_ID = "01GRBB4VCX747EZA412E9214YN"

        // The AAA test screen has no route of its own and is shown as the part 5 test.
        fun fromStartScreenId(id: String) = entries.find { it.startScreenId == id }
            ?: if (id == AAA_TEST_SCREEN_ID) PART_5_TEST else null
    }
}
