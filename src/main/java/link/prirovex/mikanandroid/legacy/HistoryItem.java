package link.prirovex.mikanandroid.legacy;

import java.io.Serializable;

/**
 * One word's entry in a legacy study history, written from its caller (domain model Word, which
 * folds it into the word's Firestore study record): the session's card and choice counts and its
 * answer.
 */
public class HistoryItem implements Serializable {
    private final int cardsCorrectCount;
    private final int cardsIncorrectCount;
    private final int choicesCorrectCount;
    /** The latest choice answer was right. */
    private final boolean correct;
    /** The word counts as remembered after the session. */
    private final boolean remembered;
    /** Seconds taken by the latest choice answer. */
    private final double answerDuration;

    public HistoryItem(int cardsCorrectCount, int cardsIncorrectCount, int choicesCorrectCount, boolean correct,
                       boolean remembered, double answerDuration) {
        this.cardsCorrectCount = cardsCorrectCount;
        this.cardsIncorrectCount = cardsIncorrectCount;
        this.choicesCorrectCount = choicesCorrectCount;
        this.correct = correct;
        this.remembered = remembered;
        this.answerDuration = answerDuration;
    }

    public int cardsCorrectCount() { return cardsCorrectCount; }

    public int cardsIncorrectCount() { return cardsIncorrectCount; }

    public int choicesCorrectCount() { return choicesCorrectCount; }

    public boolean isCorrect() { return correct; }

    public boolean isRemembered() { return remembered; }

    public double answerDuration() { return answerDuration; }
}
