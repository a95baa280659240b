/*
 * Converts domain real-time test answers into a request body of log entries for Gson. The
 * constructor walks the answers once, turning each into one RealTimeTestLog in the same order, so
 * the logs array lines up with the input list. An empty list yields an empty real_time_test_logs
 * array, and a null list throws a NullPointerException in the loop.
 */
package link.prirovex.mikanandroid.data.api.v1.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import link.prirovex.mikanandroid.domain.model.RealTimeTestAnswer;

public class RealTimeTestResultRequest {
    private Integer id;
    @SerializedName("real_time_test_logs")
    List<RealTimeTestLog> realTimeTestLogs;

    public RealTimeTestResultRequest(Integer id, List<RealTimeTestAnswer> answers) {
        this.id = id;
        this.realTimeTestLogs = new ArrayList<>();
        for (RealTimeTestAnswer answer: answers) {
            // Each log gets a fixed answer time of 1.0 rather than a measured value; for example,
            // three answers produce three logs, each with answer_time 1.0.
            this.realTimeTestLogs.add(new RealTimeTestLog(answer.getQuestionId(), answer.isCorrect(), answer.getAnswer(), 1.0f));
        }
    }

    /**
     * Inner, non-static class, so each log keeps a reference to its enclosing request.
     */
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
