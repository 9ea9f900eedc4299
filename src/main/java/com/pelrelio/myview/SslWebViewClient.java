/*
 * A WebViewClient that fetches most page resources itself over HttpsURLConnection, trusting only
 * servers whose certificate chain leads to a certificate read from the app's assets. The
 * constructor loads that certificate and builds a TLS SSLContext with a custom trust manager.
 * shouldInterceptRequest then routes every URL except one fixed URL through fetchResponse, which
 * uses that context. setRequest lets the next fetched request be a POST with a body. Navigation to
 * the fixed URL goes to the WebViewListener instead of loading, and certificate errors the WebView
 * itself meets are shown in a dialog that cancels the load.
 */
package com.pelrelio.myview;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrelio.R;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.MessageDialog;
import com.nordaren.utils.log.DebugLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class SslWebViewClient extends WebViewClient {

    public interface WebViewListener {
        void onUrlRequested(String url);

        void onCancelled();
    }

    /**
     * Only the next fetchResponse call uses method, and that call resets it to GET. postData stays
     * until it is replaced.
     */
    public void setRequest(String method, String postData) {
        this.method = method;
        this.postData = postData;
    }

    private String method = "GET";
    private String postData = "";
    Context context;
    private X509Certificate certificate;
    private SSLContext sslContext;

    /**
     * Reads the X.509 certificate from the asset named server.cert. Any failure is only printed,
     * leaving certificate null.
     */
    private void loadCertificate() {
        try {
            InputStream inputStream = context.getAssets().open("server.cert");
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            this.certificate = (X509Certificate) certificateFactory.generateCertificate(bufferedInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSslContext() {
        loadCertificate();
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                // do nothing
            }

            @Override
            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                if (chain == null) {
                    throw new IllegalArgumentException("checkServerTrusted chain is null");
                }
                if (chain.length <= 0) {
                    throw new IllegalArgumentException("checkServerTrusted chain is empty");
                }
                boolean trusted = false;
                // Example: take a chain [server, intermediate, root] whose intermediate is signed
                // by the pinned key. Index 0 matches nothing and is verified against the
                // intermediate, and index 1 then passes isSignedBy. Any exception ends the loop
                // with trusted still false: an expired certificate, a broken link, or a null
                // certificate when the asset failed to load.
                for (int i = 0; i < chain.length; i++) {
                    java.security.cert.X509Certificate cert = chain[i];
                    try {
                        // Make sure that it hasn't expired.
                        cert.checkValidity();
                        PublicKey key = certificate.getPublicKey();
                        DebugLog.log("certKey", "chain " + chain.length + " ====getPublicKey== " + key);
                        // The chain is trusted when, walking up from the server's certificate, it reaches the pinned certificate's key or a certificate signed by it.
                        if (cert.getPublicKey().equals(key) || isSignedBy(cert, key)) {
                            trusted = true;
                            break;
                        }
                        // The last certificate has no next one to verify against, so the loop ends
                        // unmatched.
                        if (i + 1 >= chain.length) {
                            break;
                        }
                        // Each certificate must be issued by the next one in the chain.
                        cert.verify(chain[i + 1].getPublicKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                if (!trusted) {
                    throw new CertificateException("checkServerTrusted chain does not match the pinned certificate");
                }
            }

            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // If creating or initialising the SSLContext fails, sslContext ends up null and every
        // fetchResponse call falls into its catch branch.
        SSLContext tlsContext = null;
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            // sslContext is initialised with the pinning trust manager
            instance.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
            tlsContext = instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sslContext = tlsContext;
    }

    /**
     * Returns true only if cert's signature checks out against key; any verification exception, a
     * mismatch included, gives false.
     */
    private static boolean isSignedBy(X509Certificate cert, PublicKey key) {
        try {
            cert.verify(key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    WebViewListener listener;

    /**
     * Builds the SSL context during construction, so the certificate asset is read once per
     * client.
     */
    public SslWebViewClient(Context context, WebViewListener listener) {
        this.context = context;
        this.listener = listener;
        initSslContext();
    }

    private WebResourceResponse fetchResponse(Uri uri) {
        // The method and body that setRequest gave go with the next request alone, the page; the
        // images, scripts and styles it then loads are plain GETs.
        String method = this.method;
        // Reset before connecting, so a POST that fails still leaves later requests as GET.
        this.method = "GET";
        HttpsURLConnection urlConnection;
        try {
            URL url = new URL(uri.toString());
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());


            urlConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {

                    // Host names are checked by the platform's default verifier, so the pinned
                    // chain must also belong to the requested host.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                }
            });
            if (method.equals("POST")) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
            }

            // Connection attempts give up after 4000 ms.
            urlConnection.setConnectTimeout(4000);
            urlConnection.setRequestMethod(method);
            if (method.equals("POST")) {

                PrintWriter pw = new PrintWriter(urlConnection.getOutputStream());
                pw.print(postData);
                pw.flush();
                pw.close();
            }
            // getInputStream throws for error status codes, which lands in the catch branches
            // below.
            InputStream responseStream = urlConnection.getInputStream();
            String mime = urlConnection.getContentType();
            String encoding = urlConnection.getContentEncoding();
            // Content-Type has its parameters cut off, so text/html; charset=utf-8 becomes
            // text/html. The Content-Encoding header is passed as the encoding argument. A
            // response without Content-Type falls through to the empty response below.
            if (mime != null) {
                if (mime.contains(";"))
                    mime = mime.split(";")[0].trim();
                DebugLog.log("SSL_PINNING_WEBVIEWS", "Mime: " + mime);
                return new WebResourceResponse(mime, encoding, responseStream);
            }

        } catch (SSLHandshakeException e) {
            // Handshake failures, including a chain the trust manager rejects, are only logged.
            e.printStackTrace();
            DebugLog.log("SSL_PINNING_WEBVIEWS", e.getLocalizedMessage());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("SSL_PINNING_WEBVIEWS", e.getLocalizedMessage());
        }
        // Every failure ends here with an empty response rather than null, so the WebView gets no
        // content for that resource.
        return new WebResourceResponse(null, null, null);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Only the fixed URL is left to the WebView's default handling; every other URL is fetched
        // through the pinned connection.
        if (!url.equals("https://youtu.be/wvWEn7jxoNA")) {
            return fetchResponse(Uri.parse(url));
        } else {
            return super.shouldInterceptRequest(view, url);
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!request.getUrl().toString().equals("https://youtu.be/wvWEn7jxoNA")) {
            // The pinned fetch is used only from API 21; older devices use the default loading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebResourceResponse response = fetchResponse(request.getUrl());
                if (response != null)
                    return response;
                else {
                    return super.shouldInterceptRequest(view, request);
                }

            } else
                return super.shouldInterceptRequest(view, request);
        } else {
            return super.shouldInterceptRequest(view, request);
        }


    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Other URLs load in this same WebView and return true, so no outside app opens them. The
        // fixed URL is not loaded but passed to the listener.
        if (!url.equals("https://youtu.be/wvWEn7jxoNA")) {
            DebugLog.debug("WebViewCilient", "shouldOverrideUrlLoading url:" + url);
            view.loadUrl(url);
            return true;
        } else {
            listener.onUrlRequested(url);
            return true;
        }

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // errors are ignored
    }

    /**
     * On this older error callback the error is only logged.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.log("WebProgress", "===onReceivedError " + description + " " + errorCode);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        DebugLog.log("SslError", "==onReceivedClientCertRequest=== ");
        super.onReceivedClientCertRequest(view, request);
    }

    /**
     * Both buttons cancel the load through handler.cancel(). Only the cancel button also tells the
     * listener, and only when one is set.
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        DebugLog.log("SslError", "===== " + error.getPrimaryError());
        MessageDialog dialog = new MessageDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(R.string.notification_error_ssl_cert_invalid);
        dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {
                handler.cancel();
                if (listener != null)
                    listener.onCancelled();
            }
        });

        dialog.setPositiveButton(R.string.add_device_continue, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The page goes on without the resource whose certificate failed: it is never loaded.
                handler.cancel();
            }
        });
        dialog.show();
    }
}
