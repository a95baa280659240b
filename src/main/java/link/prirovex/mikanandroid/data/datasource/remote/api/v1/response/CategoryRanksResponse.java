/*
 * Parsed response with a list of ranks and the server's updated_at value, kept as unparsed text.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Rank;

public class CategoryRanksResponse {

    private List<Rank> ranks;

    @SerializedName("updated_at")
    private String updatedAt;

    public List<Rank> getRanks() {
        return ranks;
    }

    /**
     * Null when updated_at is missing.
     */
    public String getUpdatedAt() {
        return updatedAt;
    }
}
