// Stand-in for the gdx-facebook client library (not served by Maven Central): app settings.
package de.tomgrill.gdxfacebook.core;

public class GDXFacebookConfig {
    public String APP_ID;
}
