// Stand-in for the gdx-facebook client library (not served by Maven Central): app invite sent to friends.
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookGameRequest {
    private String message, title;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
