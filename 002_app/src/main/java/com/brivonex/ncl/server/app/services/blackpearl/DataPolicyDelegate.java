package com.brivonex.ncl.server.app.services.blackpearl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.spectrads3.GetDataPersistenceRulesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPersistenceRulesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetDataPoliciesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPoliciesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetDataPolicySpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPolicySpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainMembersSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainMembersSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.PutDataPersistenceRuleSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutDataPolicySpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutDataPolicySpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.PutStorageDomainSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutStorageDomainSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.PutTapeStorageDomainMemberSpectraS3Request;
import com.brivonex.ds3client.models.DataIsolationLevel;
import com.brivonex.ds3client.models.DataPersistenceRule;
import com.brivonex.ds3client.models.DataPersistenceRuleType;
import com.brivonex.ds3client.models.LtfsFileNamingMode;
import com.brivonex.ds3client.models.StorageDomain;
import com.brivonex.ds3client.models.StorageDomainMember;
import com.brivonex.ds3client.models.VersioningLevel;
import com.brivonex.ds3client.models.WriteOptimization;
import com.brivonex.ds3client.networking.FailedRequestException;
import com.brivonex.ncl.server.app.handlers.user.InvalidBlackPearlAccess;
import com.brivonex.ncl.server.app.handlers.user.NameConflict;
import com.brivonex.ncl.server.app.responses.DataPolicy;
import com.brivonex.ncl.server.app.utils.ConcurrentImmutableListBuilder;
import com.brivonex.ncl.util.CollectionUtils;
import com.brivonex.ncl.util.GuavaCollectors;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
  A class to handle creating and validating data policies
 */
final class DataPolicyDelegate {

    private final static Logger LOG = LoggerFactory.getLogger(DataPolicyDelegate.class);

