/*
 * Builds the body of a ranking request. Fluent setters fill in a user id, a uuid and a list of
 * per-category daily scores converted from stored study records. Each setter returns the same
 * instance, so calls can be chained in any order.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.request;

import hb.c_2;

import java.util.ArrayList;
import java.util.List;

import storage.DailyStudyRecord;

public class PythonRankingRequest {
    @c_2("daily_scores")
    private List<DailyScore> dailyScores;
    @c_2("user_id")
    private Integer userId;
    private String uuid;

    /**
     * Replaces any earlier list with a new one holding one DailyScore per record, in the records'
     * order. Each record's category must be non-null because its name is read. An empty input
     * gives an empty list.
     */
    public PythonRankingRequest setDailyScores(List<DailyStudyRecord> dailyScores) {
        List<DailyScore> result = new ArrayList<>();
        for (DailyStudyRecord dailyScore: dailyScores) {
            result.add(new DailyScore(dailyScore.getCategory().getName(), dailyScore.getStudyTime(), dailyScore.getWordCount()));
        }
        this.dailyScores = result;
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

    /**
     * Inner (non-static) class, so each instance belongs to an enclosing request. It holds one
     * category's name, study time and word count.
     */
    public class DailyScore {
        @c_2("category_name")
        private String categoryName;
        @c_2("daily_study_time")
        private int totalTime;
        @c_2("daily_study_word_count")
        private int totalStudyWords;

        public DailyScore(String categoryName, int totalTime, int totalStudyWords) {
            this.categoryName = categoryName;
            this.totalTime = totalTime;
            this.totalStudyWords = totalStudyWords;
        }
    }
}
