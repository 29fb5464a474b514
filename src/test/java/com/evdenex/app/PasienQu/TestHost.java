/*
 * Makes a fixed device data path a symbolic link to the running test's database folder, so code
 * that copies through that path reaches Robolectric's files.
 */
package com.evdenex.app.PasienQu;

import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Arranges the host as a device has it: the code copies the database through
 * /data/data/com.evdenex.app.PasienQu/databases/, which here is made a link to Robolectric's
 * database folder of the running test.
 */
public class TestHost {

    public static void linkDataDir(Context context) throws Exception {
        Path databases = context.getDatabasePath("x").getParentFile().toPath();
        Files.createDirectories(databases);
        Path link = Paths.get("/data/data/com.evdenex.app.PasienQu/databases");
        Files.createDirectories(link.getParent());
        // A link left by an earlier test is removed first, since createSymbolicLink fails when the
        // path already exists.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, databases);
    }
}
