package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

import wk.j_2;

public class RewardedMovieResponse {

    @c_2("advertisement")
    private j_2 rewardedMovie;

    /**
     * May be null when nothing was filled in.
     */
    public j_2 getRewardedMovie() {
        return rewardedMovie;
    }
}
