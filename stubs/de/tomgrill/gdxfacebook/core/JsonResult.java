// Stand-in for the gdx-facebook client library (not served by Maven Central): JSON body of a Graph answer.
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class JsonResult {
    private final JsonValue jsonValue;

    JsonResult(String json) {
        jsonValue = new JsonReader().parse(json);
    }

    public JsonValue getJsonValue() {
        return jsonValue;
    }
}
