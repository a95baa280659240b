/*
 * Holds one word with English and Japanese labels, four choices with an answer index, and the
 * category, rank, section and part ids that place it.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model

import hb.c_2

class Word {
  @field:c_2("answer_index")
  var answerIndex = 0
    private set

  @field:c_2("category_id")
  var categoryId = 0
    private set

  /**
   * choice1 to choice4 and id carry no c_2 key, unlike the fields around them.
   */
  var choice1: String? = null
    private set

  var choice2: String? = null
    private set

  var choice3: String? = null
    private set

  var choice4: String? = null
    private set

  @field:c_2("english_label")
  var englishLabel: String? = null
    private set

  var id = 0
    private set

  @field:c_2("japanese_label")
  var japaneseLabel: String? = null
    private set

  @field:c_2("phonetic_sign")
  private var phoneticSign: String? = null

  @field:c_2("rank_id")
  var rankId = 0
    private set

  @field:c_2("section_id")
  var sectionId = 0
    private set

  @field:c_2("word_index")
  var wordIndex = 0
    private set

  /**
   * The property name wordPartId is paired with the key part_id.
   */
  @field:c_2("part_id")
  var wordPartId = 0
    private set
}
