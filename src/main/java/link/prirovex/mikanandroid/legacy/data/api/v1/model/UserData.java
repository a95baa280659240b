/*
 * Carries one user's rank, score, study totals and learning flags, plus the nested User. Every
 * value is read-only except hasReceivedNotification, which setHasReceivedNotification can change
 * after construction.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

public class UserData {

    /**
     * The fields rank, score, standardScore, studyTime and studyWordCount are boxed. Each of their
     * getters may return null, so callers must check before unboxing.
     */
    private Integer rank;

    private Integer score;

    @c_2("standard_score")
    private Float standardScore;

    @c_2("study_time")
    private Integer studyTime;

    @c_2("study_word_count")
    private Integer studyWordCount;

    private User user;

    /**
     * Both flags start false and stay false unless something assigns them.
     */
    @c_2("has_learned")
    private boolean hasLearned = false;

    @c_2("has_received_notification")
    private boolean hasReceivedNotification = false;

    public Integer getRank() {
        return rank;
    }

    public Integer getScore() {
        return score;
    }

    public Float getStandardScore() {
        return standardScore;
    }

    public Integer getStudyTime() {
        return studyTime;
    }

    public Integer getStudyWordCount() {
        return studyWordCount;
    }

    public User getUser() {
        return user;
    }

    public boolean hasLearned() {
        return hasLearned;
    }

    public boolean hasReceivedNotification() {
        return hasReceivedNotification;
    }

    public void setHasReceivedNotification(boolean hasReceivedNotification) {
        this.hasReceivedNotification = hasReceivedNotification;
    }

}
