/*
 * Carries one integer from a server reply, the user's total learned word count.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

import hb.c_2;

public class PythonTotalLearnedCountResponse {
    @c_2("total_learned_word_count")
    private int totalLearnedCount;

    public int getTotalLearnedCount() {
        return totalLearnedCount;
    }
}
