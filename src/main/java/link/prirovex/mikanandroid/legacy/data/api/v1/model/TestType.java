/*
 * Describes one test type with read-only fields and turns its format string into a test constants
 * label in getTestConstantsType. The format field has no getter of its own.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;

public class TestType implements Serializable {

    @c_2("description")
    private String description;

    @c_2("format")
    private String format;

    @c_2("id")
    private int id;

    @c_2("name")
    private String name;

    @c_2("sudden_death")
    private boolean suddenDeath;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSuddenDeath() {
        return suddenDeath;
    }

    /**
     * Returns "Listening" for "listening", "JapaneseToEnglish" for "japanese_to_english", and
     * "EnglishToJapanese" for any other value. Format must be non-null, because a switch on a null
     * String throws NullPointerException.
     */
    public String getTestConstantsType() {
        switch (format) {
            case "listening":
                return "Listening";
            case "japanese_to_english":
                return "JapaneseToEnglish";
            default: return "EnglishToJapanese";
        }
    }

}
