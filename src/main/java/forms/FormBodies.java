package forms;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The HTTP request action's form body: its text holds one field a line as "name=value"
 * (or "&"-separated), sent as multipart/form-data.
 */
public final class FormBodies {
    private FormBodies() {
    }

    public static RequestBody formBody(String text) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean empty = true;
        for (String field : (text == null ? "" : text).split("[\\n&]")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                builder.addFormDataPart(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
                empty = false;
            }
        }
        if (empty) {
            builder.addFormDataPart("text", text == null ? "" : text);
        }
        return builder.build();
    }
}
