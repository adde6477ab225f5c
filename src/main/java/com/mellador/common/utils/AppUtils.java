/*
 * Keeps the one Application that CommonSdk.init hands in, for code that has no context of its own.
 * It also reads a whole stream into UTF-8 text.
 */
package com.mellador.common.utils;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppUtils {

    /**
     * Static and shared by the whole process; a later setApplication replaces it.
     */
    private static Application application;

    public static void setApplication(Application application) {
        AppUtils.application = application;
    }

    /**
     * Null until CommonSdk.init has run.
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at the end of the stream, and a chunk may be shorter than the
            // 4096-byte buffer, so only length bytes are copied each time.
            while ((length = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The bytes are decoded once at the end, so a multi-byte character split across two
            // chunks still decodes whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Because the close is in finally, the stream is closed even when a read throws.
            inputStream.close();
        }
    }
}
