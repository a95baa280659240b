/*
 * Carries a screen name, a pro flag and a list of learning categories. The three-argument
 * constructor sets all three together.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.LearningCategory;

public class RewardedMovieRequest {

    @c_2("screen")
    private String screen;

    @c_2("is_pro")
    private boolean isPro;

    @c_2("learning_categories")
    private List<LearningCategory> learningCategories;

    /**
     * The no-argument constructor leaves screen and the list null and isPro false.
     */
    public RewardedMovieRequest() {}

    public RewardedMovieRequest(String screen, boolean isPro, List<LearningCategory> learningCategories) {
        this.screen = screen;
        this.isPro = isPro;
        this.learningCategories = learningCategories;
    }

}
