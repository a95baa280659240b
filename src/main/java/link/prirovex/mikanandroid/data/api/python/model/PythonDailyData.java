/*
 * Gson payload holding a date string, a study time and a word count under snake_case keys; it has
 * no getters and is filled only through its constructor.
 */
package link.prirovex.mikanandroid.data.api.python.model;

import com.google.gson.annotations.SerializedName;

public class PythonDailyData {

    private String date;
    @SerializedName("study_time")
    private int studyTime;
    @SerializedName("study_word_count")
    private int wordCount;

    public PythonDailyData(String date, int studyTime, int wordCount) {
        this.date = date;
        this.studyTime = studyTime;
        this.wordCount = wordCount;
    }

}
