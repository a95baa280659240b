/*
 * Plain class describing one word entry: its category, rank, section and part ids, index, English
 * and Japanese labels, four choice strings and an answer index. It has no constructor parameters,
 * and every property is a val with a zero or null default.
 */
package link.prirovex.mikanandroid.data.api.v1.model

import com.google.gson.u.c

class Word {
    @c("answer_index")
    val answerIndex: Int = 0

    @c("category_id")
    val categoryId: Int = 0

    val choice1: String? = null
    val choice2: String? = null
    val choice3: String? = null
    val choice4: String? = null

    @c("english_label")
    val englishLabel: String? = null

    val id: Int = 0

    @c("japanese_label")
    val japaneseLabel: String? = null

    @c("phonetic_sign")
    private val phoneticSign: String? = null

    @c("rank_id")
    val rankId: Int = 0

    @c("section_id")
    val sectionId: Int = 0

    @c("part_id")
    val wordPartId: Int = 0

    @c("word_index")
    val wordIndex: Int = 0
}
