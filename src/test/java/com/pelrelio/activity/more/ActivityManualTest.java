/*
 * Robolectric tests of the manual screen. Each opens ActivityManual with an "index" extra, takes
 * the WebViewClient from the WebView's shadow and drives that client directly against short-lived
 * HTTPS servers on the loopback address. startServer builds such a server from a PKCS12 key file
 * and records each request's method in the shared methods list. fetch starts one server, asks the
 * client to intercept a request to it, and stops the server again. The tests expect a page served
 * with the "pinned" key to come back with its body and one served with the "other" key to come
 * back without data. They also expect outside links to be handed to a viewer activity, certificate
 * errors to be cancelled, and a request set on the client to be sent once.
 */
package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class ActivityManualTest {
    private static final String PAGE = "<html>manual</html>";
    /** The methods of the requests the page servers got. */
    private static final List<String> methods = Collections.synchronizedList(new ArrayList<>());

    /** An HTTPS page server on this machine with the key of src/test/keys/{name}-server.p12. */
    private static HttpsServer startServer(String name) throws Exception {
        // The one password opens both the key store and the private key inside it, because
        // KeyManagerFactory.init is given the same array.
        char[] password = "manualtest".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("src/test/keys/" + name + "-server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers mean the server only presents its own key and does not check
        // clients; a null SecureRandom takes the default source.
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which fetch reads back through
        // getAddress().getPort(); a backlog of 0 takes the system default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Every path under "/" gets the same page, so the "/manual" request is served; the method
        // is recorded before answering so the test sees it even if writing fails.
        server.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod());
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length passed here becomes Content-Length, so exactly body.length bytes must
            // follow.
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
            // The URL names localhost and the chosen port; the client's result is returned before
            // the finally block stops the server.
            return client.shouldInterceptRequest(view, "https://localhost:" + server.getAddress().getPort() + "/manual");
        } finally {
            // waits for the page to be written before the server closes its connections
            server.stop(1);
        }
    }

    @Test
    public void loadsTheManualThroughThePinnedClient() throws Exception {
        Intent intent = new Intent().putExtra("index", "Add_Device");
        // setup() runs the activity through create, start and resume, so the WebView has already
        // been given its URL.
        ActivityManual activity = Robolectric.buildActivity(ActivityManual.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wv_manual);
        // The expected URL is the manual_url string with the index extra appended directly, with
        // no separator added.
        assertEquals(activity.getString(R.string.manual_url) + "Add_Device", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client instanceof SslWebViewClient);

        WebResourceResponse pinned = fetch(client, webView, "pinned");
        assertEquals("text/html", pinned.getMimeType());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        pinned.getData().transferTo(body);
        assertEquals(PAGE, body.toString("UTF-8"));

        // The client still returns a response object for a server with an unpinned key, but one
        // without data; a null response would make this line throw.
        assertNull(fetch(client, webView, "other").getData());

        String video = "https://youtu.be/wvWEn7jxoNA";
        // True tells the WebView not to load the link itself; the client starts an ACTION_VIEW
        // intent carrying the link instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, video));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(video, viewer.getDataString());
    }

    @Test
    public void aCertificateErrorIsNeverPassedAndAPostGoesWithThePageAlone() throws Exception {
        ActivityManual activity = Robolectric.buildActivity(ActivityManual.class,
                new Intent().putExtra("index", "Add_Device")).setup().get();
        WebView webView = activity.findViewById(R.id.wv_manual);
        // The cast is needed because setRequest is declared on SslWebViewClient, not on
        // WebViewClient.
        SslWebViewClient client = (SslWebViewClient) shadowOf(webView).getWebViewClient();
        final List<String> answers = new ArrayList<>();
        // Records which of proceed or cancel the client calls, so the test can check the answer
        // after the dialog.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() { answers.add("proceed"); }

            @Override
            public void cancel() { answers.add("cancel"); }
        };
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://localhost/"));
        // The client shows a dialog for the error; pressing its positive button still leads to
        // cancel only, and the activity stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(List.of("cancel"), answers);
        assertFalse(activity.isFinishing());

        // methods is static and shared by every server and test, so earlier requests are cleared
        // first.
        methods.clear();
        client.setRequest("POST", "index=Add_Device");
        fetch(client, webView, "pinned");
        fetch(client, webView, "pinned");
        // The first fetch goes as the set POST and the second as a plain GET, so the set request
        // is used once and then dropped.
        assertEquals(List.of("POST", "GET"), methods);
    }
}
