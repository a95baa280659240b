package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.UserData;

public class TestRankingResponse {

    @c_2("users")
    private List<UserData> userDataList;

    /**
     * The list comes back uncopied and may be null.
     */
    public List<UserData> getUserDataList() {
        return userDataList;
    }
}
