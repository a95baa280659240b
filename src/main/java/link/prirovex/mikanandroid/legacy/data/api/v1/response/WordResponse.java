/*
 * Holds a list of words and returns the same list object from its getter, or null when it is
 * unset.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.Word;

public class WordResponse {

    private List<Word> words;

    public List<Word> getWords() {
        return words;
    }

}
