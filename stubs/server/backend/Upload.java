// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

/** A file part of a multipart/form-data request. */
public class Upload {

    public final String field;
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String field, String fileName, String contentType, byte[] bytes) {
        this.field = field;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
