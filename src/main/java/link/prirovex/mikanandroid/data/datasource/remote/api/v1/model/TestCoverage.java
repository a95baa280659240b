/*
 * Pairs one Category, holding an id and a display name, with a list of rank integers; Gson reads
 * both from the category and ranks keys. Category is a static nested class, so it needs no
 * TestCoverage instance.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TestCoverage implements Serializable {

    public static class Category implements Serializable {

        @SerializedName("display_name")
        private String displayName;

        @SerializedName("id")
        private int id;

        public String getDisplayName() {
            return displayName;
        }

        public int getId() {
            return id;
        }
    }

    @SerializedName("category")
    private Category category;

    @SerializedName("ranks")
    private List<Integer> ranks;

    public Category getCategory() {
        return category;
    }

    public List<Integer> getRanks() {
        return ranks;
    }
}
