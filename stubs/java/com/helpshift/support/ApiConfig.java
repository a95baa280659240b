// Stands for the legacy Helpshift SDK's com.helpshift.support.ApiConfig (+ Builder): the options of a support screen.
package com.helpshift.support;

public class ApiConfig {
    public final boolean gotoConversationAfterContactUs;
    public final Metadata customMetadata;

    private ApiConfig(Builder b) { gotoConversationAfterContactUs = b.gotoConversation; customMetadata = b.metadata; }

    public static class Builder {
        private boolean gotoConversation;
        private Metadata metadata;
        public Builder setGotoConversationAfterContactUs(boolean v) { gotoConversation = v; return this; }
        public Builder setCustomMetadata(Metadata m) { metadata = m; return this; }
        public ApiConfig build() { return new ApiConfig(this); }
    }
}
