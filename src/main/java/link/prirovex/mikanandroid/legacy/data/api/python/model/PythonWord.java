/*
 * Read-only model of one quiz word: its labels, phonetic sign, four answer choices and the ids
 * placing it within a category, section and rank. Fields are filled through their SerializedName
 * keys and only exposed through getters.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.model;

import hb.SerializedName;

public class PythonWord {
    public int getAnswerIndex() {
        return answerIndex;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getChoice1() {
        return choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public String getChoice4() {
        return choice4;
    }

    public String getEnglishLabel() {
        return englishLabel;
    }

    public String getJapaneseLabel() {
        return japaneseLabel;
    }

    public String getPhoneticSign() {
        return phoneticSign;
    }

    public int getRankId() {
        return rankId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getId() {
        return id;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public int getWordPartId() {
        return wordPartId;
    }

    /**
     * Kept as given; which numbering it uses is not checked here.
     */
    @SerializedName("answer_index")
    private int answerIndex;

    @SerializedName("category_id")
    private int categoryId;

    /**
     * These four have no annotation, so their JSON keys match the field names.
     */
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;

    @SerializedName("english_label")
    private String englishLabel;

    @SerializedName("japanese_label")
    private String japaneseLabel;

    @SerializedName("phonetic_sign")
    private String phoneticSign;

    @SerializedName("rank_id")
    private int rankId;

    @SerializedName("section_id")
    private int sectionId;

    /**
     * No annotation, so it maps from the key "id".
     */
    private int id;

    @SerializedName("word_index")
    private int wordIndex;

    /**
     * The JSON key is part_id, not word_part_id, so renaming the annotation would break the
     * mapping.
     */
    @SerializedName("part_id")
    private int wordPartId;
}
