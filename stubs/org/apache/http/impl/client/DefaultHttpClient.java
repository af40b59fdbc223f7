// Stand-in for Android's bundled org.apache.http.impl.client.DefaultHttpClient (see README).
package org.apache.http.impl.client;

import org.apache.http.HttpVersion;
import org.apache.http.client.protocol.RequestClientConnControl;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.params.SyncBasicHttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

import java.net.ProxySelector;

/**
 * The client of Android's bundled Apache HTTP library, which takes its proxy from the system's ProxySelector (so
 * the JVM's http.proxyHost/http.proxyPort settings apply). The served httpclient 4.5.14 has a DefaultHttpClient
 * that ignores them; this class, ahead of that jar on the class path, does as Android's does. Only what the app
 * calls: the no-argument constructor.
 */
public class DefaultHttpClient extends AbstractHttpClient {

    public DefaultHttpClient() {
        super(null, null);
    }

    @Override
    protected HttpParams createHttpParams() {
        HttpParams params = new SyncBasicHttpParams();
        // Only the version is set, not the library's default content charset, user agent or socket
        // options.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        return params;
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        // Unlike the library's DefaultHttpClient, no cookie, authentication, default-header or
        // expect-continue interceptors are added.
        BasicHttpProcessor processor = new BasicHttpProcessor();
        processor.addInterceptor(new RequestContent());
        processor.addInterceptor(new RequestTargetHost());
        processor.addInterceptor(new RequestClientConnControl());
        processor.addInterceptor(new RequestUserAgent());
        return processor;
    }

    @Override
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
    }
}
