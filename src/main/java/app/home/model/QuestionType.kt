/*
 * Maps each question type to a fixed string id. findByTypeId goes the other way, from an id back
 * to its entry, by checking entries in declaration order.
 */
package app.home.model

enum class QuestionType(val questionTypeId: String) {
    TOEIC_PART_1("01FH9P3RBNFCQNSE9W524SQ2K8"),
    TOEIC_PART_2("01FH9P3RBPM7NCS527D1B0TRW7"),
    TOEIC_PART_3("01FH9P3RBPQZF68Y2PMWVB8ECD"),
    TOEIC_PART_4("01FH9P3RBPY63MWR46VKCYCMQ5"),
    TOEIC_PART_5("01FH9P3RBPH9JPEDJJMCYS5NZX"),
    TOEIC_PART_6("01FH9P3RBP5EK5M5W6J50GGH6Q"),
    TOEIC_PART_7("01FH9P3RBPSFT1HRY954FTP93T"),

    R1("01FR09M8M03GS2WAE0SNKEDFMZ"),
    R2("01FR09M8M1AYJX2KMXVGCWKS5K"),
    R3("01FR09M8M10EW0GBA5FHS0VEWF"),
    R4("01FR09M8M1REQMAKJSNWEWD0QV"),
    R5("01FSRRZJ3R716RSE6M2978QG6H"),
    R6("01GHDFBMS1JAZER7M0N9D9F9QG"),
    L1("01FR09M8KT749Q5X03PJXMF1S2"),
    L2("01FR09M8M07V6TV1J5SKB47JRZ"),
    L3("01FR09M8M0S1R70AR49AN96XN5"),
    L4("01FR09M8M0D8V468HR8RJ8HDMS"),
    L5("01FV19GZYW82DAQKA6J426NWVJ"),
    L6("01FR09M8M0B615HAVKPK6W2HPM"),
    L7("01FR09M8M0XRJ8GABVRTDN5BMH"),

    AAA("01GRBB4VCX747EZA412E9214YN"),

    NONE("");


    companion object {
        /**
         * Linear scan over values(), which allocates a fresh array on each call. It returns the
         * first entry whose id equals typeId, and an id matching no entry gives null rather than a
         * default entry.
         */
        fun findByTypeId(typeId: String): QuestionType? {
            values().forEach {
                if (it.questionTypeId == typeId) return it
            }
            return null
        }
    }
}
