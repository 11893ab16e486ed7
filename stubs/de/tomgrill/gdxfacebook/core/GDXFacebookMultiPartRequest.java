// Stand-in for the gdx-facebook client library (not served by Maven Central): a Graph POST carrying a file.
package de.tomgrill.gdxfacebook.core;

import com.badlogic.gdx.files.FileHandle;

public class GDXFacebookMultiPartRequest extends GDXFacebookGraphRequest {
    FileHandle file;

    public GDXFacebookMultiPartRequest() {
        setMethod("POST");
    }

    public void setFileHandle(FileHandle file, String mimeType) {
        this.file = file;
    }
}