    /*
     Get the list of data policies that meet these requirements:
     1. Have versioning enabled
     2. Their storage domains have the write optimization type capacity
     3. And have media ejection allowed
      */
    static List<DataPolicy> getConformingDataPolicies(final Ds3Client client) throws IOException {

        LOG.info("Getting the data policies");
        final GetDataPoliciesSpectraS3Response dataPoliciesSpectraS3 = client.getDataPoliciesSpectraS3(new GetDataPoliciesSpectraS3Request());
        LOG.info("Got all the data policies available");
        // Only KEEP_LATEST counts as versioned. The map built from this list gates every later
        // match, so a policy without it is dropped even when its rules match.
        final ImmutableList<com.brivonex.ds3client.models.DataPolicy> versionedDataPolicies = dataPoliciesSpectraS3.getDataPolicyListResult()
                .getDataPolicies().stream().filter(dataPolicy -> dataPolicy.getVersioning() == VersioningLevel.KEEP_LATEST)
                .collect(GuavaCollectors.immutableList());
        final ImmutableMap<UUID, com.brivonex.ds3client.models.DataPolicy> dataPolicyMap = CollectionUtils.toIdMap(versionedDataPolicies.stream(), com.brivonex.ds3client.models.DataPolicy::getId);


        final ConcurrentImmutableListBuilder<DataPersistenceRule> dataPolicyRulesBuilder = ConcurrentImmutableListBuilder.builder();
        // Requests run in parallel on the common fork-join pool, so results are gathered in the
        // concurrent builder. The order of collected rules, and so of the returned policies, is
        // not fixed.
        versionedDataPolicies.parallelStream().forEach(dataPolicy -> {
            try {
                final GetDataPersistenceRulesSpectraS3Response dataPersistenceRulesSpectraS3 = client.getDataPersistenceRulesSpectraS3(
                        new GetDataPersistenceRulesSpectraS3Request().withDataPolicyId(dataPolicy.getId())
                        .withIsolationLevel(DataIsolationLevel.BUCKET_ISOLATED));

                final List<DataPersistenceRule> dataPersistenceRules = dataPersistenceRulesSpectraS3.getDataPersistenceRuleListResult().getDataPersistenceRules();
                if (!dataPersistenceRules.isEmpty()) {
                        dataPolicyRulesBuilder.addAll(dataPersistenceRules);
                }
            } catch (final IOException e) {
                // The exception is not rethrown, so one failed lookup does not abort the whole
                // listing. That policy can then only be found through the storage-domain pass.
                LOG.error("Failed to get the data persistence rules for: " + dataPolicy.getName());
            }
        });

        // This builder will be the rules that are tied to storage domains that have write optimization set
        // to the capacity type
        final ConcurrentImmutableListBuilder<DataPersistenceRule> storageDomainRulesBuilder = ConcurrentImmutableListBuilder.builder();

        //Filter it to only the ones that allow media ejection and write optimization of capacity
        final GetStorageDomainsSpectraS3Response storageDomainsResult = client.getStorageDomainsSpectraS3(new GetStorageDomainsSpectraS3Request()
                .withWriteOptimization(WriteOptimization.CAPACITY).withMediaEjectionAllowed(true));

        // This is the filtered list of storage domains that allow media ejection and have write optimization of capacity set
        final ImmutableSet<UUID> storageDomainSet = storageDomainsResult.getStorageDomainListResult().getStorageDomains()
                .stream()
                .map(StorageDomain::getId)
                .collect(GuavaCollectors.immutableSet());


        //now for ever storage domain we need to get the data persistence rules for that storage domain and see
        //if they match the versioned data policies we got above
        storageDomainsResult.getStorageDomainListResult().getStorageDomains().parallelStream().forEach(storageDomain -> {
            try {
                // Only bucket-isolated rules are requested, as in the policy pass. Rule type is
                // not checked in either pass.
                final GetDataPersistenceRulesSpectraS3Response dataPersistenceRulesSpectraS3 = client.getDataPersistenceRulesSpectraS3(new GetDataPersistenceRulesSpectraS3Request()
                        .withStorageDomainId(storageDomain.getId()).withIsolationLevel(DataIsolationLevel.BUCKET_ISOLATED));

                final List<DataPersistenceRule> dataPersistenceRules = dataPersistenceRulesSpectraS3.getDataPersistenceRuleListResult().getDataPersistenceRules();
                if(!dataPersistenceRules.isEmpty()) {
                    storageDomainRulesBuilder.addAll(dataPersistenceRules);
                }
            } catch (final IOException e) {
                LOG.error("Failed to get data persistence rules for storage domain: " + storageDomain.getName(), e);
            }
        });
        final ConcurrentImmutableListBuilder<DataPolicy> finalListBuilder = ConcurrentImmutableListBuilder.builder();

        // Search the list of data policies for the list of storage domains and if there is a match, add that to the result
        storageDomainRulesBuilder.build().stream().filter(dataPersistenceRule -> dataPersistenceRule != null).forEach(dataPersistenceRule -> {
            // A rule counts only if its policy is in the versioned map and its domain is one of
            // the capacity, ejection-allowed domains.
            final com.brivonex.ds3client.models.DataPolicy dataPolicy = dataPolicyMap.get(dataPersistenceRule.getDataPolicyId());
            if (dataPolicy != null && storageDomainSet.contains(dataPersistenceRule.getStorageDomainId())) {
                finalListBuilder.add(new DataPolicy(dataPolicy.getId(), dataPolicy.getName()));
            }
        });

        // This pass applies the same test as the storage-domain pass. A policy whose own rule
        // lookup failed can still be reached through a matching storage domain, and the reverse. A
        // policy found by both passes appears twice until the de-dup below.
        dataPolicyRulesBuilder.build().stream().filter(dataPersistenceRule -> dataPersistenceRule != null).forEach(dataPersistenceRule -> {
            final com.brivonex.ds3client.models.DataPolicy dataPolicy = dataPolicyMap.get(dataPersistenceRule.getDataPolicyId());
            if (dataPolicy != null && storageDomainSet.contains(dataPersistenceRule.getStorageDomainId())) {
                finalListBuilder.add(new DataPolicy(dataPolicy.getId(), dataPolicy.getName()));
            }
        });

        // De-dup the list of policies, to avoid adding the same policy twice where we had
        // multiple storage domains with identical rules.
        final Set<UUID> policiesSeen = new HashSet<>();
        // Keeps the first entry per policy id. The stream is sequential, so the plain HashSet is
        // never touched from several threads. For example, a policy matched through two domains
        // and by its own rules yields three entries before this filter and one after it.
        return finalListBuilder.build().stream()
                .filter(dataPolicy -> {
                    if(policiesSeen.contains(dataPolicy.getId())) {
                        return false;
                    } else {
                        policiesSeen.add(dataPolicy.getId());
                        return true;
                    }
                })
                .collect(GuavaCollectors.immutableList());
    }

