// Stand-in for the attribution SDK's configuration: holds the keys, the intent and the link
// handler for Singular.init.
package com.singular.sdk;

import android.content.Intent;
import android.net.Uri;

public class SingularConfig {
    final String apiKey;
    final String secret;
    Intent intent;
    SingularLinkHandler linkHandler;
    Uri openUri;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        this.intent = intent;
        this.linkHandler = handler;
        return this;
    }

    public SingularConfig withOpenURI(Uri uri) {
        this.openUri = uri;
        return this;
    }
}
