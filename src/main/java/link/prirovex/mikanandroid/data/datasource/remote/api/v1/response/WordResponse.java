/*
 * Parsed response mapping the words array, by field name, to a list of words.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Word;

public class WordResponse {

    private List<Word> words;

    public List<Word> getWords() {
        return words;
    }

}
