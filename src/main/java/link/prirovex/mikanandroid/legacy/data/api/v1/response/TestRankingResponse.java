/*
 * Holds the list of user entries for a test ranking and returns that same list object from its
 * getter.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import hb.c_2;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.UserData;

public class TestRankingResponse {

    /**
     * The list stays null, not empty, when nothing assigns it.
     */
    @c_2("users")
    private List<UserData> userDataList;

    public List<UserData> getUserDataList() {
        return userDataList;
    }

}
