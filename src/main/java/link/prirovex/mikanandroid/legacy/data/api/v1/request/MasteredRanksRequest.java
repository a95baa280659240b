/*
 * Wraps a list of mastered ranks in a request object. The constructor keeps the given list
 * reference, not a copy.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.request;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.MasteredRank;

public class MasteredRanksRequest {

    @c_2("mastered_ranks")
    private List<MasteredRank> masteredRanks;

    public MasteredRanksRequest(List<MasteredRank> masteredRanks) {
        this.masteredRanks = masteredRanks;
    }

}
