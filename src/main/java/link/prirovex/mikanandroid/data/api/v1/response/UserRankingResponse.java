/*
 * Maps a user ranking response whose users array holds RankingData rows, each pairing a rank and
 * score values with a nested User. Callers read getData, then each row's getUser for identity,
 * icon, class year and flags. A user's school reuses SchoolRankingResponse.School, so both
 * rankings share one school shape. Every number and flag is a primitive, reading 0 or false when
 * absent, while strings and nested objects read as null.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserRankingResponse {

    /**
     * Bound to the users key although the field and getter are named data.
     */
    @SerializedName("users")
    List<RankingData> data;

    public List<RankingData> getData() {
        return data;
    }

    /**
     * Static nested class describing the ranked user, separate from the model User used in
     * UserResponse.
     */
    public static class User {
        @SerializedName("user_id")
        int userId;
        @SerializedName("name")
        String name;
        @SerializedName("icon_name")
        String iconName;
        @SerializedName("class_year")
        int classYear;
        @SerializedName("uuid")
        String uuid;
        /**
         * Uses the School type from SchoolRankingResponse, so any change to that class changes how
         * this field parses.
         */
        @SerializedName("school")
        SchoolRankingResponse.School school;
        @SerializedName("ambassador_flag")
        boolean ambassadorFlag;
        /**
         * Read from the pro key as a primitive, so a missing key reads as false.
         */
        @SerializedName("pro")
        boolean pro;

        public int getClassYear() {
            return classYear;
        }

        public String getIconName() {
            return iconName;
        }

        public String getName() {
            return name;
        }

        public SchoolRankingResponse.School getSchool() {
            return school;
        }

        public int getUserId() {
            return userId;
        }

        public String getUuid() {
            return uuid;
        }

        public boolean isAmbassadorFlag() {
            return ambassadorFlag;
        }

        public boolean isPro() {
            return pro;
        }
    }
    /**
     * Static nested class for one row; unlike the school ranking row it has no student count.
     */
    public static class RankingData {
        @SerializedName("rank")
        int rank;

        /**
         * Null when the row has no user object, so callers must check it before reading fields.
         */
        @SerializedName("user")
        User user;
        @SerializedName("study_word_count")
        int studyWordCount;
        @SerializedName("study_time")
        int studyTime;
        @SerializedName("score")
        int score;

        public int getRank() {
            return rank;
        }

        public int getScore() {
            return score;
        }

        public int getStudyTime() {
            return studyTime;
        }

        public int getStudyWordCount() {
            return studyWordCount;
        }

        public User getUser() {
            return user;
        }
    }
}
