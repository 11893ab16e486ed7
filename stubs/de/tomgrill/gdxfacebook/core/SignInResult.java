// Stand-in for the gdx-facebook client library (not served by Maven Central): result of a successful sign-in.
package de.tomgrill.gdxfacebook.core;

public class SignInResult {
}
