package com.brivonex.ncl.gui.services.server;

import com.brivonex.ncl.gui.util.JsonMapping;

import java.util.Optional;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Holds the one server service of the client. Bound as a singleton, so every presenter sees the
 * service the last call to createServerService made.
 */
public class ServerServiceFactoryImpl implements ServerServiceFactory
{
    private ServerService serverService;

    @Override
    public Optional<ServerService> getServerService()
    {
        return Optional.ofNullable(serverService);
    }//end getServerService()

    /**
     * Every request carries Basic authentication with the given user. The Api paths are relative,
     * so the base URL is given a trailing slash when it lacks one.
     */
    @Override
    public ServerService createServerService(final String serverUrl, final String username, final String password)
    {
        final String credentials = Credentials.basic(username, password);
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", credentials)
                        .build()))
                .build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl.endsWith("/") ? serverUrl : serverUrl + "/")
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(JsonMapping.MAPPER))
                .build();

        serverService = new ServerServiceImpl(retrofit, retrofit.create(Api.class));
        return serverService;
    }//end createServerService()

    @Override
    public void removeServerService()
    {
        serverService = null;
    }//end removeServerService()

    @Override
    public void setServerService(final ServerService serverService)
    {
        this.serverService = serverService;
    }//end setServerService()
}//end ServerServiceFactoryImpl()
