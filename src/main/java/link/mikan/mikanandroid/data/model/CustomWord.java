package link.mikan.mikanandroid.data.model;

/** A word the user wrote in, as the drawer's word list shows it (written from WordListAdapter): its English and Japanese. */
public class CustomWord {
    private final String english;
    private final String japanese;

    public CustomWord(String english, String japanese) {
        this.english = english;
        this.japanese = japanese;
    }

    public String getEnglish() { return english; }

    public String getJapanese() { return japanese; }
}
