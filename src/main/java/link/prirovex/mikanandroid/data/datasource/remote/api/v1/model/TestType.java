package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import hb.c_2;

import java.io.Serializable;

/**
 * Test kind; format chooses the constant string from getTestConstantsType.
 */
public class TestType implements Serializable {

    @c_2("description")
    private String description;

    @c_2("id")
    private int id;

    @c_2("name")
    private String name;

    @c_2("sudden_death")
    private boolean suddenDeath;

    @c_2("format")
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

    /**
     * Any unknown format maps to EnglishToJapanese; a null format throws inside the switch.
     */
    public String getTestConstantsType() {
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
