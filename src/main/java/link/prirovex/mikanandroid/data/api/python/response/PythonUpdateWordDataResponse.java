/*
 * Holds a parsed server reply with an "updated_at" string and a word list, read through two
 * getters.
 */
package link.prirovex.mikanandroid.data.api.python.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.python.model.PythonWord;

public class PythonUpdateWordDataResponse {

    @SerializedName(value = "updated_at")
    String updatedAt;

    List<PythonWord> words;

    public List<PythonWord> getWords() {
        return words;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
