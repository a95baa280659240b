/*
 * Holds how many chapters in a section reach one proficiency level; the nested enum maps stored
 * strings back to levels.
 */
package app.content

/**
 * ある章の中で特定の熟練度を持つチャプターの個数
 *
 * @param totalCount ある章の中で特定の熟練度を持つチャプターの個数
 * @param proficiency 熟練度
 */
data class ChapterProficiency constructor(val totalCount: Int, val proficiency: ProficiencyLevel) {
    enum class ProficiencyLevel(val rawValue: String) {
        NONE(rawValue = "NONE"),
        WEAK(rawValue = "WEAK"),
        GOOD(rawValue = "GOOD"),
        GREAT(rawValue = "GREAT"),
        EXCELLENT(rawValue = "EXCELLENT");

        companion object {
            /**
             * Compares each rawValue exactly, case included, in declaration order, and returns
             * NONE for any string with no match: "good" or "" gives NONE, so NONE also stands for
             * an unknown value.
             */
            fun fromRawValue(rawValue: String): ProficiencyLevel {
                entries.forEach {
                    if (it.rawValue == rawValue)
                        return it
                }
                return NONE
            }
        }

    }
}
