/*
 * Carries a single integer ranking position from a server reply.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

public class PythonRankingResponse {
    private int ranking;

    public int getRanking() {
        return ranking;
    }
}
