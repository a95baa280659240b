package link.prirovex.mikanandroid.legacy;

import java.io.Serializable;

import link.prirovex.mikanandroid.domain.entity.Word;
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book;
import database.UserGeneratedRank;
import xk.WordPart;
import xk.WordPartUtils;

/**
 * One word's entry in a legacy study history, written from its callers (domain model Word, which
 * folds it into the word's Firestore study record; BookContent, which finds its chapter and word; the
 * word list, which builds it from a word and shows, checks and sorts it): the session's card and
 * choice counts and its answer.
 */
public class HistoryItem implements Serializable {
    private int cardsCorrectCount;
    private int cardsIncorrectCount;
    private final int choicesCorrectCount;
    /** The latest choice answer was right. */
    private boolean correct;
    /** The word counts as remembered after the session. */
    private final boolean remembered;
    /** Seconds taken by the latest choice answer. */
    private double answerDuration;

    private Word word;
    private String testType = "";
    private boolean userGenerated;
    private Book book;
    private String chapterId = "";
    private int chapterNo;
    private int score;
    private boolean memorized;
    private boolean checked;
    private String english = "";
    private String japanese = "";
    private WordPart wordPart = WordPart.OTHER;
    private int rankId;
    /** Times the card went back under the stack in this session (the card learning's left swipe). */
    private int reviewCount;
    private UserGeneratedRank.Chapter chapter;

    public HistoryItem(int cardsCorrectCount, int cardsIncorrectCount, int choicesCorrectCount, boolean correct,
                       boolean remembered, double answerDuration) {
        this.cardsCorrectCount = cardsCorrectCount;
        this.cardsIncorrectCount = cardsIncorrectCount;
        this.choicesCorrectCount = choicesCorrectCount;
        this.correct = correct;
        this.remembered = remembered;
        this.answerDuration = answerDuration;
    }

    /** A word as a list or study session shows it, not yet answered. */
    public HistoryItem(Word word, String testType, boolean userGenerated) {
        this(0, 0, 0, false, false, 0.0);
        this.word = word;
        this.testType = testType;
        this.userGenerated = userGenerated;
        this.chapterNo = word.getLegacyRankId();
        this.english = word.getEnglishText();
        this.japanese = word.getJapaneseText();
        this.wordPart = WordPartUtils.getWordPartWithName(word.getPartOfSpeech());
        this.rankId = word.getOrderNumber();
    }

    public int cardsCorrectCount() { return cardsCorrectCount; }

    public int cardsIncorrectCount() { return cardsIncorrectCount; }

    /** The card learning counts each swipe (known, not known) on its word. */
    public int getCorrectCount() { return cardsCorrectCount; }

    public void setCorrectCount(int count) { cardsCorrectCount = count; }

    public int getIncorrectCount() { return cardsIncorrectCount; }

    public int getReviewCount() { return reviewCount; }

    public void setReviewCount(int count) { reviewCount = count; }

    public void setIncorrectCount(int count) { cardsIncorrectCount = count; }

    public int choicesCorrectCount() { return choicesCorrectCount; }

    public boolean isCorrect() { return correct; }

    /** Remembered after the session (a test's word answered right), or memorized by the word's record. */
    public boolean isRemembered() { return remembered || memorized || correct; }

    public double answerDuration() { return answerDuration; }

    public Word toWord() { return word; }

    public String getTestType() { return testType; }

    public boolean isUserGenerated() { return userGenerated; }

    public String getWordId() { return word == null ? "" : word.getId(); }

    public String getId() { return getWordId(); }

    public String getSpelling() { return english; }

    public String getMeaning() { return japanese; }

    public String getEnglish() { return english; }

    public String getJapanese() { return japanese; }

    public String getEnglishText() { return english; }

    public void setEnglishText(String english) { this.english = english; }

    public String getJapaneseText() { return japanese; }

    public void setJapaneseText(String japanese) { this.japanese = japanese; }

    public WordPart getPartOfSpeech() { return wordPart; }

    public WordPart getWordPart() { return wordPart; }

    public void setWordPart(WordPart wordPart) { this.wordPart = wordPart; }

    /** The word's category in the legacy terms of the word editor: its chapter. */
    public String getCategoryId() { return chapterId; }

    /** The word's rank: its place in its chapter, from 1. */
    public int getRankId() { return rankId; }

    public void setRankId(int rankId) { this.rankId = rankId; }

    /** The rank the word is filed under in the device's store (its number and name). */
    public UserGeneratedRank.Chapter getChapter() { return chapter == null ? new UserGeneratedRank.Chapter(chapterNo, "") : chapter; }

    public void setChapter(UserGeneratedRank.Chapter chapter) { this.chapter = chapter; }

    /** The word's place in its book's study order. */
    public int getPriority() { return word == null ? 0 : word.getOrderNumber(); }

    public int getChapterNo() { return chapterNo; }

    public int getScore() { return score; }

    public void setScore(int score) { this.score = score; }

    public int getMissCount() { return cardsIncorrectCount; }

    public boolean isPerfect() { return correct && cardsIncorrectCount == 0; }

    public Book getBook() { return book; }

    public void setBook(Book book) { this.book = book; }

    public String getChapterId() { return chapterId; }

    public void setChapterId(String chapterId) { this.chapterId = chapterId; }

    public boolean isMemorized() { return memorized; }

    public void setMemorized(boolean memorized) { this.memorized = memorized; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }

    // The four-choice test's answer (written from TestActivity): the chosen text and button, whether it
    // was answered, right, how fast and its grade; the word counts as mastered by its record.
    private String selectedAnswer;
    private int selectedIndex;
    private boolean answered;
    private String grade = "";

    public String getSelectedAnswer() { return selectedAnswer; }

    public void setSelectedAnswer(String selectedAnswer) { this.selectedAnswer = selectedAnswer; }

    public int getSelectedIndex() { return selectedIndex; }

    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }

    public boolean isAnswered() { return answered; }

    public void setAnswered(boolean answered) { this.answered = answered; }

    public void setCorrect(boolean correct) { this.correct = correct; }

    /** The answer was right (the session's result). */
    public boolean isResult() { return correct; }

    public double getAnswerDuration() { return answerDuration; }

    public void setAnswerDuration(double answerDuration) { this.answerDuration = answerDuration; }

    public String getGrade() { return grade; }

    public void setGrade(String grade) { this.grade = grade; }

    public boolean isMastered() { return memorized; }

    public void setMastered(boolean mastered) { this.memorized = mastered; }
}
