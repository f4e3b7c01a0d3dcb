package com.lorrevio.doutu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.ApiServer;

/** Shared test plumbing: the in-process stub server, fixed external storage, looper waits. */
public final class TestSupport {

    private static ApiServer server;

    /** Starts the stub server once per class loader and points Constans' base-URL setting at it. */
    public static ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("doutu.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Server plus external storage that stays the same folder for every test, its files removed. */
    public static void setUp() {
        server();
        Path ext = new File(System.getProperty("java.io.tmpdir"), "doutu-test-external").toPath();
        try {
            if (Files.exists(ext)) {
                try (Stream<Path> files = Files.walk(ext)) {
                    files.filter(Files::isRegularFile).forEach(p -> p.toFile().delete());
                }
            }
            Files.createDirectories(ext);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(ext);
    }

    /** Runs the main looper until the condition holds; network answers arrive through it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Builds, resumes and returns the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started by " + from.getClass().getSimpleName());
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestSupport() {
    }
}
