/*
 * Parsed response whose categories array maps by field name to a list of fetched categories; null
 * if absent.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.FetchedCategory;

public class CategoriesResponse {

    private List<FetchedCategory> categories;

    public List<FetchedCategory> getCategories() {
        return categories;
    }
}
