/*
 * Holds the list of fetched categories. getCategories returns the stored list itself, or null if
 * none was set.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.FetchedCategory;

public class CategoriesResponse {

    private List<FetchedCategory> categories;

    public List<FetchedCategory> getCategories() {
        return categories;
    }

}
