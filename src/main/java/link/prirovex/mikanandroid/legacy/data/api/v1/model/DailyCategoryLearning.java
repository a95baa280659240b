/*
 * Holds one day's learning in one category: category id, number of words, time and a date string.
 * All four are set once by the constructor, and the class has no getters or setters.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

public class DailyCategoryLearning {
    @c_2("category_id")
    private int categoryId;
    @c_2("num_of_words")
    private int numOfWords;
    private int time;
    private String date;

    public DailyCategoryLearning(int categoryId, int numOfWords, int time, String date) {
        this.categoryId = categoryId;
        this.numOfWords = numOfWords;
        this.time = time;
        this.date = date;
    }
}
