package link.prirovex.mikanandroid.data.datasource.remote.api.python.model;

import hb.c_2;

/**
 * Word record read from JSON; fields without a c_2 name (id, choice1 to choice4) map by their own
 * field names.
 */
public class PythonWord {

    private int id;
    @c_2("japanese_label")
    private String japaneseLabel;
    @c_2("english_label")
    private String englishLabel;
    @c_2("phonetic_sign")
    private String phoneticSign;
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;
    @c_2("category_id")
    private int categoryId;
    @c_2("section_id")
    private int sectionId;
    @c_2("word_index")
    private int wordIndex;
    /**
     * The JSON key is part_id, while the Java field and getter say wordPartId.
     */
    @c_2("part_id")
    private int wordPartId;
    @c_2("rank_id")
    private int rankId;
    /**
     * Index of the correct choice among choice1 to choice4; the shown code does not fix whether it
     * counts from zero or one.
     */
    @c_2("answer_index")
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
