/*
 * Gson request body carrying an optional user id, a uuid and a list of per-category daily scores,
 * filled through chained setters that each return this. Daily scores come from domain DailySummary
 * objects, reduced to category name, total time and total study words.
 */
package link.prirovex.mikanandroid.data.api.python.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.domain.model.DailySummary;

public class PythonRankingRequest {

    /**
     * Integer rather than int so it can stay null; Gson omits null fields by default, so an unset
     * id leaves user_id out of the body.
     */
    @SerializedName("user_id")
    private Integer userId;
    private String uuid;
    @SerializedName("daily_scores")
    private List<DailyScore> dailyScores;


    /**
     * Non-static, so instances can only be created from a request instance, as setDailyScores
     * does.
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

    public PythonRankingRequest setDailyScores(List<DailySummary> dailySummaries) {
        // Builds a new list on each call, replacing any earlier scores, with one entry per summary
        // in the same order; three summaries give three daily_scores entries. An empty list yields
        // an empty array, and a null list throws NullPointerException at the loop.
        List<DailyScore> dailyScores = new ArrayList<>();
        for (DailySummary summary: dailySummaries) {
            dailyScores.add(new DailyScore(summary.getCategory().getName(), summary.getTotalTime(), summary.getTotalStudyWords()));
        }
        this.dailyScores = dailyScores;
        return this;
    }

    public PythonRankingRequest setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public PythonRankingRequest setUuid(String uuid) {
        this.uuid = uuid;
        return  this;
    }

}
