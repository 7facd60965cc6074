/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Each method maps one verb and one
 * relative path to a Call, and the Retrofit converter decodes the reply body into the Call's type.
 * Nothing is sent until a caller executes the returned Call, and ServerServiceImpl does that
 * synchronously for each method. The paths have no leading slash, so they resolve against the base
 * URL's path rather than the host root.
 */
package com.brivonex.ncl.gui.services.server;

import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.server.model.BlackPearlConfiguration;
import com.brivonex.ncl.gui.services.server.model.CruiseModel;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.services.server.model.Defaults;
import com.brivonex.ncl.gui.services.server.model.VerdeConfiguration;
import com.brivonex.ncl.gui.services.server.model.Volume;
import com.brivonex.ncl.gui.services.server.response.AllStatusResponse;
import com.brivonex.ncl.gui.services.server.response.BlackPearlConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.BlackPearlStatusResponse;
import com.brivonex.ncl.gui.services.server.response.DataPolicyResponse;
import com.brivonex.ncl.gui.services.server.response.DefaultsResponse;
import com.brivonex.ncl.gui.services.server.response.VerdeConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.VerdeStatusResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Package-private: code outside this package cannot name it, and ServerServiceImpl receives an
 * instance through its constructor.
 */
interface Api
{
    // Status and Configuration
    @GET("api/status")
    Call<AllStatusResponse> getStatus();

    @GET( "api/blackpearl" )
    Call<BlackPearlStatusResponse> getBlackPearlStatus();

    @POST( "api/blackpearl/config" )
    Call<BlackPearlConfigurationResponse> saveBlackPearlConfiguration(@Body BlackPearlConfiguration blackPearlConfiguration);

    @GET( "api/blackpearl/config" )
    Call<BlackPearlConfigurationResponse> getBlackPearlConfiguration();

    @GET( "api/blackpearl/dataPolicies" )
    Call<List<DataPolicyResponse>> getBlackPearlDataPolicies();

    /**
     * Sends no body, so the POST alone asks the server to create the policy; the reply is decoded
     * as a single DataPolicyResponse, unlike the list that the GET on the same path returns.
     */
    @POST( "api/blackpearl/dataPolicies" )
    Call<DataPolicyResponse> createBlackPearlDefaultPolicy();

    @GET( "api/verde" )
    Call<VerdeStatusResponse> getVerdeStatus();

    @POST( "api/verde/config" )
    Call<VerdeConfigurationResponse> saveVerdeConfiguration(@Body VerdeConfiguration verdeConfiguration);

    @GET( "api/verde/config" )
    Call<VerdeConfigurationResponse> getVerdeConfiguration();

    @GET( "api/verde/volumes" )
    Call<List<Volume>> getVerdeVolumes();

    // Cruise commands
    @GET( "api/cruise" )
    Call<Cruise> getCruise();

    /**
     * api/cruise is used with GET, POST, PUT and DELETE, and Retrofit tells them apart only by the
     * annotation, so changing one of these paths affects none of the others.
     */
    @POST( "api/cruise" )
    Call<Cruise> startCruise(@Body CruiseModel cruiseModel);

    /**
     * The operation goes out as a query parameter, giving api/cruise?operation=<value>, where the
     * value is the enum after Retrofit's string conversion; there is no request body.
     */
    @PUT( "api/cruise" )
    Call<Cruise> updateCruise(@Query( "operation" ) Cruise.Operation operation);

    @GET( "api/cruise/defaults" )
    Call<DefaultsResponse> getDefaults();

    @PUT( "api/cruise/defaults" )
    Call<DefaultsResponse> updateDefaults(@Body Defaults defaults);

    @GET( "api/cruise/tapes" )
    Call<List<CruiseTape>> getCruiseTapes();

    /**
     * Void suits replies that carry no body on success, so the caller only looks at the status
     * code.
     */
    @DELETE( "api/cruise" )
    Call<Void> deleteCruise();

    @DELETE( "api/buckets" )
    Call<Void> deleteBuckets();

    /**
     * A POST with no body; only the status code matters to the caller.
     */
    @POST( "api/tapes" )
    Call<Void> refreshTapeInventory();
}
