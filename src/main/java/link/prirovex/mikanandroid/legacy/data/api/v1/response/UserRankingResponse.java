/*
 * Describes a user ranking as a list of entries, each pairing rank, score, study time and
 * studied-word count with a User record whose school type is taken from SchoolRankingResponse.
 * Fields are package-private with no setters, so code in this package may read them directly.
 * Unset ints read as 0, unset booleans as false, and unset references as null.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

public class UserRankingResponse {

    /**
     * Stays null, not empty, when nothing assigns it, so callers of getData() should check it
     * before iterating.
     */
    @c_2("users")
    List<RankingData> data;

    public List<RankingData> getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer UserRankingResponse, unlike the inner
     * classes in TokenResponse.
     */
    public static class RankingData {

        @c_2("rank")
        int rank;

        @c_2("score")
        int score;

        /**
         * Its unit is not stated here, and a 0 cannot be told apart from a value that was never
         * set.
         */
        @c_2("study_time")
        int studyTime;

        @c_2("study_word_count")
        int studyWordCount;

        /**
         * May be null, so chained calls such as getUser().getName() need a check first.
         */
        @c_2("user")
        User user;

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

    public static class User {

        @c_2("ambassador_flag")
        boolean ambassadorFlag;

        @c_2("class_year")
        int classYear;

        @c_2("icon_name")
        String iconName;

        @c_2("name")
        String name;

        @c_2("pro")
        boolean pro;

        @c_2("school")
        SchoolRankingResponse.School school;

        @c_2("user_id")
        int userId;

        @c_2("uuid")
        String uuid;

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

}
