/*
 * Captures one answered word in an online test: its id, the time taken and an evaluation value,
 * all set only by the constructor.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

public class OnlineTestWordResult {
    private int evaluation;
    private int time;
    private int wordId;

    public OnlineTestWordResult(int wordId, int time, int evaluation) {
        this.wordId = wordId;
        this.time = time;
        this.evaluation = evaluation;
    }
}
