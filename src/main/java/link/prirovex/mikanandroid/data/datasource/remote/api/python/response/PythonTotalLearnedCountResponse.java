package link.prirovex.mikanandroid.data.datasource.remote.api.python.response;

import hb.c_2;

/**
 * A missing key leaves the count at 0, the same as a real zero.
 */
public class PythonTotalLearnedCountResponse {

    @c_2("total_learned_word_count")
    private int totalLearnedCount;

    public int getTotalLearnedCount() {
        return totalLearnedCount;
    }

}
