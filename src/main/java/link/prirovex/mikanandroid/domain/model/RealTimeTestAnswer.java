package link.prirovex.mikanandroid.domain.model;

/**
 * One answer given in a real-time test, written from its caller (v1 RealTimeTestResultRequest,
 * which sends each as a log: the question's id, whether the answer was right, the answer text).
 */
public class RealTimeTestAnswer {
    private final Integer questionId;
    private final boolean correct;
    private final String answer;

    public RealTimeTestAnswer(Integer questionId, boolean correct, String answer) {
        this.questionId = questionId;
        this.correct = correct;
        this.answer = answer;
    }

    public Integer getQuestionId() { return questionId; }

    public boolean isCorrect() { return correct; }

    public String getAnswer() { return answer; }
}
