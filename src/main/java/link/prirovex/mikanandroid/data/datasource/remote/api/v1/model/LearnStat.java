/*
 * Carries one study record for serialization: a date, a category name, a word count, and a study
 * time under the JSON key time. Its constructor sets all four fields, and it has no getters.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

public class LearnStat {

    private String date;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("num_of_words")
    private int numOfWords;

    @SerializedName("time")
    private int timeSec;

    public LearnStat(String date, String categoryName, int numOfWords, int timeSec) {
        this.date = date;
        this.categoryName = categoryName;
        this.numOfWords = numOfWords;
        this.timeSec = timeSec;
    }
}
