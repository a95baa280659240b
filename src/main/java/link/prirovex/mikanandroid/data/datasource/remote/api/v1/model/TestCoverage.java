package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import hb.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * Category plus the rank ids a test covers.
 */
public class TestCoverage implements Serializable {

    public static class Category implements Serializable {

        @c_2("display_name")
        private String displayName;

        @c_2("id")
        private int id;

        public String getDisplayName() {
            return displayName;
        }

        public int getId() {
            return id;
        }
    }

    @c_2("category")
    private Category category;

    @c_2("ranks")
    private List<Integer> ranks;

    public Category getCategory() {
        return category;
    }

    public List<Integer> getRanks() {
        return ranks;
    }
}
