/*
 * Holds a list of ranks together with updatedAt, which stays a raw string and is never parsed into
 * a date.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.Rank;

public class CategoryRanksResponse {

    private List<Rank> ranks;

    @c_2("updated_at")
    private String updatedAt;

    public List<Rank> getRanks() {
        return ranks;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

}
