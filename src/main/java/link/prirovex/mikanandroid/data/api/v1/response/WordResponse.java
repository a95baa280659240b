/*
 * Maps the words list read from the words key.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.Word;

public class WordResponse {
    private List<Word> words;

    public List<Word> getWords() {
        return words;
    }
}