    /**
     * Creates a storage domain, attaches the tape partitions to it, then creates a versioned data
     * policy bound to it. Throws NameConflict when either name already exists, and
     * InvalidBlackPearlAccess when the user may not create the domain.
     */
    static DataPolicy createDefaultDataPolicy(final Ds3Client client, final String dataPolicyName, final String storageDomainName)
            throws InvalidBlackPearlAccess, IOException {
        // A GET that succeeds means the name is taken. A 404 means it is free, and any other
        // status is rethrown unchanged. The policy name is checked before the storage domain name,
        // and nothing is created until both are free.
        try {
            // Make sure that the data policy name does not conflict with any other
            client.getDataPolicySpectraS3(new GetDataPolicySpectraS3Request(dataPolicyName));
            throw new NameConflict("The data policy " + dataPolicyName + " already exists");

        } catch (final FailedRequestException e) {
            // see if we just didn't get a 404 back. That is the error we are expecting
            if (e.getStatusCode() == 404) {
                try {
                    client.getStorageDomainSpectraS3(new GetStorageDomainSpectraS3Request(storageDomainName));
                    throw new NameConflict("The storage domain " + storageDomainName + " already exists");
                } catch (final FailedRequestException e1) {
                    //see if we just didn't get a 404 back. That is the error we are expecting
                    if (e1.getStatusCode() == 404) {
                        // Create the storage domain with media ejection allowed and capacity write optimization
                        final PutStorageDomainSpectraS3Response putStorageDomainSpectraS3Response;
                        try {
                            // Steps from here on are not undone when a later one fails. If a later
                            // step throws, the new storage domain stays, and a retry with the same
                            // names stops at the storage domain name check.
                            putStorageDomainSpectraS3Response = client.putStorageDomainSpectraS3(new PutStorageDomainSpectraS3Request(storageDomainName)
                                    .withMediaEjectionAllowed(true)
                                    .withWriteOptimization(WriteOptimization.CAPACITY)
                                    .withLtfsFileNaming(LtfsFileNamingMode.OBJECT_ID));
                        } catch (final FailedRequestException e2) {
                            //since we are already checking above that the names are not already used, we shouldn't get any name conflicts here.
                            LOG.error("Failed request with the BlackPearl api", e2);
                            // A 403 maps to InvalidBlackPearlAccess and a 409 to NameConflict. Any
                            // other failure status is rethrown as is.
                            if (e2.getStatusCode() == 403) {
                                LOG.error("The configured BlackPearl user does not have administrator rights to modify the configuration");
                                throw new InvalidBlackPearlAccess("The configured BlackPearl user does not have administrator rights to modify the configuration");
                            } else if (e2.getStatusCode() == 409) {
                                LOG.error("DataPolicy with the name " + dataPolicyName + " already exists");
                                throw new NameConflict("DataPolicy with the name " + dataPolicyName + " already exists");
                            } else {
                                throw e2;
                            }
                        }

                        // The id comes from the server's response and is needed both for the tape
                        // members and for the persistence rule below.
                        final UUID storageDomainId = putStorageDomainSpectraS3Response.getStorageDomainResult().getId();
                        //attach all the partitions to the new storage domain
                        final GetTapePartitionsSpectraS3Response tapePartitionsSpectraS3 = client.getTapePartitionsSpectraS3(new GetTapePartitionsSpectraS3Request());
                        // Tape types are taken from the partition's existing members. They are
                        // de-duplicated so each partition and tape type pair is added once. A
                        // partition with no members contributes nothing. Failures for one
                        // partition or tape type are logged and skipped, so the new domain may end
                        // up with only some partitions, or none.
                        tapePartitionsSpectraS3.getTapePartitionListResult().getTapePartitions().forEach(tapePartition -> {
                            {
                                try {
                                    final GetStorageDomainMembersSpectraS3Response storageDomainMembersSpectraS3 = client.getStorageDomainMembersSpectraS3(new GetStorageDomainMembersSpectraS3Request()
                                            .withTapePartitionId(tapePartition.getId()));

                                    storageDomainMembersSpectraS3.getStorageDomainMemberListResult().getStorageDomainMembers().stream()
                                            .map(StorageDomainMember::getTapeType).distinct()
                                            .forEach(tapeType -> {
                                                {
                                                    try {
                                                        client.putTapeStorageDomainMemberSpectraS3(new PutTapeStorageDomainMemberSpectraS3Request(storageDomainId, tapePartition.getId(), tapeType));
                                                    } catch (IOException e4) {
                                                        LOG.error("Was not able to assign the the partition to the storage domain", e4);
                                                    }
                                                }
                                            });

                                } catch (final IOException e3) {
                                    LOG.error("Was not able to get the list of storage domain members for the tape library");
                                }
                            }
                        });


                        //now we create the data policy. Set the policy as versioned so that we know the latest version of an object
                        final PutDataPolicySpectraS3Response putDataPolicySpectraS3Response =
                                client.putDataPolicySpectraS3(new PutDataPolicySpectraS3Request(dataPolicyName).withVersioning(VersioningLevel.KEEP_LATEST));

                        //now we need to add a bucket isolation storage domain persistence rule for the new storage domain
                        final UUID dataPolicyId = putDataPolicySpectraS3Response.getDataPolicyResult().getId();
                        // Together with the KEEP_LATEST policy and the capacity, ejection-allowed
                        // domain, this permanent bucket-isolated rule is exactly what
                        // isConformingDataPolicy tests for.
                        client.putDataPersistenceRuleSpectraS3(
                                new PutDataPersistenceRuleSpectraS3Request(dataPolicyId, DataIsolationLevel.BUCKET_ISOLATED, storageDomainId, DataPersistenceRuleType.PERMANENT));
                        return new DataPolicy(dataPolicyId, dataPolicyName);
                    } else {
                        throw e1;
                    }
                }
            } else {
                throw e;
            }
        }
    }


