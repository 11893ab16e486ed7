// Stand-in for the gdx-facebook client library (not served by Maven Central): a Graph API call.
package de.tomgrill.gdxfacebook.core;

import java.util.HashMap;
import java.util.Map;

public class GDXFacebookGraphRequest {
    String method = "GET", node = "";
    boolean withToken;
    final Map<String, String> fields = new HashMap<>();

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void useCurrentAccessToken() {
        withToken = true;
    }

    public void putField(String key, String value) {
        fields.put(key, value);
    }
}
