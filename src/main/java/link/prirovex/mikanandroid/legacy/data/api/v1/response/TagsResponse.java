/*
 * Holds a list of tags, which getTags returns as the stored list rather than a copy.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.Tag;

public class TagsResponse {

    @c_2("tags")
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

}
