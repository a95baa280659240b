/*
 * Holds one day's study time and word count with a date string; the SerializedName annotations map
 * study_time and study_word_count onto the differently named fields, while date keeps its own
 * name.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.model;

import hb.SerializedName;

public class PythonDailyData {

    @SerializedName("study_time")
    private int studyTime;

    @SerializedName("study_word_count")
    private int wordCount;

    private String date;

    public PythonDailyData(String date, int studyTime, int wordCount) {
        this.date = date;
        this.studyTime = studyTime;
        this.wordCount = wordCount;
    }
}
