/*
 * Tests NofDomainUtils against a local HTTPS server on port 18443, started before and stopped
 * after each test. The startup test drives MainActivity end to end; the others point NofBaseInfo
 * at a plain Activity and run a fresh NofDomainUtils through probe, reading which base domain it
 * settles on. A candidate that passes the status check yields "localhost:18443"; one that fails
 * falls back to HTTPDNS and yields 127.0.0.1.
 */
package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.mobile.sszt.MainActivity;
import com.teldetro.mobile.sszt.MainLooper;
import com.teldetro.server.StatusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NofDomainUtilsTest {

    private HttpsServer server;
    /**
     * volatile because the server's handler thread reads code and body that probe sets on the test
     * thread.
     */
    private volatile int code;
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        server = StatusServer.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void startUpKeepsTheCandidatesThatPass() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first dialog at launch is expected to be the SDK's progress dialog, shown during
        // setup.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("SDK初始化中...", shadowOf(dialog).getMessage());
        assertTrue(MainLooper.idleUntil(MainLooper.logged("baseDomain:localhost:18443 dataDomain:localhost:18443 tjDomain:localhost:18443"), 10000));
        // Once resolution completes, the progress dialog must have been dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCandidatePassesOnlyOn200Ok() throws Exception {
        // Swaps the fixed "ok" handler for one that answers with the current code and body, so
        // each probe picks the response.
        server.removeContext("/status.html");
        server.createContext("/status.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(code, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        // A bare Activity supplies resources and assets without running MainActivity's own init.
        NofBaseInfo.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Per these expectations " OK \n" passes while "okay" and a 404 fail: case and surrounding
        // whitespace don't matter, extra letters or a non-200 code do.
        assertEquals("localhost:18443", probe(200, " OK \n"));
        // a candidate that fails leaves the type to HTTPDNS, which gives the default domain's IP
        assertEquals("127.0.0.1", probe(200, "okay"));
        assertEquals("127.0.0.1", probe(404, "ok"));
    }

    /** An app whose assets lack the domain config. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // The system AssetManager lacks the app's config file, so reading it fails and every
            // kind goes to HTTPDNS.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void withNoConfigEveryTypeFallsBackToHttpdns() throws Exception {
        NofBaseInfo.setActivity(Robolectric.buildActivity(NoConfigActivity.class).setup().get());
        assertEquals("127.0.0.1", probe(200, "ok"));
    }

    private String probe(int code, String body) throws Exception {
        this.code = code;
        this.body = body;
        // A new instance rather than the singleton, so one probe's results don't carry into the
        // next.
        final NofDomainUtils utils = new NofDomainUtils();
        // A one-element array lets the anonymous listener set a flag that the wait below polls.
        final boolean[] done = new boolean[1];
        utils.init(new NofDomainUtils.DomainParseListener() {
            @Override
            public void parseDomainComplete() {
                done[0] = true;
            }
        });
        assertTrue(MainLooper.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        }, 10000));
        return utils.getBaseDomain();
    }
}
