/*
 * Maps the versions list read from the versions key.
 */
package link.prirovex.mikanandroid.data.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.api.v1.model.Version;

public class VersionResponse {
    private List<Version> versions;

    public List<Version> getVersions() {
        return versions;
    }
}
