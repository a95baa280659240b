/*
 * Holds one online test result read from JSON. The nullable numbers use boxed types, so a missing
 * key reads as null rather than 0.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import link.prirovex.mikanandroid.utils.DateParser;

public class OnlineTestResult implements Serializable {

    private int score;

    @SerializedName("standard_score")
    private Float standardScore;

    @SerializedName("best_score")
    private Integer bestScore;

    @SerializedName("best_standard_score")
    private Float bestStandardScore;

    @SerializedName("created_at")
    private String createdAtStr;
    /**
     * A cache filled from createdAtStr on the first getCreatedAt call; until then it is null.
     */
    private Date createdAt;

    @SerializedName("user_count")
    private Integer userCount;
    private Integer rank;

    public Integer getBestScore() {
        return bestScore;
    }

    public Float getBestStandardScore() {
        return bestStandardScore;
    }

    public Date getCreatedAt() {
        // Parses lazily and keeps the result. If DateParser returns null, the parse runs again on
        // each call.
        if (createdAt == null) {
            createdAt = DateParser.parse(createdAtStr);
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