    /*
     * Probably not a good idea to run this for each data policy, but we can't really filter on the storage domain which matches
     * the id of the data policy
     */
    static boolean isConformingDataPolicy(final Ds3Client client, final UUID dataPolicyId) throws IOException {
        // An unknown id is not reported as false. The request failure propagates to the caller,
        // the same 404 FailedRequestException that createDefaultDataPolicy relies on.
        final GetDataPolicySpectraS3Response dataPolicySpectraS3 = client.getDataPolicySpectraS3( new GetDataPolicySpectraS3Request(dataPolicyId.toString()));
        final com.brivonex.ds3client.models.DataPolicy dataPolicyResult = dataPolicySpectraS3.getDataPolicyResult();
        // Versioning is checked first, so no rule or domain requests are made for a policy that
        // cannot conform.
        if(dataPolicyResult.getVersioning() != VersioningLevel.KEEP_LATEST) {
            LOG.warn("Data policy " + dataPolicyResult.getName() + " does not have versioning enabled");
            return false;
        }

        // Get a list of all the persistence rules that have the data isolation level of bucket and
        // the persistence rule type is permanent (because that is the only type we should be using
        // for our data policies) and get the storage for each rule which matches
        final GetDataPersistenceRulesSpectraS3Response dataPersistenceRulesSpectraS3 = client.getDataPersistenceRulesSpectraS3(new GetDataPersistenceRulesSpectraS3Request()
                .withDataPolicyId(dataPolicyId));
        // The request filters only by policy id, so isolation level and rule type are checked
        // here. anyMatch stops at the first conforming domain, and because the stream is lazy the
        // remaining storage domains are never fetched. A domain whose lookup fails counts as
        // non-conforming, so if every lookup fails the result is false rather than an exception.
        return dataPersistenceRulesSpectraS3.getDataPersistenceRuleListResult().getDataPersistenceRules().stream()
                .filter(dataPersistenceRule -> dataPersistenceRule.getIsolationLevel() == DataIsolationLevel.BUCKET_ISOLATED)
                .filter(dataPersistenceRule -> dataPersistenceRule.getType() == DataPersistenceRuleType.PERMANENT)
                .map(dataPersistenceRule -> {
                    try {
                        return client.getStorageDomainSpectraS3(new GetStorageDomainSpectraS3Request(dataPersistenceRule.getStorageDomainId().toString()))
                                .getStorageDomainResult();
                    } catch (IOException e) {
                        LOG.error("Failed to get storage domain" , e);
                        // Returning null lets one failed domain lookup be skipped by the next
                        // filter instead of aborting the whole check.
                        return null;
                    }
                })
                .filter(storageDomain -> storageDomain != null)
                .anyMatch(storageDomain -> storageDomain.getMediaEjectionAllowed() && storageDomain.getWriteOptimization() == WriteOptimization.CAPACITY);
    }

}
