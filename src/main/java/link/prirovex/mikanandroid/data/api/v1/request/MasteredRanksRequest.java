/*
 * Wraps a list of mastered ranks as the request body, serialized by Gson under the mastered_ranks
 * key.
 */
package link.prirovex.mikanandroid.data.api.v1.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.MasteredRank;

public class MasteredRanksRequest {
    @SerializedName("mastered_ranks")
    private List<MasteredRank> masteredRanks;

    public MasteredRanksRequest(List<MasteredRank> masteredRanks) {
        this.masteredRanks = masteredRanks;
    }
}
