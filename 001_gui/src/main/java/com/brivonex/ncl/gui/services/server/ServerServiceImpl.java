/*
 * Carries out each ServerService operation as one synchronous Retrofit request through the Api
 * proxy, then turns the HTTP reply into a return value or an exception. A successful reply returns
 * its decoded body. A failed reply either throws a typed exception, built from an error body that
 * getErrorBody decodes with the same Retrofit instance's converters, or returns a fallback such as
 * ERROR, null or a placeholder, depending on the method. The Retrofit and Api instances are set
 * once at construction and shared by every call, and the class keeps no other state. Network
 * errors from execute() and failures to decode an error body propagate as Exception.
 */
package com.brivonex.ncl.gui.services.server;

import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.server.model.BlackPearlConfiguration;
import com.brivonex.ncl.gui.services.server.model.CruiseModel;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.services.server.model.DataPolicy;
import com.brivonex.ncl.gui.services.server.model.DataPort;
import com.brivonex.ncl.gui.services.server.model.Defaults;
import com.brivonex.ncl.gui.services.server.model.ManagementPort;
import com.brivonex.ncl.gui.services.server.model.VerdeConfiguration;
import com.brivonex.ncl.gui.services.server.model.Volume;
import com.brivonex.ncl.gui.services.server.response.AllStatusResponse;
import com.brivonex.ncl.gui.services.server.response.BlackPearlConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.BlackPearlStatusResponse;
import com.brivonex.ncl.gui.services.server.response.DataPolicyResponse;
import com.brivonex.ncl.gui.services.server.response.DefaultsResponse;
import com.brivonex.ncl.gui.services.server.response.VerdeConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.VerdeStatusResponse;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralError;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.services.server.response.errors.TapesExportError;
import com.brivonex.ncl.gui.services.server.response.errors.TapesExportException;
import com.brivonex.ncl.gui.services.server.response.errors.VerificationError;
import com.brivonex.ncl.gui.services.server.response.errors.VerificationErrorResponseException;
import com.brivonex.ncl.gui.services.status.Status;
import com.brivonex.ncl.util.Guard;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Package-private; instances are created by code in this package that holds a Retrofit and an Api.
 */
class ServerServiceImpl implements ServerService
{
    private final Logger LOG = LoggerFactory.getLogger(ServerServiceImpl.class);
    /**
     * Kept only for its converters, so error bodies are decoded in the same format as success
     * bodies.
     */
    private final Retrofit retrofit;
    private final Api api;

    ServerServiceImpl(final Retrofit retrofit, final Api api)
    {
        this.retrofit = retrofit;
        this.api = api;
    }

    @Override
    public BlackPearlConfigurationResponse saveBlackPearlConfiguration(final String endpointUrl,
                                                                       final String s3AccessId,
                                                                       final String s3SecretKey,
                                                                       final String proxy,
                                                                       final String managementUrl,
                                                                       final String userName,
                                                                       final String password,
                                                                       final String dataPolicyName,
                                                                       final UUID dataPolicyId)
            throws Exception, VerificationErrorResponseException, GeneralErrorResponseException
    {
        // Builds the request body from three parts: the data port, the management port and an
        // optional data policy. execute() blocks until the reply arrives and throws on a network
        // failure.
        Response<BlackPearlConfigurationResponse> response =
                api.saveBlackPearlConfiguration(
                        new BlackPearlConfiguration(new DataPort(endpointUrl, s3AccessId, s3SecretKey, proxy),
                                new ManagementPort(managementUrl, userName, password),
                                createNullableDataPolicy(dataPolicyName, dataPolicyId))).execute();
        if (!response.isSuccessful()) {
            // A 400 means the server rejected the input, and its body is decoded as a
            // VerificationError. Any other failure, say 503, skips the body and throws a
            // GeneralError holding 503 and a fixed message.
            if (response.code() == 400) {
                VerificationError verificationError = getErrorBody(response.errorBody(), VerificationError.class);
                throw new VerificationErrorResponseException((verificationError));
            }
            throw new GeneralErrorResponseException(new GeneralError(response.code(),"Unexpected BlackPearl error"));
        }
        else {
            return response.body();
        }
    }

    /**
     * Returns null only when both parts are absent, so no policy object is passed. If either is
     * given, for example an empty name with an id, the object is built with both values exactly as
     * passed.
     */
    private DataPolicy createNullableDataPolicy(final String dataPolicyName, final UUID dataPolicyId) {

        if (Guard.isNullOrEmpty(dataPolicyName) && dataPolicyId == null) {
            return null;
        }
        return new DataPolicy(dataPolicyName, dataPolicyId);
    }

    @Override
    public BlackPearlConfigurationResponse getBlackPearlConfiguration()
            throws Exception, GeneralErrorResponseException
    {
        // Unlike the save call, every failure here decodes the error body as a GeneralError,
        // whatever the status code.
        Response<BlackPearlConfigurationResponse> response = api.getBlackPearlConfiguration().execute();
        if (!response.isSuccessful()) {
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        }
        else {
            return response.body();
        }
    }

