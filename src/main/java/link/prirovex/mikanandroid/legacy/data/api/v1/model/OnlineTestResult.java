/*
 * Holds a user's result for an online test: score, rank, standard score, best score and best
 * standard score, user count and creation time. Only score is a primitive; the boxed fields can
 * hold null. The creation time arrives as a string and is turned into a Date on demand.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;
import java.util.Date;

import link.prirovex.mikanandroid.legacy.utils.DateFormatter;

public class OnlineTestResult implements Serializable {
    @c_2("best_score") private Integer bestScore;
    @c_2("best_standard_score") private Float bestStandardScore;
    @c_2("created_at") private String createdAtStr;
    private Date createdAt;
    private Integer rank;
    private int score;
    @c_2("standard_score") private Float standardScore;
    @c_2("user_count") private Integer userCount;

    public Integer getBestScore() {
        return bestScore;
    }

    public Float getBestStandardScore() {
        return bestStandardScore;
    }

    /**
     * Parses createdAtStr with DateFormatter on the first call and caches the Date. If the parse
     * gives null, it is attempted again on every later call.
     */
    public Date getCreatedAt() {
        if (createdAt == null) {
            createdAt = DateFormatter.parseDate(createdAtStr);
        }
        return createdAt;
    }

    public Integer getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public Float getStandardScore() {
        return standardScore;
    }

    public Integer getUserCount() {
        return userCount;
    }
}
