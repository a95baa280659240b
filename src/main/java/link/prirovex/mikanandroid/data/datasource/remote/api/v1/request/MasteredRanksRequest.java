/*
 * Wraps a list of mastered ranks as a Gson request body under the JSON key mastered_ranks; the
 * list is kept as passed, not copied.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.MasteredRank;

public class MasteredRanksRequest {

    @SerializedName("mastered_ranks")
    private List<MasteredRank> masteredRanks;

    public MasteredRanksRequest(List<MasteredRank> masteredRanks) {
        this.masteredRanks = masteredRanks;
    }
}