    @Override
    public Status.ServerStatus getBlackPearlStatus() throws Exception
    {
        Response<BlackPearlStatusResponse> response = api.getBlackPearlStatus().execute();
        // Any failed reply becomes ServerStatus.ERROR without the error body being read, so a 401
        // and a 500 look the same to the caller.
        if (!response.isSuccessful())
        {
            // TODO Need to work out how to respond to an error
            return Status.ServerStatus.ERROR;
        }
        else
        {
            return response.body().getState();
        }
    }

    @Override
    public List<DataPolicyResponse> getBlackPearlDataPolicies()
            throws Exception
    {
        // A failure returns null rather than an empty list, which keeps it apart from a successful
        // reply that lists no policies.
        Response<List<DataPolicyResponse>> response = api.getBlackPearlDataPolicies().execute();
        if (!response.isSuccessful())
        {
            // TODO Need to work out how to respond to an error
            return null;
        }
        else
        {
            return response.body();
        }
    }

    @Override
    public DataPolicyResponse createBlackPearlDefaultDataPolicy() throws Exception, GeneralErrorResponseException {
        // The POST carries no body, and a failure is thrown as the decoded GeneralError.
        Response<DataPolicyResponse> response = api.createBlackPearlDefaultPolicy().execute();
        if (!response.isSuccessful()) {
            final GeneralError generalError = getErrorBody(response.errorBody(), GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        } else {
            return response.body();
        }
    }

    @Override
    public Status.ServerStatus getVerdeStatus()  throws Exception
    {
        // Same mapping as getBlackPearlStatus: any failed reply becomes ServerStatus.ERROR.
        Response<VerdeStatusResponse> response = api.getVerdeStatus().execute();
        if (!response.isSuccessful())
        {
            // TODO Need to work out how to respond to an error
            return Status.ServerStatus.ERROR;
        }
        else
        {
            return response.body().getState();
        }
    }

    @Override
    public VerdeConfigurationResponse saveVerdeConfiguration(final String endpoint,
                                                             final String username,
                                                             final String password,
                                                             final List<Volume> checkedItems)
            throws Exception, VerificationErrorResponseException, GeneralErrorResponseException {

        // checkedItems is sent inside the configuration exactly as given.
        Response<VerdeConfigurationResponse> response =
                api.saveVerdeConfiguration(new VerdeConfiguration(endpoint, username, password, checkedItems)).execute();
        if (!response.isSuccessful()) {
            // Same split as the other configuration save: a 400 yields a decoded
            // VerificationError, and any other failure yields a GeneralError with the HTTP code
            // and a fixed message.
            if (response.code() == 400) {
                VerificationError verificationError = getErrorBody(response.errorBody(), VerificationError.class);
                throw new VerificationErrorResponseException((verificationError));
            }
            throw new GeneralErrorResponseException(new GeneralError(response.code(),"Unexpected Verde error"));
        }
        else {
            return response.body();
        }
    }

    @Override
    public VerdeConfigurationResponse getVerdeConfiguration()
            throws Exception, GeneralErrorResponseException
    {
        Response<VerdeConfigurationResponse> response = api.getVerdeConfiguration().execute();
        if (!response.isSuccessful()) {
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        }
        else {
            return response.body();
        }
    }

    @Override
    public List<Volume> getVerdeVolumes() throws Exception
    {
        // A failure returns null, as getBlackPearlDataPolicies does.
        Response<List<Volume>> response = api.getVerdeVolumes().execute();
        if (!response.isSuccessful())
        {
            // TODO Need to work out how to respond to an error
            return null;
        }
        else
        {
            return response.body();
        }
    }

    @Override
    public Cruise startCruise(final String cruiseName, final int cruiseDuration) throws Exception, GeneralErrorResponseException {

        // The name and duration are wrapped in a CruiseModel and posted as the body with no local
        // checks.
        final CruiseModel cruiseModel = new CruiseModel( cruiseName, cruiseDuration );
        Response<Cruise> response = api.startCruise(cruiseModel).execute();
        if (!response.isSuccessful())
        {
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        }
        else
        {
            return response.body();
        }
    }

    @Override
    public Cruise updateCruise(final Cruise.Operation operation) throws Exception, GeneralErrorResponseException {
        // Any failure is thrown as the decoded GeneralError; on success the Cruise from the reply
        // body is returned.
        Response<Cruise> response = api.updateCruise(operation).execute();
        if (!response.isSuccessful())
        {
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        }
        else
        {
            return response.body();
        }
    }

    @Override
    public Cruise getCruise() throws Exception
    {
        final Response<Cruise> response = api.getCruise().execute();
        if (response.isSuccessful()){
           return response.body();
        }
        else{
            // The error body is decoded even on failure because its own code picks the state; the
            // HTTP status code itself is not consulted.
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            Cruise.Status cruiseState;
            // Example: an error body with code 400 gives Cruise.Status.ERROR, while code 404 or
            // any other value gives Cruise.Status.NONE.
            if(generalError.getCode() == 400){
                cruiseState = Cruise.Status.ERROR;
            }
            else{
                cruiseState = Cruise.Status.NONE;
            }
            // Instead of throwing, returns a Cruise built from the fixed values "N/A", null, 0 and
            // an empty string plus the chosen state, so callers get a state even when no cruise
            // could be read.
            return new Cruise("N/A",
                            null,
                            0,
                            cruiseState,
                            ""     );
        }

    }

    @Override
    public DefaultsResponse setDefaults(final String defaultCruiseName, final int exportedCruiseDeleteDelay) throws Exception
    {
        // The two values form one Defaults body, sent with PUT without any checks first.
        Response<DefaultsResponse> response = api.updateDefaults(new Defaults(defaultCruiseName, exportedCruiseDeleteDelay)).execute();

        // A failed update returns null without the error body being read, so the caller cannot
        // learn why it failed.
        if (!response.isSuccessful())
        {
            return null;
        }
        else
        {
            return response.body();
        }
    }

    @Override
    public DefaultsResponse getDefaults() throws Exception
    {
        // As in setDefaults, a failure returns null instead of throwing.
        Response<DefaultsResponse> response = api.getDefaults().execute();

        if (!response.isSuccessful())
        {
            return null;
        }
        else
        {
            return response.body();
        }
    }

    @Override
    public AllStatusResponse getStatus() throws Exception
    {
        // Failures are not thrown here; they are folded into an AllStatusResponse that carries a
        // message and the status code.
        final Response<AllStatusResponse> statusResponse = api.getStatus().execute();
        AllStatusResponse allStatusResponse;
        if(!statusResponse.isSuccessful()){
            String errorMessage;
            // Example: a 401 gives "Invalid user name or password", and a 503 gives "Error code
            // 503".
            switch (statusResponse.code()){
                case 401:
                    errorMessage = "Invalid user name or password";
                    break;
                default:
                    errorMessage = "Error code " + statusResponse.code();
                    break;

            }
            // All four status parts are null, so callers reading a failed result need to check the
            // error message or code first.
            allStatusResponse = new AllStatusResponse(null, null, null, null);
            allStatusResponse.setErrorMessage(errorMessage);
        }
        else {
            allStatusResponse = statusResponse.body();
        }
        // Set on both paths, so a successful result also carries its code, such as 200.
        allStatusResponse.setCode(statusResponse.code());
        return allStatusResponse;
    }

    @Override
    public List<CruiseTape> getCruiseTapes() throws Exception, GeneralErrorResponseException
    {
        // Any failed reply is thrown as the decoded GeneralError.
        final Response<List<CruiseTape>> response = api.getCruiseTapes().execute();
        if (!response.isSuccessful()) {
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        }
        else {
            return response.body();
        }
    }

    @Override
    public Void deleteCruise() throws Exception, GeneralErrorResponseException, TapesExportException {
        final Response<Void> response = api.deleteCruise().execute();
        if (!response.isSuccessful()) {
            // 400, 404 and 500 carry a GeneralError body. A 412 carries a TapesExportError and
            // becomes the separate TapesExportException, so callers can handle it apart from the
            // rest.
            switch (response.code()){

                case 400:
                case 404:
                case 500:
                {
                    final GeneralError generalError = getErrorBody(response.errorBody(), GeneralError.class);
                    throw new GeneralErrorResponseException(generalError);
                }
                case 412:
                {
                    final TapesExportError tapesExportError = getErrorBody(response.errorBody(), TapesExportError.class);
                    throw new TapesExportException(tapesExportError);
                }
                // Any other failure code is thrown with its code and reason, as the body may not be a
                // GeneralError.
                default:
                    throw new GeneralErrorResponseException(new GeneralError(response.code(), response.message()));
            }
        }
        // On success the Void body is null; what the caller relies on is that no exception was
        // thrown.
        return response.body();
    }

    @Override
    public Void deleteBuckets() throws Exception, GeneralErrorResponseException {
        // Any failure, whatever its code, is decoded as a GeneralError and thrown.
        final Response<Void> response = api.deleteBuckets().execute();
        if (!response.isSuccessful()) {
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        }
        else {
            return response.body();
        }
    }

    @Override
    public Void refreshTapeInventory() throws Exception, GeneralErrorResponseException {
        // Same handling as deleteBuckets: the POST sends no body, and a failure is thrown as a
        // decoded GeneralError.
        final Response<Void> response = api.refreshTapeInventory().execute();
        if (!response.isSuccessful()) {
            final GeneralError generalError = getErrorBody(response.errorBody(),GeneralError.class);
            throw new GeneralErrorResponseException(generalError);
        }
        else {
            return response.body();
        }
    }

    /**
     * Decodes an error body into clazz with the converter Retrofit picks for that type, the same
     * one it uses for success bodies. A decoding failure, such as a body that does not match
     * clazz, propagates as Exception.
     */
    private<T> T getErrorBody(final ResponseBody responseBody, final Class<T> clazz) throws Exception {
        // The empty annotation array means no annotation affects which converter is chosen.
        final Converter<ResponseBody, T> errorConverter = retrofit.responseBodyConverter(clazz, new Annotation[0]);
        return errorConverter.convert(responseBody);
    }
}
