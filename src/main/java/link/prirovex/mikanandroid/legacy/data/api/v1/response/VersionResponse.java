/*
 * Holds a list of versions and returns that same list object from its single getter, or null if it
 * was never set.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.v1.model.Version;

/**
 * バージョン関連のレスポンス
 */
public class VersionResponse {

    private List<Version> versions;

    public List<Version> getVersions() {
        return versions;
    }

}
