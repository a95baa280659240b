/*
 * Maps a list of learning statistics records, each tied to a user and a category name, with a time
 * value, word count, optional score and server timestamps.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LearnStatsResponse {
    @SerializedName("learn_stats")
    private List<LearnStat> learnStats;

    public List<LearnStat> getLearnStats() {
        return learnStats;
    }

    public class LearnStat {
        private int id;
        @SerializedName("user_id")
        private int userId;
        @SerializedName("category_name")
        private String categoryName;
        /**
         * Filled from the JSON time key; the value is taken as the server sends it, with no unit
         * conversion here.
         */
        @SerializedName("time")
        private int timeSec;
        @SerializedName("num_of_words")
        private int numOfWords;
        /**
         * Boxed Integer, the only nullable number in the record, so a null score stays
         * distinguishable from a score of 0; callers that unbox it must check for null first.
         */
        @SerializedName("score")
        private Integer score;
        /**
         * Both timestamps stay raw strings, with no parsing here.
         */
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("updated_at")
        private String updatedAt;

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
