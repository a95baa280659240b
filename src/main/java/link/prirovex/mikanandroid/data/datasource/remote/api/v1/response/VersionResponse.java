/*
 * Parsed response mapping the versions array, by field name, to a list of versions.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1.response;

import java.util.List;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Version;

public class VersionResponse {

    private List<Version> versions;

    public List<Version> getVersions() {
        return versions;
    }
}
