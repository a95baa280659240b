/*
 * Wraps the list of PythonWord items returned for a category; getWords returns that stored list
 * itself.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.python.model.PythonWord;

public class PythonCategoryWordDataResponse {
    List<PythonWord> words;

    public List<PythonWord> getWords() {
        return words;
    }
}
