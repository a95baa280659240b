/*
 * Holds one learning statistic: a date string, a category name, a word count and a time value. All
 * are set once by the constructor and read back by no method of the class.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

public class LearnStat {
    private String date;
    @c_2("category_name")
    private String categoryName;
    @c_2("num_of_words")
    private int numOfWords;
    @c_2("time")
    private int timeSec;

    public LearnStat(String date, String categoryName, int numOfWords, int timeSec) {
        this.date = date;
        this.categoryName = categoryName;
        this.numOfWords = numOfWords;
        this.timeSec = timeSec;
    }
}
