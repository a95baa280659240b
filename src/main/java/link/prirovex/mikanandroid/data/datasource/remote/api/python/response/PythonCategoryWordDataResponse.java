package link.prirovex.mikanandroid.data.datasource.remote.api.python.response;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.python.model.PythonWord;

/**
 * Field has no SerializedName, so the JSON key must be exactly "words"; absent, getWords() returns null.
 */
public class PythonCategoryWordDataResponse {

    List<PythonWord> words;

    public List<PythonWord> getWords() {
        return words;
    }
}
