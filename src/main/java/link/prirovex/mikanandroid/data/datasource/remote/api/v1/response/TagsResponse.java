package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Tag;

public class TagsResponse {

    @c_2("tags")
    private List<Tag> tags;

    /**
     * May be null.
     */
    public List<Tag> getTags() {
        return tags;
    }
}
