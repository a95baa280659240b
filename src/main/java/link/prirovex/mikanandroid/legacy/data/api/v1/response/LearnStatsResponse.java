/*
 * Holds a list of learning stats. Each stat records a category name, a word count, a score, a time
 * value, and created and updated timestamps kept as strings.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

public class LearnStatsResponse {

    @c_2("learn_stats")
    private List<LearnStat> learnStats;

    public List<LearnStat> getLearnStats() {
        return learnStats;
    }

    /**
     * Non-static inner class, tied to an enclosing LearnStatsResponse.
     */
    public class LearnStat {

        @c_2("category_name")
        private String categoryName;

        @c_2("created_at")
        private String createdAt;

        private int id;

        @c_2("num_of_words")
        private int numOfWords;

        /**
         * Only score is boxed, so getScore can return null while the other numbers default to 0.
         */
        @c_2("score")
        private Integer score;

        /**
         * Stored as timeSec, and getTimeSec returns it unchanged without any unit conversion.
         */
        @c_2("time")
        private int timeSec;

        @c_2("updated_at")
        private String updatedAt;

        @c_2("user_id")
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
