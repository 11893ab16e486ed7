// Stand-in for the gdx-facebook client library (not served by Maven Central): entry point.
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookSystem {
    public static GDXFacebook install(GDXFacebookConfig config) {
        return new GDXFacebook(config.APP_ID);
    }
}
