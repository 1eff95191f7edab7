package com.brinera.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the app's files (external files folder and cache, res/xml/file_paths) with other apps
 * as content URIs under the authority "<package>.fileprovider".
 */
public class MyFileProvider extends FileProvider {

    /**
     * A content URI for file, which another app can open with the read grant of the intent.
     */
    public static Uri getSafeUri(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
