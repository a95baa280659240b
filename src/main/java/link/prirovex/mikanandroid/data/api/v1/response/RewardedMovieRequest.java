/*
 * Builds the body that asks for a rewarded movie, holding the screen name, the pro flag and the
 * learning categories.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.LearningCategory;

public class RewardedMovieRequest {
    @SerializedName("is_pro")
    private boolean isPro;
    @SerializedName("learning_categories")
    private List<LearningCategory> learningCategories;
    @SerializedName("screen")
    private String screen;

    public RewardedMovieRequest(String screen, boolean isPro, List<LearningCategory> learningCategories) {
        this.screen = screen;
        this.isPro = isPro;
        this.learningCategories = learningCategories;
    }
    /**
     * The no-argument constructor leaves screen and the category list null and isPro false.
     */
    public RewardedMovieRequest() {

    }
}
