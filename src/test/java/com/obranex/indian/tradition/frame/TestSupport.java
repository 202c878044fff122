package com.obranex.indian.tradition.frame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AppListServer;

/** Starts the app-list stand-in once per JVM and runs the main looper until a condition holds. */
public class TestSupport {
    public static final File REGISTRATIONS = new File("target/registrations.txt");

    public static void startServer() throws Exception {
        try {
            AppListServer.start(80, new File("stubs/server"), REGISTRATIONS);
        } catch (BindException alreadyRunning) {
            // another test class of this JVM, or the README's start, has it up
        }
    }

    /** Idles the main looper in 50 ms steps (Picasso and the ads answer later) until cond or the cap. */
    public static boolean waitFor(BooleanSupplier cond, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }
}
