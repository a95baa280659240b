/*
 * Parsed response listing migration entries under migration_word_definitions; each maps an old
 * word id to a word definition id and carries its own id.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MigrationWordDefinitionResponse {

    /**
     * Package-private rather than private, yet filled by Gson through reflection like the other
     * fields.
     */
    @SerializedName("migration_word_definitions")
    List<MigrationWordDefinition> migrationWordDefinitions;

    public List<MigrationWordDefinition> getMigrationWordDefinitions() {
        return migrationWordDefinitions;
    }

    public class MigrationWordDefinition {

        private int id;

        @SerializedName("old_word_id")
        private int oldWordId;

        @SerializedName("word_definition_id")
        private int wordDefinitionId;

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
