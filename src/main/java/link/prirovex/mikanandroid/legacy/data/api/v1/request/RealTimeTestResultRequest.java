/*
 * Builds a request from an id and a list of i_2 results. The constructor turns each result into a
 * RealTimeTestLog and keeps the logs in list order.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.request;

import hb.c_2;

import java.util.ArrayList;
import java.util.List;

import ll.i_2;

public class RealTimeTestResultRequest {

    private Integer id;

    @c_2("real_time_test_logs")
    List<RealTimeTestLog> realTimeTestLogs;

    /**
     * An empty list gives an empty log list. A null list throws NullPointerException in the loop.
     */
    public RealTimeTestResultRequest(Integer id, List<i_2> wordResults) {
        this.id = id;
        this.realTimeTestLogs = new ArrayList<>();

        for (i_2 result : wordResults) {
            // The result's b(), e() and d() fill id, isCorrect and answer. The answerTime is
            // always 1f here, whatever the result holds.
            realTimeTestLogs.add(new RealTimeTestLog(result.b(), result.e(), result.d(), 1f));
        }
    }

    /**
     * Non-static inner class, so each log is tied to an enclosing request instance.
     */
    public class RealTimeTestLog {

        @c_2("real_time_test_question_id")
        Integer id;

        @c_2("is_correct")
        boolean isCorrect;

        String answer;

        @c_2("answer_time")
        float answerTime;

        public RealTimeTestLog(Integer id, boolean isCorrect, String answer, float answerTime) {
            this.id = id;
            this.isCorrect = isCorrect;
            this.answer = answer;
            this.answerTime = answerTime;
        }

    }

}
