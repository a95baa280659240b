package link.prirovex.mikanandroid.legacy;

import java.io.Serializable;

/**
 * A word of the legacy (pre-Firestore) store with the results of one study session, written from
 * its callers (legacy domain model Word and BookContent, which merge these results into the
 * Firestore study records). Its chapter is known by legacy category id and rank id.
 */
public class Word2 implements Serializable {

    /** The legacy category a word belongs to; its id is kept as text, as chapter keys join it. */
    public static class Category implements Serializable {
        private final String id;

        public Category(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    private final int id;
    private String english;
    private String japanese;
    private final Category category;
    private int rankId;
    /** The part of speech the legacy word editor gives the user's own word (null for a studied word). */
    private xk.WordPart wordPart;
    /** Wrong answers (card misses) in this session. */
    private final int incorrectCount;
    /** Remembered at the end of this session (the test answer was right). */
    private boolean correct;
    /** Remembered on the first try of this session. */
    private final boolean rememberedFirstTime;
    private final boolean choiceCorrect;
    /** Seconds taken by the latest choice answer. */
    private final double choiceDuration;
    private final int choiceStreak;
    private final int cardStreak;

    public Word2(int id, String english, String japanese, Category category, int rankId, int incorrectCount,
                 boolean correct, boolean rememberedFirstTime, boolean choiceCorrect, double choiceDuration,
                 int choiceStreak, int cardStreak) {
        this.id = id;
        this.english = english;
        this.japanese = japanese;
        this.category = category;
        this.rankId = rankId;
        this.incorrectCount = incorrectCount;
        this.correct = correct;
        this.rememberedFirstTime = rememberedFirstTime;
        this.choiceCorrect = choiceCorrect;
        this.choiceDuration = choiceDuration;
        this.choiceStreak = choiceStreak;
        this.cardStreak = cardStreak;
    }

    public int getId() { return id; }

    public String getEnglish() { return english; }

    public void setEnglish(String english) { this.english = english; }

    public String getJapanese() { return japanese; }

    public void setJapanese(String japanese) { this.japanese = japanese; }

    public xk.WordPart getWordPart() { return wordPart; }

    public void setWordPart(xk.WordPart wordPart) { this.wordPart = wordPart; }

    /** The word's part of speech as the editor restores it (its key is the part's id). */
    public xk.WordPart getPartOfSpeech() { return wordPart; }

    public Category getCategory() { return category; }

    public int getRankId() { return rankId; }

    public void setRankId(int rankId) { this.rankId = rankId; }

    public int getIncorrectCount() { return incorrectCount; }

    /** Card misses of this session: the same count as {@link #getIncorrectCount()}. */
    public int cardIncorrectCount() { return incorrectCount; }

    public boolean isCorrect() { return correct; }

    /** The study result counts as remembered when the session's answer was right. */
    public boolean isRemembered() { return remembered != null ? remembered : correct; }

    public boolean isRememberedFirstTime() { return rememberedFirstTime; }

    public boolean isChoiceCorrect() { return choiceCorrect; }

    public double choiceDuration() { return choiceDuration; }

    public int choiceStreak() { return choiceStreak; }

    public int cardStreak() { return cardStreak; }

    // The speaking exam's answer (written from its callers): the word is spoken (its text) and graded.
    private String quality;
    private boolean speaking;
    private String recognizedText;
    private double confidence;

    public String getText() { return english; }

    public String getMeaning() { return japanese; }

    public int getWordId() { return id; }

    /** The result list's order: the word's id. */
    public int getSortOrder() { return id; }

    public void setCorrect(boolean correct) { this.correct = correct; }

    public String getQuality() { return quality; }

    public void setQuality(String quality) { this.quality = quality; }

    public boolean isSpeaking() { return speaking; }

    public void setSpeaking(boolean speaking) { this.speaking = speaking; }

    public String getRecognizedText() { return recognizedText; }

    public void setRecognizedText(String recognizedText) { this.recognizedText = recognizedText; }

    public double getConfidence() { return confidence; }

    public void setConfidence(double confidence) { this.confidence = confidence; }

    // A rank-up test's question and answer (written from the Realm-era rank-up test): the choices with the word's own
    // meaning (or headword) first, the answer given, its number, time and grade, and whether it is remembered now.
    private Boolean remembered;
    private String example;
    private boolean sentence;
    private java.util.List<String> meanings = new java.util.ArrayList<>();
    private java.util.List<String> words = new java.util.ArrayList<>();
    private String userAnswer;
    private int selectedIndex;
    private boolean answered;
    private double elapsedSeconds;
    private boolean first;
    private int repeat;
    private String score;

    public String getExample() { return example; }
    public void setExample(String example) { this.example = example; }
    public boolean isSentence() { return sentence; }
    public void setSentence(boolean sentence) { this.sentence = sentence; }
    public java.util.List<String> getMeanings() { return meanings; }
    public void setMeanings(java.util.List<String> meanings) { this.meanings = meanings; }
    public java.util.List<String> getWords() { return words; }
    public void setWords(java.util.List<String> words) { this.words = words; }
    public String getUserAnswer() { return userAnswer; }
    public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
    public boolean isAnswered() { return answered; }
    public void setAnswered(boolean answered) { this.answered = answered; }
    public double getElapsedSeconds() { return elapsedSeconds; }
    public void setElapsedSeconds(double elapsedSeconds) { this.elapsedSeconds = elapsedSeconds; }
    /** The seconds the answer took. */
    public double getDuration() { return elapsedSeconds; }
    /** Asked for the first time (the device holds no card record of it). */
    public boolean isFirst() { return first; }
    public void setFirst(boolean first) { this.first = first; }
    /** How often the word was swiped away unknown before. */
    public int getRepeat() { return repeat; }
    public void setRepeat(int repeat) { this.repeat = repeat; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public void setRemembered(boolean remembered) { this.remembered = remembered; }
}
