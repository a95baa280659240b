package database;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/**
 * A rank (the user's own words' chapter) in the device's Realm store, with the words filed under it
 * (written from its callers: the word editor and the rank select's store). A rank's number is its
 * place among the ranks, from 1.
 */
public class UserGeneratedRank {
    private String name;
    private int number;
    private Date createdAt = new Date();
    private final List<Word> words = new ArrayList<>();

    public UserGeneratedRank(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public String getName() { return name; }

    public int getNumber() { return number; }

    /** The rank's id as the legacy word editor reads it: its number. */
    public int getId() { return number; }

    public List<Word> getWords() { return words; }

    /** The rank as a word's chapter: its number and name. */
    public Chapter toChapter() { return new Chapter(number, name); }

    /** A word's chapter in the legacy store. */
    public static class Chapter implements java.io.Serializable {
        private final int id;
        private final String name;

        public Chapter(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() { return id; }

        public String getName() { return name; }
    }

    /** One of the user's own words: its id, English, Japanese and part of speech key. */
    public static class Word {
        private final String id;
        private String english;
        private String japanese;
        private int partOfSpeechKey;

        public Word(String id, String english, String japanese, int partOfSpeechKey) {
            this.id = id;
            this.english = english;
            this.japanese = japanese;
            this.partOfSpeechKey = partOfSpeechKey;
        }

        public String getId() { return id; }

        public String getEnglish() { return english; }

        public String getJapanese() { return japanese; }

        public int getPartOfSpeechKey() { return partOfSpeechKey; }
    }

    /** The rank of that name, or null. */
    public static UserGeneratedRank find(Realm realm, String name) {
        return realm.where(UserGeneratedRank.class).equalTo("name", name).findFirst();
    }

    /** The rank of that name, stored first (after the others) where there is none. */
    public static UserGeneratedRank addRank(Realm realm, String name) {
        UserGeneratedRank rank = find(realm, name);
        if (rank != null) return rank;
        UserGeneratedRank created = new UserGeneratedRank(name, realm.where(UserGeneratedRank.class).findAll().size() + 1);
        realm.executeTransaction(r -> r.copyToRealm(created));
        return find(realm, name);
    }

    /** Files a new word under the rank of that name (made where there is none), and gives it back. */
    public static Word insert(Realm realm, String rankName, String english, String japanese, int partOfSpeechKey, Context context) {
        UserGeneratedRank rank = addRank(realm, rankName);
        Word word = new Word(java.util.UUID.randomUUID().toString(), english, japanese, partOfSpeechKey);
        realm.executeTransaction(r -> rank.words.add(word));
        return word;
    }

    /** Moves the word to the rank of that name with its new texts and part of speech. */
    public static void update(Realm realm, String wordId, String rankName, String english, String japanese, int partOfSpeechKey) {
        UserGeneratedRank target = addRank(realm, rankName);
        realm.executeTransaction(r -> {
            for (UserGeneratedRank rank : r.where(UserGeneratedRank.class).findAll()) {
                rank.words.removeIf(word -> word.id.equals(wordId));
            }
            target.words.add(new Word(wordId, english, japanese, partOfSpeechKey));
        });
    }
}
