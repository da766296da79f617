package com.calnenia.preflopplus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calnenia.preflopplus.stubserver.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part of a start, as a device does it: launches the manifest's launcher activity, runs the
 * service it starts, lets the splash timer run and opens the activities that the app itself starts.
 * The servers that the app calls are the stand-ins of stubs/, on a free loopback port.
 */
public final class AppStarter {

    private static final long TIMEOUT_MILLIS = 60000;

    private AppStarter() {
    }

    /**
     * Starts the stand-in server once per test JVM, on the port of the property preflopplus.server.url that the
     * build sets for the tests (a free port otherwise).
     */
    public static synchronized void ensureStandInServer() {
        String url = System.getProperty("preflopplus.server.url");
        try {
            if (url == null) {
                System.setProperty("preflopplus.server.url", StandInServer.start(0).getBaseUrl());
                System.setProperty("preflopplus.server.started", "true");
            } else if (System.getProperty("preflopplus.server.started") == null) {
                StandInServer.start(java.net.URI.create(url).getPort());
                System.setProperty("preflopplus.server.started", "true");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts BootstrapActivity and returns the activity the splash hands over to (the menu). */
    public static Activity start() {
        ensureStandInServer();
        forgetFileProviderRoots();
        Activity splash = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        Application application = RuntimeEnvironment.getApplication();
        Intent serviceIntent = shadowOf(application).getNextStartedService();
        assertNotNull("the splash starts BootstrapService", serviceIntent);
        ServiceController<BootstrapService> service = Robolectric.buildService(BootstrapService.class, serviceIntent).create();
        service.startCommand(0, 1);
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!shadowOf(service.get()).isStoppedBySelf()) {
            waitAndIdle(deadline, "BootstrapService did not finish");
        }
        service.destroy();
        return next(splash);
    }

    /**
     * A device starts the app in a new process; here one JVM hosts every test, each with its own files folder,
     * so the FileProvider's static cache of roots from an earlier test is dropped.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T next(Activity from) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null) {
            waitAndIdle(deadline, from.getClass().getSimpleName() + " started no activity");
        }
        return open(intent);
    }

    /**
     * As {@link #next}, but returns the controller (created, started, resumed), so that a test can pause and resume
     * the screens as the system does.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, from.getClass().getSimpleName() + " started no activity");
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets background work and the main looper run until the condition holds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition, String failure) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            waitAndIdle(deadline, failure);
        }
    }

    private static void waitAndIdle(long deadline, String failure) {
        if (System.currentTimeMillis() > deadline) {
            throw new AssertionError(failure);
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
