/*
 * Gson model of a quiz word: four answer choices, English and Japanese labels, a phonetic sign,
 * and the section, rank, part and category ids it belongs to. Every property has a private setter,
 * so Gson fills them by reflection and other code can only read them.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model

import com.google.gson.annotations.SerializedName

class Word() {
    // id
    var id: Int = 0
        /**
         * Properties without SerializedName, such as id and choice1 to choice4, map to JSON keys
         * with the same name as the property.
         */
        private set

    // 選択肢
    var choice1: String? = null
        private set

    // 選択肢
    var choice2: String? = null
        private set

    // 選択肢
    var choice3: String? = null
        private set

    // 選択肢
    var choice4: String? = null
        private set

    // 表記
    @SerializedName("english_label")
    var englishLabel: String? = null
        private set

    // 意味
    @SerializedName("japanese_label")
    var japaneseLabel: String? = null
        private set

    // phonetic_sign
    @SerializedName("phonetic_sign")
    var phoneticSign: String? = null
        private set

    // section_id
    @SerializedName("section_id")
    var sectionId: Int = 0
        private set

    @SerializedName("word_index")
    var wordIndex: Int = 0
        private set

    // answer_index
    @SerializedName("answer_index")
    var answerIndex: Int = 0
        private set

    // part_id
    @SerializedName("part_id")
    var wordPartId: Int = 0
        private set

    // rank_id
    @SerializedName("rank_id")
    var rankId: Int = 0
        private set

    // category_id
    @SerializedName("category_id")
    var categoryId: Int = 0
        private set
}
