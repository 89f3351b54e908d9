/*
 * Reads a whole file into memory in 8 KB chunks and returns it as one Base64 line with no line
 * breaks. Any read failure, including a missing file, yields an empty string.
 */
package com.veltero.zhinenghuohua.utils.base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64 {

    public static String picToString(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }
}
