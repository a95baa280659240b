/*
 * Maps a rank list together with the time it was last updated.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.Rank;

public class CategoryRanksResponse {
    private List<Rank> ranks;
    /**
     * Kept as the raw string from the server; nothing here parses it into a date.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    public List<Rank> getRanks() {
        return ranks;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
