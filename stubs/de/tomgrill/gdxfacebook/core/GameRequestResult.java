// Stand-in for the gdx-facebook client library (not served by Maven Central): answer to a game request.
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.Array;

public class GameRequestResult {
    private final String requestId;
    private final Array<String> recipients;

    GameRequestResult(String requestId, Array<String> recipients) {
        this.requestId = requestId;
        this.recipients = recipients;
    }

    public String getRequestId() {
        return requestId;
    }

    public Array<String> getRecipients() {
        return recipients;
    }
}
