/*
 * Describes a test type read from JSON, and turns its format string into a name for the kind of
 * test.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestType implements Serializable {

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("sudden_death")
    private boolean suddenDeath;

    @SerializedName("format")
    private String format;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTestConstantsType() {
        // Maps japanese_to_english and listening to their own names, and every other format to
        // EnglishToJapanese. A null format throws NullPointerException, as any switch on a null
        // String does.
        switch (format) {
            case "japanese_to_english":
                return "JapaneseToEnglish";
            case "listening":
                return "Listening";
            default:
                return "EnglishToJapanese";
        }
    }

    public boolean isSuddenDeath() {
        return suddenDeath;
    }
}
