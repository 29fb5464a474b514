/*
 * Builds and unpacks zip archives of a folder tree with java.util.zip. zipFileAtPath walks the
 * folder through addFolder, which recurses into subfolders by passing down a growing name prefix
 * and streams each file into its own entry. unzip reverses this, recreating files and folders from
 * the entry names under the target folder. Both move bytes through copyStream's 8 KB buffer loop.
 */
package com.evdenex.app.PasienQu.Global;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips the contents of a folder with entry names relative to that folder (a file directly in it,
 * such as backup.db, sits at the top of the zip), and unzips such a zip into a folder.
 */
public class ZipUtils {

    /**
     * Returns false, leaving no zip behind, when the folder can't be read or the zip written.
     */
    public static boolean zipFileAtPath(String sourcePath, String toLocation) {
        File zipFile = new File(toLocation);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // An empty prefix keeps the top folder's own name out of every entry name.
            addFolder(out, new File(sourcePath), "");
            return true;
        } catch (IOException e) {
            Log.w("ZipUtils", e);
            // Try-with-resources has already closed the stream when the catch runs, so the partial
            // zip can be removed here.
            zipFile.delete();
            return false;
        }
    }

    private static void addFolder(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is not a readable directory; throwing turns that
        // into zipFileAtPath returning false.
        if (files == null) {
            throw new IOException("Folder tidak dapat dibaca: " + folder);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Example: a file sub/a.txt under the source becomes the entry "sub/a.txt". An
                // empty folder adds no entry at all.
                addFolder(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copyStream(in, out);
                }
                out.closeEntry();
            }
        }
    }

    public static void unzip(String zipFile, String location) throws IOException {
        File dest = new File(location);
        dest.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // addFolder writes no folder entries, so a file's parent folder may not exist
                    // yet and is made first.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // ZipInputStream.read stops at the end of the current entry, so only this
                        // entry's bytes are copied.
                        copyStream(in, out);
                    }
                }
                in.closeEntry();
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        // Loops until read returns -1 at the end of the stream.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }
}
