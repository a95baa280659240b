/*
 * Word entry mapped by Gson from the API and exposed through read-only getters: snake_case JSON
 * keys map to camelCase fields, while id and choice1 to choice4 keep their own names. Since there
 * is no setter, any key missing from the JSON leaves its field at the Java default of 0 or null.
 */
package link.prirovex.mikanandroid.data.api.python.model;

import com.google.gson.annotations.SerializedName;

public class PythonWord {

    private int id;
    @SerializedName("word_index")
    private int wordIndex;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("section_id")
    private int sectionId;
    /**
     * JSON "part_id" is stored in wordPartId, so getWordPartId is the accessor that returns it.
     */
    @SerializedName("part_id")
    private int wordPartId;
    @SerializedName("rank_id")
    private int rankId;
    @SerializedName("english_label")
    private String englishLabel;
    @SerializedName("japanese_label")
    private String japaneseLabel;
    @SerializedName("phonetic_sign")
    private String phoneticSign;
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;
    /**
     * Stored as sent, with no range check against the four choices.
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
