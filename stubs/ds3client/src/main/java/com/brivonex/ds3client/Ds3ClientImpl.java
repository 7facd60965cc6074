// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client;

import com.brivonex.ds3client.commands.HeadBucketRequest;
import com.brivonex.ds3client.commands.HeadBucketResponse;
import com.brivonex.ds3client.commands.spectrads3.DeleteBucketSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.DeletePermanentlyLostTapeSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.ForceTapeEnvironmentRefreshSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetActiveJobsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetActiveJobsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetBucketsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetBucketsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetCompletedJobsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetCompletedJobsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetDataPersistenceRulesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPersistenceRulesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetDataPoliciesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPoliciesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetDataPolicySpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPolicySpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetGroupMembersSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetGroupMembersSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetGroupSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetGroupSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainMembersSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainMembersSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetSystemInformationSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetSystemInformationSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetUserSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetUserSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.ModifyTapePartitionSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.ModifyTapeSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutBucketSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutDataPersistenceRuleSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutDataPolicySpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutDataPolicySpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.PutStorageDomainSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutStorageDomainSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.PutTapeStorageDomainMemberSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.VerifySystemHealthSpectraS3Request;
import com.brivonex.ds3client.models.ActiveJobList;
import com.brivonex.ds3client.models.BucketList;
import com.brivonex.ds3client.models.CompletedJobList;
import com.brivonex.ds3client.models.DataPersistenceRuleList;
import com.brivonex.ds3client.models.DataPolicy;
import com.brivonex.ds3client.models.DataPolicyList;
import com.brivonex.ds3client.models.Group;
import com.brivonex.ds3client.models.GroupMemberList;
import com.brivonex.ds3client.models.SpectraUser;
import com.brivonex.ds3client.models.StorageDomain;
import com.brivonex.ds3client.models.StorageDomainList;
import com.brivonex.ds3client.models.StorageDomainMemberList;
import com.brivonex.ds3client.models.SystemInformation;
import com.brivonex.ds3client.models.TapeList;
import com.brivonex.ds3client.models.TapePartitionList;
import com.brivonex.ds3client.models.common.Credentials;
import com.brivonex.ds3client.networking.FailedRequestException;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Wire protocol of the data port (this project's own design; the tape-gateway stand-in serves it).
 *
 * <pre>
 * Request   POST {http|https}://{host[:port]}/ds3/{Command}
 *           Command = the request class's simple name without "Request", e.g. GetTapesSpectraS3.
 *           Content-Type: application/json
 *           Authorization: DS3 {accessId}:{signature}
 *             signature = Base64(HMAC-SHA256(key = secret key as UTF-8,
 *                                            data = Command + "\n" + request body as UTF-8))
 *           Body: a JSON object of the request's parameters. Parameters not set are left out, so a
 *           request without parameters sends {}. Enums go as their constant names, UUIDs as
 *           strings, booleans as JSON booleans.
 * Answer    2xx: for commands with a result, the body is the result object as JSON (shapes below);
 *           for the others the body is ignored and may be empty. Unknown properties are ignored.
 *           Any other status: FailedRequestException carrying that status; its message is the
 *           body's "message" ({"message":"..."}) or else the raw body.
 *           Statuses the server relies on: 403 wrong access id or signature, or a user without
 *           the right to change the configuration; 404 unknown bucket, policy, domain, tape,
 *           partition, user or group; 409 a bucket, policy or domain of that name exists.
 * Dates     epoch milliseconds as a JSON number (an ISO-8601 string is read as well).
 *
 * Command (request JSON; "?" = optional)                     2xx answer
 * HeadBucket {bucketName}                                     any; 404 means absent (not an error)
 * GetTapesSpectraS3 {bucketId?} (bucket name or id)           TapeList {tapes:[Tape]}
 * GetTapePartitionsSpectraS3 {}                               {tapePartitions:[{id,name,quiesced}]}
 * ModifyTapePartitionSpectraS3 {tapePartition (id or name), quiesced?}            -
 * ModifyTapeSpectraS3 {tapeId (id or bar code), state?}                           -
 * ForceTapeEnvironmentRefreshSpectraS3 {}                                         -
 * VerifySystemHealthSpectraS3 {}                                                  -
 * GetSystemInformationSpectraS3 {}                            {buildInformation:{version}}
 * GetUserSpectraS3 {user (this project passes the access id)} {id}
 * GetGroupSpectraS3 {group (name or id)}                      {id}
 * GetGroupMembersSpectraS3 {groupId?, memberUserId?}          {groupMembers:[{groupId,memberUserId}]}
 * GetBucketsSpectraS3 {}                                      {buckets:[{id,name}]}
 * DeleteBucketSpectraS3 {bucketName, force?}                                      -
 * PutBucketSpectraS3 {name, dataPolicyId?}                                        -
 * DeletePermanentlyLostTapeSpectraS3 {tapeId (id or bar code)}                    -
 * GetActiveJobsSpectraS3 {bucketId?} (bucket name or id)      {activeJobs:[{name,originalSizeInBytes,cachedSizeInBytes}]}
 * GetCompletedJobsSpectraS3 {bucketId?} (bucket name or id)   {completedJobs:[{dateCompleted}]}
 * GetDataPoliciesSpectraS3 {}                                 {dataPolicies:[DataPolicy]}
 * GetDataPolicySpectraS3 {dataPolicyId (name or id)}          DataPolicy {id,name,versioning}
 * PutDataPolicySpectraS3 {name, versioning?}                  DataPolicy
 * GetDataPersistenceRulesSpectraS3 {dataPolicyId?, storageDomainId?, isolationLevel?}
 *                                        {dataPersistenceRules:[{dataPolicyId,storageDomainId,isolationLevel,type}]}
 * PutDataPersistenceRuleSpectraS3 {dataPolicyId, isolationLevel, storageDomainId, type}  -
 * GetStorageDomainsSpectraS3 {writeOptimization?, mediaEjectionAllowed?}   {storageDomains:[StorageDomain]}
 * GetStorageDomainSpectraS3 {storageDomain (name or id)}      StorageDomain {id,name,mediaEjectionAllowed,writeOptimization}
 * PutStorageDomainSpectraS3 {name, mediaEjectionAllowed?, writeOptimization?, ltfsFileNaming?}  StorageDomain
 * GetStorageDomainMembersSpectraS3 {tapePartitionId?}         {storageDomainMembers:[{storageDomainId,tapePartitionId,tapeType}]}
 * PutTapeStorageDomainMemberSpectraS3 {storageDomainId, tapePartitionId, tapeType}  -
 *
 * Tape = {id, barCode, state, type, totalRawCapacity, availableRawCapacity, lastModified,
 *         assignedToStorageDomain, bucketId}
 * A list filter that is given narrows the list; one left out does not filter.
 * Enum values: quiesced NO|YES|PENDING; state NORMAL|LOST|EJECT_FROM_EE_PENDING|
 * EJECT_TO_EE_IN_PROGRESS|EJECTED; type/tapeType LTO7|LTO8|LTO9; versioning NONE|KEEP_LATEST;
 * isolationLevel STANDARD|BUCKET_ISOLATED; rule type PERMANENT|TEMPORARY;
 * writeOptimization CAPACITY|PERFORMANCE; ltfsFileNaming OBJECT_ID|OBJECT_NAME.
 * </pre>
 */
class Ds3ClientImpl implements Ds3Client {

    private static final int CONNECT_TIMEOUT_MILLIS = 5_000;
    private static final int READ_TIMEOUT_MILLIS = 30_000;

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /** Made once: a client is built for nearly every call. */
    private static final SSLSocketFactory TRUST_ALL_SOCKET_FACTORY = trustAllSocketFactory();

    private final String baseUrl;
    private final Credentials credentials;
    private final Proxy proxy;
    private final SSLSocketFactory trustAllSocketFactory;

    Ds3ClientImpl(final String baseUrl, final Credentials credentials, final String proxy,
                  final boolean certificateVerification) {
        this.baseUrl = baseUrl;
        this.credentials = credentials;
        this.proxy = toProxy(proxy);
        this.trustAllSocketFactory = certificateVerification ? null : TRUST_ALL_SOCKET_FACTORY;
    }

    @Override
    public HeadBucketResponse headBucket(final HeadBucketRequest request) throws IOException {
        try {
            call(request, null);
            return new HeadBucketResponse(HeadBucketResponse.Status.EXISTS);
        } catch (final FailedRequestException e) {
            if (e.getStatusCode() == 404) {
                return new HeadBucketResponse(HeadBucketResponse.Status.DOESNTEXIST);
            }
            throw e;
        }
    }

    @Override
    public GetTapesSpectraS3Response getTapesSpectraS3(final GetTapesSpectraS3Request request) throws IOException {
        return new GetTapesSpectraS3Response(call(request, TapeList.class));
    }

    @Override
    public GetTapePartitionsSpectraS3Response getTapePartitionsSpectraS3(
            final GetTapePartitionsSpectraS3Request request) throws IOException {
        return new GetTapePartitionsSpectraS3Response(call(request, TapePartitionList.class));
    }

    @Override
    public void modifyTapePartitionSpectraS3(final ModifyTapePartitionSpectraS3Request request) throws IOException {
        call(request, null);
    }

    @Override
    public void modifyTapeSpectraS3(final ModifyTapeSpectraS3Request request) throws IOException {
        call(request, null);
    }

    @Override
    public void forceTapeEnvironmentRefreshSpectraS3(final ForceTapeEnvironmentRefreshSpectraS3Request request)
            throws IOException {
        call(request, null);
    }

    @Override
    public void verifySystemHealthSpectraS3(final VerifySystemHealthSpectraS3Request request) throws IOException {
        call(request, null);
    }

    @Override
    public GetSystemInformationSpectraS3Response getSystemInformationSpectraS3(
            final GetSystemInformationSpectraS3Request request) throws IOException {
        return new GetSystemInformationSpectraS3Response(call(request, SystemInformation.class));
    }

    @Override
    public GetUserSpectraS3Response getUserSpectraS3(final GetUserSpectraS3Request request) throws IOException {
        return new GetUserSpectraS3Response(call(request, SpectraUser.class));
    }

    @Override
    public GetGroupSpectraS3Response getGroupSpectraS3(final GetGroupSpectraS3Request request) throws IOException {
        return new GetGroupSpectraS3Response(call(request, Group.class));
    }

    @Override
    public GetGroupMembersSpectraS3Response getGroupMembersSpectraS3(final GetGroupMembersSpectraS3Request request)
            throws IOException {
        return new GetGroupMembersSpectraS3Response(call(request, GroupMemberList.class));
    }

    @Override
    public GetBucketsSpectraS3Response getBucketsSpectraS3(final GetBucketsSpectraS3Request request)
            throws IOException {
        return new GetBucketsSpectraS3Response(call(request, BucketList.class));
    }

    @Override
    public void deleteBucketSpectraS3(final DeleteBucketSpectraS3Request request) throws IOException {
        call(request, null);
    }

    @Override
    public void putBucketSpectraS3(final PutBucketSpectraS3Request request) throws IOException {
        call(request, null);
    }

    @Override
    public void deletePermanentlyLostTapeSpectraS3(final DeletePermanentlyLostTapeSpectraS3Request request)
            throws IOException {
        call(request, null);
    }

    @Override
    public GetActiveJobsSpectraS3Response getActiveJobsSpectraS3(final GetActiveJobsSpectraS3Request request)
            throws IOException {
        return new GetActiveJobsSpectraS3Response(call(request, ActiveJobList.class));
    }

    @Override
    public GetCompletedJobsSpectraS3Response getCompletedJobsSpectraS3(final GetCompletedJobsSpectraS3Request request)
            throws IOException {
        return new GetCompletedJobsSpectraS3Response(call(request, CompletedJobList.class));
    }

    @Override
    public GetDataPoliciesSpectraS3Response getDataPoliciesSpectraS3(final GetDataPoliciesSpectraS3Request request)
            throws IOException {
        return new GetDataPoliciesSpectraS3Response(call(request, DataPolicyList.class));
    }

    @Override
    public GetDataPolicySpectraS3Response getDataPolicySpectraS3(final GetDataPolicySpectraS3Request request)
            throws IOException {
        return new GetDataPolicySpectraS3Response(call(request, DataPolicy.class));
    }

    @Override
    public PutDataPolicySpectraS3Response putDataPolicySpectraS3(final PutDataPolicySpectraS3Request request)
            throws IOException {
        return new PutDataPolicySpectraS3Response(call(request, DataPolicy.class));
    }

    @Override
    public GetDataPersistenceRulesSpectraS3Response getDataPersistenceRulesSpectraS3(
            final GetDataPersistenceRulesSpectraS3Request request) throws IOException {
        return new GetDataPersistenceRulesSpectraS3Response(call(request, DataPersistenceRuleList.class));
    }

    @Override
    public void putDataPersistenceRuleSpectraS3(final PutDataPersistenceRuleSpectraS3Request request)
            throws IOException {
        call(request, null);
    }

    @Override
    public GetStorageDomainsSpectraS3Response getStorageDomainsSpectraS3(
            final GetStorageDomainsSpectraS3Request request) throws IOException {
        return new GetStorageDomainsSpectraS3Response(call(request, StorageDomainList.class));
    }

    @Override
    public GetStorageDomainSpectraS3Response getStorageDomainSpectraS3(final GetStorageDomainSpectraS3Request request)
            throws IOException {
        return new GetStorageDomainSpectraS3Response(call(request, StorageDomain.class));
    }

    @Override
    public PutStorageDomainSpectraS3Response putStorageDomainSpectraS3(final PutStorageDomainSpectraS3Request request)
            throws IOException {
        return new PutStorageDomainSpectraS3Response(call(request, StorageDomain.class));
    }

    @Override
    public GetStorageDomainMembersSpectraS3Response getStorageDomainMembersSpectraS3(
            final GetStorageDomainMembersSpectraS3Request request) throws IOException {
        return new GetStorageDomainMembersSpectraS3Response(call(request, StorageDomainMemberList.class));
    }

    @Override
    public void putTapeStorageDomainMemberSpectraS3(final PutTapeStorageDomainMemberSpectraS3Request request)
            throws IOException {
        call(request, null);
    }

    /**
     * Each call opens its own connection, so nothing is held between calls.
     */
    @Override
    public void close() {
    }

    /**
     * Sends the request and reads the answer into resultType; a null resultType ignores the body.
     */
    private <T> T call(final Object request, final Class<T> resultType) throws IOException {
        final String command = request.getClass().getSimpleName().replaceFirst("Request$", "");
        final byte[] body = MAPPER.writeValueAsBytes(request);

        final HttpURLConnection connection =
                (HttpURLConnection) URI.create(baseUrl + "/ds3/" + command).toURL().openConnection(proxy);
        if (trustAllSocketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(trustAllSocketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Authorization", authorization(command, body));

        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        final int status = connection.getResponseCode();
        if (status < 200 || status > 299) {
            throw new FailedRequestException(status, command + " failed with status " + status + ": "
                    + errorMessage(connection.getErrorStream()));
        }
        try (InputStream in = connection.getInputStream()) {
            return resultType == null ? null : MAPPER.readValue(in, resultType);
        }
    }

    private String authorization(final String command, final byte[] body) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(credentials.getKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update((command + "\n").getBytes(StandardCharsets.UTF_8));
            return "DS3 " + credentials.getClientId() + ":" + Base64.getEncoder().encodeToString(mac.doFinal(body));
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("HMAC-SHA256 is not available", e);
        }
    }

    private static String errorMessage(final InputStream errorStream) {
        if (errorStream == null) {
            return "";
        }
        try (InputStream in = errorStream) {
            final String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            try {
                final JsonNode message = text.isEmpty() ? null : MAPPER.readTree(text).get("message");
                return message != null ? message.asText() : text;
            } catch (final IOException notJson) {
                return text;
            }
        } catch (final IOException e) {
            return "";
        }
    }

    private static Proxy toProxy(final String proxy) {
        if (proxy == null) {
            return Proxy.NO_PROXY;
        }
        final URI uri = URI.create(proxy.contains("://") ? proxy : "http://" + proxy);
        if (uri.getHost() == null) {
            throw new IllegalArgumentException("The proxy is not host:port: " + proxy);
        }
        return new Proxy(Proxy.Type.HTTP,
                InetSocketAddress.createUnresolved(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort()));
    }

    private static SSLSocketFactory trustAllSocketFactory() {
        final X509TrustManager trustAll = new X509TrustManager() {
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
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, null);
            return context.getSocketFactory();
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("TLS is not available", e);
        }
    }
}
