/*
 * Runs the server in stubs/cloud/DropboxStub.java as a separate JVM process on port 443. It serves
 * storage under target/stub and records its output in target/stub/server.log. start always stops
 * any previous server and empties both storage folders and the log first. It returns once the log
 * says "listening" and fails otherwise. stop kills the process and waits for it to exit, so a
 * later start can take the port again.
 */
package com.evdenex.app.PasienQu;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the replacement Dropbox and migration server (stubs/cloud/DropboxStub.java) on port 443 with
 * empty storage, for the hosts that run-tests.sh routes to this machine, and stops it.
 */
public class CloudStub {

    private static Process process;

    public static void start() throws Exception {
        // Stops any server left by an earlier start, so only one process ever holds the port.
        stop();
        File root = new File("target/stub");
        deleteTree(new File(root, "dropbox"));
        // Both storage trees are emptied, so each test sees only files it uploaded itself.
        deleteTree(new File(root, "records"));
        File log = new File(root, "server.log");
        // The old log is removed so that the "listening" check below cannot match a line left by
        // an earlier run.
        log.delete();
        // The server runs on the same Java installation as the tests.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "stubs/cloud/DropboxStub.java", root.getPath(), "443")
                .redirectErrorStream(true).redirectOutput(log).start();
        // The loop checks up to 600 times, 100 ms apart, for at most 60 seconds. It gives up early
        // if the process has exited, and then fails with the log text.
        for (int i = 0; i < 600; i++) {
            if (log.exists() && new String(Files.readAllBytes(log.toPath())).contains("listening")) {
                return;
            }
            if (!process.isAlive()) {
                break;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("DropboxStub did not start: " + new String(Files.readAllBytes(log.toPath())));
    }

    public static void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    static void deleteTree(File f) {
        // listFiles returns null for a plain file or a missing path, so leaves are deleted
        // directly and a missing folder is ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
