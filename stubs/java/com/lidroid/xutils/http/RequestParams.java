// Stand-in for the xUtils HTTP library's parameters (com.lidroid.xutils), which is not served: only what the app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a request body: texts and files, in the order added. With a file the body is sent
 * as multipart/form-data, else as a form.
 */
public class RequestParams {

    /** One field: value is a String or a File. */
    public static class Field {
        public final String name;
        public final Object value;

        Field(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Field> fields = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        fields.add(new Field(name, value == null ? "" : value));
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Field(name, file));
    }

    public List<Field> getFields() {
        return fields;
    }

    public boolean hasFiles() {
        for (Field f : fields) {
            if (f.value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
