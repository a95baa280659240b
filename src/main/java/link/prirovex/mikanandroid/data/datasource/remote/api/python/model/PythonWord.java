/*
 * Holds one word read from JSON as a read-only value. Gson fills the private fields through their
 * SerializedName keys, and the getters return them unchanged. There are no setters and no
 * constructor logic.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.python.model;

import com.google.gson.annotations.SerializedName;

/**
 * Word record read from JSON; fields without a SerializedName (id, choice1 to choice4) map by their own
 * field names.
 */
public class PythonWord {

    /**
     * Primitive int fields keep 0 when their key is missing from the JSON. A missing id,
     * categoryId or answerIndex therefore cannot be told apart from a real 0.
     */
    private int id;
    @SerializedName("japanese_label")
    private String japaneseLabel;
    @SerializedName("english_label")
    private String englishLabel;
    @SerializedName("phonetic_sign")
    private String phoneticSign;
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("section_id")
    private int sectionId;
    @SerializedName("word_index")
    private int wordIndex;
    /**
     * The JSON key part_id fills a field named wordPartId, read through getWordPartId, so the key
     * and the accessor name differ.
     */
    @SerializedName("part_id")
    private int wordPartId;
    @SerializedName("rank_id")
    private int rankId;
    /**
     * Kept as the server sends it, with no range check against the four choices here.
     */
    @SerializedName("answer_index")
    private int answerIndex;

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

    public int getId() {
        return id;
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

    public int getWordIndex() {
        return wordIndex;
    }

    public int getWordPartId() {
        return wordPartId;
    }

}
