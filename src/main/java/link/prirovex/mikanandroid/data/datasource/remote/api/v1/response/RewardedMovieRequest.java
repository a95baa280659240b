/*
 * Request body kept in the response package, describing a screen name, a pro flag and the learning
 * categories under snake_case keys.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.LearningCategory;

public class RewardedMovieRequest {

    @SerializedName("screen")
    private String screen;
    @SerializedName("is_pro")
    private boolean isPro;
    @SerializedName("learning_categories")
    private List<LearningCategory> learningCategories;

    /**
     * Leaves screen and the list null and isPro false; Gson then omits the nulls unless set to
     * write them.
     */
    public RewardedMovieRequest() {
    }

    public RewardedMovieRequest(String screen, boolean isPro, List<LearningCategory> learningCategories) {
        this.screen = screen;
        this.isPro = isPro;
        this.learningCategories = learningCategories;
    }
}
