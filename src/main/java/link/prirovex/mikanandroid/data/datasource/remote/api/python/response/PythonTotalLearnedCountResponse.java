/*
 * Reads one count from the JSON key total_learned_word_count; a missing key leaves it 0.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.python.response;

import com.google.gson.annotations.SerializedName;

public class PythonTotalLearnedCountResponse {

    @SerializedName("total_learned_word_count")
    private int totalLearnedCount;

    public int getTotalLearnedCount() {
        return totalLearnedCount;
    }

}
