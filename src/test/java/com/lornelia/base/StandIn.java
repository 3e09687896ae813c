package com.lornelia.base;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.components.ServerAddress;
import com.lornelia.base.db.SPController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.server.CloudRoutes;
import standin.server.StubServer;

/** The tests' stand-in server, started on a free port with the app pointed at it (and at its push channel), and their bounded waits. */
public final class StandIn {
    /** Installs routes on a server not yet started. */
    public interface Routes {
        void install(StubServer server) throws Exception;
    }

    private StandIn() {
    }

    /** Starts the stand-in server with every area's routes; the app's requests go to it. */
    public static StubServer start() throws Exception {
        return start(StubServer::installAll);
    }

    /** Starts the stand-in server with the routes given; the app's requests go to it. */
    public static StubServer start(Routes routes) throws Exception {
        StubServer server = new StubServer(0);
        routes.install(server);
        server.start();
        SPController.getInstance().setStringValue(ServerAddress.KEY, server.getBaseUrl());
        CloudRoutes cloud = CloudRoutes.of(server);
        if (cloud != null) {
            SPController.getInstance().setStringValue(WebSocketHelper.KEY, cloud.push().getUrl());
        }
        return server;
    }

    /** Stops the server and its push channel, the app's link to it closed (none if a failed start left none). */
    public static void stop(StubServer server) {
        if (server == null) {
            return;
        }
        CloudRoutes cloud = CloudRoutes.of(server);
        if (cloud != null) {
            WebSocketClientWrapper.getInstance().disConnect();
            try {
                cloud.push().stop();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.stop();
    }

    /** The intent the home screen starts type with, found among the manifest's MAIN/LAUNCHER activities. */
    public static Intent launcher(Class<? extends Activity> type) {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.equals(type.getName())) {
                return main.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        throw new AssertionError(type.getName() + " is no launcher in the manifest");
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, 15000);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) {
        waitFor(condition, timeoutMs, 0, () -> "");
    }

    /** As waitFor(condition), the failure naming what was awaited; once it holds the main looper runs once more. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        waitFor(condition, 15000, 0, () -> what);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the condition holds, each round moving its clock on by clockStepMs
     * (0: the clock stands still) for screens that hold steps back; after timeoutMs fails with state's text.
     */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs, long clockStepMs, Supplier<String> state) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    String s = state.get();
                    fail("condition not met in " + timeoutMs + " ms" + (s.isEmpty() ? "" : ": " + s));
                }
                if (clockStepMs > 0) {
                    ShadowLooper.idleMainLooper(clockStepMs, TimeUnit.MILLISECONDS);
                } else {
                    ShadowLooper.idleMainLooper();
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
