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

import java.io.Closeable;
import java.io.IOException;

/**
 * The data port of the tape gateway. Built by {@link Ds3ClientBuilder}; the wire protocol is described in Ds3ClientImpl.
 */
public interface Ds3Client extends Closeable {

    /**
     * In this stub, headBucket returns EXISTS on any 2xx answer and DOESNTEXIST on 404, and every
     * other status, 403 included, is thrown as FailedRequestException; the public DS3 client
     * library instead reports a 403 as the NOTAUTHORIZED status without throwing.
     */
    HeadBucketResponse headBucket(HeadBucketRequest request) throws IOException;

    /**
     * Every method here is served in this stub by one signed JSON POST to /ds3/{Command}, as laid
     * out in Ds3ClientImpl. The public DS3 client library instead sends each command with its own
     * HTTP method and REST path, signs it S3-style and reads XML answers. A server written for one
     * of them does not answer the other.
     */
    GetTapesSpectraS3Response getTapesSpectraS3(GetTapesSpectraS3Request request) throws IOException;

    GetTapePartitionsSpectraS3Response getTapePartitionsSpectraS3(GetTapePartitionsSpectraS3Request request) throws IOException;

    void modifyTapePartitionSpectraS3(ModifyTapePartitionSpectraS3Request request) throws IOException;

    void modifyTapeSpectraS3(ModifyTapeSpectraS3Request request) throws IOException;

    void forceTapeEnvironmentRefreshSpectraS3(ForceTapeEnvironmentRefreshSpectraS3Request request) throws IOException;

    void verifySystemHealthSpectraS3(VerifySystemHealthSpectraS3Request request) throws IOException;

    GetSystemInformationSpectraS3Response getSystemInformationSpectraS3(GetSystemInformationSpectraS3Request request) throws IOException;

    GetUserSpectraS3Response getUserSpectraS3(GetUserSpectraS3Request request) throws IOException;

    GetGroupSpectraS3Response getGroupSpectraS3(GetGroupSpectraS3Request request) throws IOException;

    GetGroupMembersSpectraS3Response getGroupMembersSpectraS3(GetGroupMembersSpectraS3Request request) throws IOException;

    GetBucketsSpectraS3Response getBucketsSpectraS3(GetBucketsSpectraS3Request request) throws IOException;

    void deleteBucketSpectraS3(DeleteBucketSpectraS3Request request) throws IOException;

    void putBucketSpectraS3(PutBucketSpectraS3Request request) throws IOException;

    void deletePermanentlyLostTapeSpectraS3(DeletePermanentlyLostTapeSpectraS3Request request) throws IOException;

    GetActiveJobsSpectraS3Response getActiveJobsSpectraS3(GetActiveJobsSpectraS3Request request) throws IOException;

    GetCompletedJobsSpectraS3Response getCompletedJobsSpectraS3(GetCompletedJobsSpectraS3Request request) throws IOException;

    GetDataPoliciesSpectraS3Response getDataPoliciesSpectraS3(GetDataPoliciesSpectraS3Request request) throws IOException;

    GetDataPolicySpectraS3Response getDataPolicySpectraS3(GetDataPolicySpectraS3Request request) throws IOException;

    PutDataPolicySpectraS3Response putDataPolicySpectraS3(PutDataPolicySpectraS3Request request) throws IOException;

    GetDataPersistenceRulesSpectraS3Response getDataPersistenceRulesSpectraS3(GetDataPersistenceRulesSpectraS3Request request) throws IOException;

    void putDataPersistenceRuleSpectraS3(PutDataPersistenceRuleSpectraS3Request request) throws IOException;

    GetStorageDomainsSpectraS3Response getStorageDomainsSpectraS3(GetStorageDomainsSpectraS3Request request) throws IOException;

    GetStorageDomainSpectraS3Response getStorageDomainSpectraS3(GetStorageDomainSpectraS3Request request) throws IOException;

    PutStorageDomainSpectraS3Response putStorageDomainSpectraS3(PutStorageDomainSpectraS3Request request) throws IOException;

    GetStorageDomainMembersSpectraS3Response getStorageDomainMembersSpectraS3(GetStorageDomainMembersSpectraS3Request request) throws IOException;

    void putTapeStorageDomainMemberSpectraS3(PutTapeStorageDomainMemberSpectraS3Request request) throws IOException;
}
