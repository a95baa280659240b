/*
 * Turns domain real-time test answers into a Gson request body: a test id plus a list of logs
 * under real_time_test_logs, with one log built from each answer.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.domain.model.RealTimeTestAnswer;

public class RealTimeTestResultRequest {

    /**
     * Written under its own field name, id; a null id is left out unless Gson is set to write
     * nulls.
     */
    private Integer id;

    @SerializedName("real_time_test_logs")
    List<RealTimeTestLog> realTimeTestLogs;

    public RealTimeTestResultRequest(Integer id, List<RealTimeTestAnswer> realTimeTestLogs) {
        this.id = id;
        this.realTimeTestLogs = new ArrayList<>();
        // Copies answers in order into new logs; an empty list gives an empty log list, and a null
        // list throws NullPointerException here.
        for (RealTimeTestAnswer log : realTimeTestLogs) {
            // Every log is sent with an answer time of 1, whatever the answer.
            this.realTimeTestLogs.add(new RealTimeTestLog(log.getQuestionId(), log.isCorrect(), log.getAnswer(), 1f));
        }
    }

    public class RealTimeTestLog {

        @SerializedName("real_time_test_question_id")
        Integer id;

        @SerializedName("is_correct")
        boolean isCorrect;

        String answer;

        @SerializedName("answer_time")
        float answerTime;

        public RealTimeTestLog(Integer id, boolean isCorrect, String answer, float answerTime) {
            this.id = id;
            this.isCorrect = isCorrect;
            this.answer = answer;
            this.answerTime = answerTime;
        }
    }
}
