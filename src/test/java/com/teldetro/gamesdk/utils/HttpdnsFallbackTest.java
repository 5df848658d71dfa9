/*
 * With no domain server every kind falls back to HTTPDNS; the expectations show the default
 * domains are named localhost and resolve to 127.0.0.1.
 */
package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teldetro.mobile.sszt.MainActivity;
import com.teldetro.mobile.sszt.MainLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No domain server is up, so every type falls back to HTTPDNS for its default domain. */
@RunWith(RobolectricTestRunner.class)
public class HttpdnsFallbackTest {

    private final NofDomainUtils domains = NofDomainUtils.getInstance();

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Each test restarts the app and waits up to 10 s for MainActivity's completion line
        // before reading the shared singleton.
        assertTrue(MainLooper.idleUntil(MainLooper.logged("baseDomain:"), 10000));
    }

    @Test
    public void gettersGiveTheIpsThatHttpdnsGave() {
        // After the fallback the getters are expected to give the resolved IP, not the domain
        // name.
        assertEquals("127.0.0.1", domains.getBaseDomain());
        assertEquals("127.0.0.1", domains.getDataDomain());
        assertEquals("127.0.0.1", domains.getTjDomain());
    }

    @Test
    public void getHostMapsAKeptIpBackToItsDomain() {
        // getHost is expected to map only an IP the SDK kept back to its domain; a host name,
        // another IP or a string that is not a URL gives null.
        assertEquals("localhost", domains.getHost("https://127.0.0.1/pay.html"));
        assertNull(domains.getHost("https://localhost/pay.html"));
        assertNull(domains.getHost("https://10.1.2.3/pay.html"));
        assertNull(domains.getHost("not a url"));
    }
}
