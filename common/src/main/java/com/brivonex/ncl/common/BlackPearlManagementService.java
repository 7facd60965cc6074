package com.brivonex.ncl.common;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The BlackPearl management port. Paths are relative to the base the gateway builds, which holds
 * the API prefix when one is asked for.
 */
public interface BlackPearlManagementService {

    @GET("cases")
    Call<Cases> cases();

    @GET("network_interfaces")
    Call<NetworkInterfaces> networkInterfaces();
}
