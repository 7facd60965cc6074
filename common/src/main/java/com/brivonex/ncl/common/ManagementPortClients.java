package com.brivonex.ncl.common;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the Retrofit instances of the appliances' management ports. The appliances carry
 * self-signed certificates, so every certificate and host name is accepted; each request carries
 * Basic auth with the port's user name and password.
 */
final class ManagementPortClients {

    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Shared so that the clients built for each call share one connection pool and dispatcher.
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .sslSocketFactory(trustAllContext().getSocketFactory(), TRUST_ALL)
            .hostnameVerifier((hostname, session) -> true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private ManagementPortClients() {
    }

    /**
     * The url without a trailing slash, followed by the prefix (e.g. "/api/" or "/").
     */
    static <T> T create(final Class<T> service, final String url, final String prefix,
            final String username, final String password) {
        final String credentials = Credentials.basic(username, password);
        final OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", credentials)
                        .build()))
                .build();
        final String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return new Retrofit.Builder()
                .baseUrl(base + prefix)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(MAPPER))
                .build()
                .create(service);
    }

    private static SSLContext trustAllContext() {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{TRUST_ALL}, null);
            return context;
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("Could not set up TLS", e);
        }
    }
}
