package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import wk.j_2;

public class RewardedMovieResponse {

    @SerializedName("advertisement")
    private j_2 rewardedMovie;

    /**
     * May be null when nothing was filled in.
     */
    public j_2 getRewardedMovie() {
        return rewardedMovie;
    }
}
