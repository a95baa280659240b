// Stands for the legacy Helpshift SDK's com.helpshift.support.Metadata: custom metadata sent with an issue.
package com.helpshift.support;

import java.util.HashMap;
import java.util.Map;

public class Metadata {
    private final Map<String, Object> data;
    public Metadata(Map<String, Object> data) { this.data = new HashMap<>(data); }
    public Map<String, Object> getMetadata() { return data; }
}
