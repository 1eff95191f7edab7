package com.brinera.utils;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File helpers: the app's external files folder, gzip of the .gse exports, reading the stream an
 * intent points to, and copying streams.
 */
public abstract class FileIO {

    /**
     * The app's own folder on external storage, which MyFileProvider shares as "external".
     */
    public static File getExternalFilesFolder(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * The UTF-8 bytes of text, gzip-compressed.
     */
    public static byte[] gzipCompress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * The reverse of gzipCompress. Null or data that is not gzip throws IOException.
     */
    public static String gzipDecompress(byte[] compressed) throws IOException {
        if (compressed == null)
            throw new IOException("no data");
        return new String(readAllBytes(new GZIPInputStream(new ByteArrayInputStream(compressed))), StandardCharsets.UTF_8);
    }

    /**
     * Reads the stream to its end and closes it. A null stream throws FileNotFoundException.
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        if (in == null)
            throw new FileNotFoundException();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /**
     * Opens the content or file the intent's data points to; null when it can't be opened.
     */
    public static InputStream openInputStream(Intent intent, Context context) {
        try {
            return context.getContentResolver().openInputStream(intent.getData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in to out and closes both. Returns false, copying nothing, when in is null.
     */
    public static boolean copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            if (in == null)
                return false;
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            return true;
        } finally {
            if (in != null)
                in.close();
            out.close();
        }
    }
}
