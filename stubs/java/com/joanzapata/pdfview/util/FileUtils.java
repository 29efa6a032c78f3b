/*
 * Stand-in for the PDF view library's file helper, which no registry serves: copies an asset to
 * a file in the app's cache folder and returns that file.
 */
package com.joanzapata.pdfview.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static File fileFromAsset(Context context, String assetName) throws IOException {
        File file = new File(context.getCacheDir(), assetName);
        InputStream in = context.getAssets().open(assetName);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        out.close();
        in.close();
        return file;
    }
}
