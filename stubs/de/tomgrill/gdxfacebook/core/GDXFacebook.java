// Stand-in for the gdx-facebook client library (not served by Maven Central): a session for the
// local user against an in-memory Graph "server"; every answer comes on a later frame.
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Serves only POST me/scores, GET of the app's own scores node and a POST me/photos file upload,
 * and answers any other path with an error, where the real library passes each request on to
 * Facebook's Graph API; sign-in grants every asked permission without showing Facebook's login
 * dialog, and a game request succeeds at once with no recipients and no dialog.
 */
public class GDXFacebook {
    private static final Map<String, Integer> SCORES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();
    private final String appId;
    private final Array<String> granted = new Array<>();
    private String user;

    GDXFacebook(String appId) {
        this.appId = appId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    // Grants exactly the asked permissions, replacing those of the previous sign-in.
    public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {
        Array<String> asked = new Array<>(permissions);
        Gdx.app.postRunnable(() -> {
            granted.clear();
            granted.addAll(asked);
            user = System.getProperty("user.name");
            callback.onSuccess(new SignInResult());
        });
    }

    // Served with the session as it is when the request is made (a later sign-in does not take
    // back the token it went with); the answer comes on a later frame.
    public void graph(GDXFacebookGraphRequest request, GDXFacebookCallback<JsonResult> callback) {
        String json;
        try {
            json = serve(request);
        } catch (RuntimeException e) {
            Gdx.app.postRunnable(() -> callback.onError(new GDXFacebookError(e.getMessage())));
            return;
        }
        Gdx.app.postRunnable(() -> callback.onSuccess(new JsonResult(json)));
    }

    public void gameRequest(GDXFacebookGameRequest request, GDXFacebookCallback<GameRequestResult> callback) {
        Gdx.app.postRunnable(() -> callback.onSuccess(
                new GameRequestResult(Long.toString(IDS.incrementAndGet()), new Array<String>())));
    }

    private String serve(GDXFacebookGraphRequest r) {
        if (user == null || !r.withToken) {
            throw new IllegalStateException("An active access token must be used");
        }
        String call = r.method + " " + r.node;
        if (call.equals("POST me/scores")) {
            need("publish_actions");
            String score = r.fields.get("score");
            if (score == null) {
                throw new IllegalArgumentException("Missing field: score");
            }
            SCORES.put(user, Integer.parseInt(score));
            return "{\"success\":true}";
        }
        if (call.equals("GET " + appId + "/scores")) {
            need("user_friends");
            return "{\"data\":[" + SCORES.entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .map(e -> "{\"user\":{\"name\":" + new JsonValue(e.getKey()).toJson(OutputType.json)
                            + "},\"score\":" + e.getValue() + "}")
                    .collect(Collectors.joining(",")) + "]}";
        }
        if (call.equals("POST me/photos") && r instanceof GDXFacebookMultiPartRequest) {
            need("publish_actions");
            FileHandle file = ((GDXFacebookMultiPartRequest) r).file;
            if (file == null || !file.exists() || file.readBytes().length == 0) {
                throw new IllegalArgumentException("Missing or empty file");
            }
            return "{\"id\":\"" + IDS.incrementAndGet() + "\"}";
        }
        throw new IllegalArgumentException("Unknown path: " + call);
    }

    private void need(String permission) {
        if (!granted.contains(permission, false)) {
            throw new IllegalStateException("Requires permission: " + permission);
        }
    }
}
