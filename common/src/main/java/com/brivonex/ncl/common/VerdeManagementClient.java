/*
 * Retrofit interface whose methods each return an unexecuted Call, which the caller runs with
 * execute or enqueue. Replies are mapped onto the common Jackson beans.
 */
package com.brivonex.ncl.common;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The Verde management port. Paths are relative to the "/api/" base the gateway builds.
 */
public interface VerdeManagementClient {

    @GET("cases")
    Call<Cases> cases();

    @GET("nodes")
    Call<Nodes> nodes();

    @GET("volumes")
    Call<Volumes> volumes();

    /**
     * The reply nests the volume under "volume", hence the wrapper.
     */
    @GET("volumes/{id}")
    Call<VolumeWrapper> getVolume(@Path("id") String id);

    /**
     * The reply here is the bare volume, not wrapped.
     */
    @PUT("volumes/{id}")
    Call<Volume> configureVolume(@Path("id") String id, @Body VolumeConfiguration volumeConfiguration);

    @GET("shares")
    Call<Shares> shares();

    @GET("systems")
    Call<BlackPearlSystems> getSystems();

    @POST("systems")
    Call<BlackPearlSystemResponse> addSystem(@Body BlackPearlSystem blackPearlSystem);

    @GET("messages")
    Call<Messages> getMessages();
}
