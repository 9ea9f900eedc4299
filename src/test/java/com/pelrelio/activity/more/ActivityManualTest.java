package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrelio.R;
import com.pelrelio.myview.SslWebViewClient;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class ActivityManualTest {
    private static final String PAGE = "<html>manual</html>";

    /** An HTTPS page server on this machine with the key of src/test/keys/{name}-server.p12. */
    private static HttpsServer startServer(String name) throws Exception {
        char[] password = "manualtest".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("src/test/keys/" + name + "-server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static WebResourceResponse fetch(WebViewClient client, WebView view, String serverName) throws Exception {
        HttpsServer server = startServer(serverName);
        try {
            return client.shouldInterceptRequest(view, "https://localhost:" + server.getAddress().getPort() + "/manual");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loadsTheManualThroughThePinnedClient() throws Exception {
        Intent intent = new Intent().putExtra("index", "Add_Device");
        ActivityManual activity = Robolectric.buildActivity(ActivityManual.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv_manual);
        assertEquals(activity.getString(R.string.manual_url) + "Add_Device", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client instanceof SslWebViewClient);

        WebResourceResponse pinned = fetch(client, webView, "pinned");
        assertEquals("text/html", pinned.getMimeType());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        pinned.getData().transferTo(body);
        assertEquals(PAGE, body.toString("UTF-8"));

        assertNull(fetch(client, webView, "other").getData());

        String video = "https://youtu.be/wvWEn7jxoNA";
        assertTrue(client.shouldOverrideUrlLoading(webView, video));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(video, viewer.getDataString());
    }
}
