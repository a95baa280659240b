package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

import java.util.List;

public class MigrationWordDefinitionResponse {

    @c_2("migration_word_definitions")
    List<MigrationWordDefinition> migrationWordDefinitions;

    public List<MigrationWordDefinition> getMigrationWordDefinitions() {
        return migrationWordDefinitions;
    }

    /**
     * Each entry maps an old word id to a word definition id. Missing ids read as 0 because the
     * fields are primitive ints.
     */
    public class MigrationWordDefinition {

        private int id;

        @c_2("old_word_id")
        private int oldWordId;

        @c_2("word_definition_id")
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
