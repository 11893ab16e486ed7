// Stand-in for the gdx-facebook client library (not served by Maven Central): kind of permissions asked for.
package de.tomgrill.gdxfacebook.core;

public enum SignInMode {
    READ, PUBLISH
}
