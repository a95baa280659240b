/*
 * Parsed response holding learning statistics under learn_stats; each entry records a category
 * name, word count, score, time, two timestamps and the owning user id.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LearnStatsResponse {

    @SerializedName("learn_stats")
    private List<LearnStat> learnStats;

    public List<LearnStat> getLearnStats() {
        return learnStats;
    }

    public class LearnStat {

        @SerializedName("category_name")
        private String categoryName;

        /**
         * Both timestamps are kept as raw strings, and parsing them is left to the caller.
         */
        @SerializedName("created_at")
        private String createdAt;

        private int id;

        @SerializedName("num_of_words")
        private int numOfWords;

        /**
         * Boxed so that a null or absent score stays null instead of becoming 0, unlike the int
         * fields in this class.
         */
        @SerializedName("score")
        private Integer score;

        /**
         * Read from the key time and stored as an int without conversion.
         */
        @SerializedName("time")
        private int timeSec;

        @SerializedName("updated_at")
        private String updatedAt;

        @SerializedName("user_id")
        private int userId;

        public String getCategoryName() {
            return categoryName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getId() {
            return id;
        }

        public int getNumOfWords() {
            return numOfWords;
        }

        public Integer getScore() {
            return score;
        }

        public int getTimeSec() {
            return timeSec;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public int getUserId() {
            return userId;
        }
    }
}
