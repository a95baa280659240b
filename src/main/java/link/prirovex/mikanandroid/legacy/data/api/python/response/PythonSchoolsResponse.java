/*
 * Wraps the list of PythonSchool entries from a school lookup; getSchools returns that same list.
 */
package link.prirovex.mikanandroid.legacy.data.api.python.response;

import java.util.List;

import link.prirovex.mikanandroid.legacy.data.api.python.model.PythonSchool;

public class PythonSchoolsResponse {
    private List<PythonSchool> schools;

    public List<PythonSchool> getSchools() {
        return schools;
    }
}
