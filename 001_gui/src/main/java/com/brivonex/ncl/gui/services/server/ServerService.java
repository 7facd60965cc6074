/*
 * Defines the operations used against the server: saving and reading the two storage
 * configurations, reading their status and listings, and starting, changing, reading and deleting
 * a cruise along with its defaults and tapes. In ServerServiceImpl each method is one blocking
 * request that returns the decoded reply body. The declared exceptions separate the kinds of
 * failure: VerificationErrorResponseException for rejected configuration input,
 * TapesExportException for a refused cruise delete, GeneralErrorResponseException for other server
 * errors, and plain Exception for transport or decoding failures.
 */
package com.brivonex.ncl.gui.services.server;

import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.services.server.model.Volume;
import com.brivonex.ncl.gui.services.server.response.AllStatusResponse;
import com.brivonex.ncl.gui.services.server.response.BlackPearlConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.DataPolicyResponse;
import com.brivonex.ncl.gui.services.server.response.DefaultsResponse;
import com.brivonex.ncl.gui.services.server.response.VerdeConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.services.server.response.errors.TapesExportException;
import com.brivonex.ncl.gui.services.server.response.errors.VerificationErrorResponseException;
import com.brivonex.ncl.gui.services.status.Status;

import java.util.List;
import java.util.UUID;

public interface ServerService
{
    /**
     * dataPolicyName and dataPolicyId may both be absent; ServerServiceImpl then sends no data
     * policy object at all.
     */
    BlackPearlConfigurationResponse saveBlackPearlConfiguration(final String endpointUrl,
                                                                final String s3AccessId,
                                                                final String s3SecretKey,
                                                                final String proxy,
                                                                final String managementUrl,
                                                                final String userName,
                                                                final String password,
                                                                final String dataPolicyName,
                                                                final UUID dataPolicyId)
        throws Exception, VerificationErrorResponseException, GeneralErrorResponseException;

    BlackPearlConfigurationResponse getBlackPearlConfiguration() throws Exception, GeneralErrorResponseException;

    /**
     * Reports an HTTP failure as a state rather than an exception; ServerServiceImpl maps any
     * failed reply to ServerStatus.ERROR.
     */
    Status.ServerStatus getBlackPearlStatus() throws Exception;

    /**
     * ServerServiceImpl returns null, not an empty list, when the request fails, so callers have
     * to test for null.
     */
    List<DataPolicyResponse> getBlackPearlDataPolicies() throws Exception;

    DataPolicyResponse createBlackPearlDefaultDataPolicy() throws Exception, GeneralErrorResponseException;

    Status.ServerStatus getVerdeStatus() throws Exception;

    VerdeConfigurationResponse saveVerdeConfiguration(final String endpoint,
                                                      final String username,
                                                      final String password,
                                                      final List<Volume> checkedItems)
        throws Exception, VerificationErrorResponseException, GeneralErrorResponseException;

    VerdeConfigurationResponse getVerdeConfiguration() throws Exception, GeneralErrorResponseException;

    List<Volume> getVerdeVolumes() throws Exception;

    /**
     * Both values are sent as the request body without any checks on this side.
     */
    Cruise startCruise(final String cruiseName, final int cruiseDuration)
        throws Exception, GeneralErrorResponseException;

    Cruise updateCruise(final Cruise.Operation operation) throws Exception, GeneralErrorResponseException;

    /**
     * ServerServiceImpl returns null on an HTTP failure instead of throwing; getDefaults behaves
     * the same way.
     */
    DefaultsResponse setDefaults(final String defaultCruiseName, final int exportedCruiseDeleteDelay) throws Exception;

    DefaultsResponse getDefaults() throws Exception;

    /**
     * ServerServiceImpl does not turn an HTTP failure into an exception here; it returns a
     * placeholder Cruise instead.
     */
    Cruise getCruise() throws Exception;

    /**
     * The result carries the HTTP status code, plus an error message when the request failed.
     */
    AllStatusResponse getStatus() throws Exception;

    List<CruiseTape> getCruiseTapes() throws Exception, GeneralErrorResponseException;

    /**
     * The Void methods return an empty body, so success is shown only by returning without
     * throwing.
     */
    Void deleteCruise() throws Exception, GeneralErrorResponseException, TapesExportException;

    Void deleteBuckets() throws Exception, GeneralErrorResponseException;

    Void refreshTapeInventory() throws Exception, GeneralErrorResponseException;
}
