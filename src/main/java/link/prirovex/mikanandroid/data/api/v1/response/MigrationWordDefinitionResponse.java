/*
 * Maps the migration_word_definitions list, where each entry links an old word id to a word
 * definition id. Callers can use these pairs to translate old word ids into word definition ids.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MigrationWordDefinitionResponse {
    /**
     * Package-private, unlike the private fields elsewhere, so classes in this package can read it
     * without the getter.
     */
    @SerializedName("migration_word_definitions")
    List<MigrationWordDefinition> migrationWordDefinitions;

    public List<MigrationWordDefinition> getMigrationWordDefinitions() {
        return migrationWordDefinitions;
    }

    /**
     * Inner class whose ids are primitive ints, so a missing id reads as 0.
     */
    public class MigrationWordDefinition {
        private int id;
        @SerializedName("word_definition_id")
        private int wordDefinitionId;
        @SerializedName("old_word_id")
        private int oldWordId;

        public int getId() {
            return id;
        }

        public int getOldWordId() {
            return oldWordId;
        }

        public int getWordDefinitionId() {
            return wordDefinitionId;
        }
    }


}
