package com.prilelin.manlyphotoeditor.filterstore.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * Sends the store's requests through one shared HTTP client (10 s connect and read timeouts).
 * Plain http only: the framework's own old org.apache.http.conn.ssl classes shadow HttpClient's
 * SSL socket factory, so it is never touched.
 */
public class HttpRequester {
    private static final int TIMEOUT_MS = 10000;

    private static final HttpClient CLIENT;

    static {
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        manager.setMaxTotal(40);
        manager.setDefaultMaxPerRoute(20);
        CLIENT = HttpClients.custom().setConnectionManager(manager)
                .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                        .setSocketTimeout(TIMEOUT_MS).setConnectionRequestTimeout(TIMEOUT_MS).build())
                .build();
    }

    public static HttpResponse execute(HttpPost post) throws IOException {
        return CLIENT.execute(post);
    }
}
