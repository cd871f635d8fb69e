/*
 * Turns a Uri into a File and copies bytes into files. getFileByUri resolves file Uris directly
 * and otherwise asks the content resolver for the media store's DATA column. The two copy methods
 * take a stream or a source file and write its whole content to the destination file.
 */
package com.melridex.ddandroid.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * The file behind a file:// Uri, or behind a content:// Uri of the media store.
     */
    public static File getFileByUri(Uri uri, Context context) {
        // A null scheme fails this test and falls through to the query.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (cursor != null) {
            // Only the first row is read; an empty cursor or a null cursor leaves path null, so
            // the method returns null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path == null ? null : new File(path);
    }

    /**
     * Writes the whole stream into file and closes both.
     */
    public static void inputstreamtofile(InputStream inputStream, File file) throws IOException {
        OutputStream outputStream = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int length;
        // read returns -1 only at the end of the stream; a short read writes only its length
        // bytes.
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.close();
        inputStream.close();
    }

    public static void copyFileUsingFileChannels(File source, File dest) {
        try {
            FileChannel inputChannel = new FileInputStream(source).getChannel();
            FileChannel outputChannel = new FileOutputStream(dest).getChannel();
            // Copies from position 0 for the source's size as measured at this moment.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            inputChannel.close();
            outputChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
