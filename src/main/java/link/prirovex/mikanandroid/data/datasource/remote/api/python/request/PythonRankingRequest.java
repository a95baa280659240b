/*
 * Builds a ranking request body for Gson. Callers chain setUuid, setUserId and setDailyScores on
 * one instance, and each setter returns this. setDailyScores turns the given daily records into
 * DailyScore entries whose fields carry the JSON keys.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.python.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import stats.DailyRecord;

public class PythonRankingRequest {

    /**
     * A non-static inner class, so each DailyScore holds a hidden reference to the request that
     * created it. setDailyScores creates them through that enclosing instance.
     */
    public class DailyScore {

        @SerializedName("category_name")
        private String categoryName;
        @SerializedName("daily_study_time")
        private int totalTime;
        @SerializedName("daily_study_word_count")
        private int totalStudyWords;

        public DailyScore(String categoryName, int totalTime, int totalStudyWords) {
            this.categoryName = categoryName;
            this.totalTime = totalTime;
            this.totalStudyWords = totalStudyWords;
        }
    }

    private String uuid;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("daily_scores")
    private List<DailyScore> dailyScores;

    public PythonRankingRequest setDailyScores(List<DailyRecord> dailyRecords) {
        List<DailyScore> scores = new ArrayList<>();
        for (DailyRecord dailyRecord : dailyRecords) {
            // Copies each record's category name, study time and study word count, keeping the
            // list's order. dailyRecords and each record's category must be non-null, or this
            // throws NullPointerException.
            scores.add(new DailyScore(dailyRecord.getCategory().getName(), dailyRecord.getStudyTime(), dailyRecord.getStudyWordCount()));
        }
        // Replaces any earlier list rather than appending to it.
        this.dailyScores = scores;
        return this;
    }

    public PythonRankingRequest setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public PythonRankingRequest setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
