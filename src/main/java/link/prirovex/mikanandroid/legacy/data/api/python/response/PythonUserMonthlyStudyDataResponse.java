/*
 * Holds a user's monthly study figures: score, study time and word count. Gson maps the study_time
 * and study_word_count keys onto the last two.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

import com.google.gson.annotations.SerializedName;

public class PythonUserMonthlyStudyDataResponse {
    private int score;
    @SerializedName("study_time")
    private int studyTime;
    @SerializedName("study_word_count")
    private int wordCount;

    public int getScore() {
        return score;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public int getWordCount() {
        return wordCount;
    }
}
