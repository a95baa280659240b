/*
 * Maps a categories response to a list of FetchedCategory read from the categories key.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.FetchedCategory;

public class CategoriesResponse {
    private List<FetchedCategory> categories;

    public List<FetchedCategory> getCategories() {
        return categories;
    }
}
