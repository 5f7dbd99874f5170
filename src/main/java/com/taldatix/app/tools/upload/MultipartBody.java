/*
 * Builds a multipart/form-data body in memory. Each addFile appends one part to a buffer. toBytes
 * returns that buffer followed by the closing boundary, using the same boundary that
 * getContentType reports. toBytes leaves the buffer as it is, so it can be called again.
 */
package com.taldatix.app.tools.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data body: pictures, each under its part name.
 */
public class MultipartBody {
    private final String boundary = "----upload" + System.currentTimeMillis();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** A JPEG picture under this part name. */
    public void addFile(String name, byte[] data) {
        try {
            // Each part opens with "--" and the boundary, then its headers and a blank line, then
            // the raw picture bytes. The filename is the part name plus ".jpg".
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name
                    + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] toBytes() {
        // The closing boundary ends with "--" to mark the end of the body.
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(out.toByteArray(), 0, out.size());
        all.write(end, 0, end.length);
        return all.toByteArray();
    }
}
