/*
 * Lists what a test covers: one category, given by display name and id, and the list of rank
 * numbers in it. Category is a static nested class, so it can be serialized on its own without an
 * enclosing TestCoverage.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.model;

import hb.c_2;

import java.io.Serializable;
import java.util.List;

public class TestCoverage implements Serializable {
    @c_2(value = "category") private Category category;
    @c_2(value = "ranks") private List<Integer> ranks;

    public Category getCategory() {
        return category;
    }

    public List<Integer> getRanks() {
        return ranks;
    }

    public static class Category implements Serializable {
        @c_2(value = "display_name") private String displayName;
        @c_2(value = "id") private int id;

        public String getDisplayName() {
            return displayName;
        }

        public int getId() {
            return id;
        }
    }
}
