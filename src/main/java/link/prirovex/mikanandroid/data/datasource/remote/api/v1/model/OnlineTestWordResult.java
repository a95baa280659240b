/*
 * Carries one word's result for serialization; the id argument fills the field wordId.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

public class OnlineTestWordResult {
    private int wordId;
    private int time;
    private int evaluation;

    public OnlineTestWordResult(int id, int time, int evaluation) {
        this.wordId = id;
        this.time = time;
        this.evaluation = evaluation;
    }
}
