// Stand-in: the BlackPearl tape gateway, in memory (data port and management port).
package com.brivonex.ncl.appliances;

import com.brivonex.ds3client.models.ActiveJob;
import com.brivonex.ds3client.models.ActiveJobList;
import com.brivonex.ds3client.models.Bucket;
import com.brivonex.ds3client.models.BucketList;
import com.brivonex.ds3client.models.BuildInformation;
import com.brivonex.ds3client.models.CompletedJob;
import com.brivonex.ds3client.models.CompletedJobList;
import com.brivonex.ds3client.models.DataIsolationLevel;
import com.brivonex.ds3client.models.DataPersistenceRule;
import com.brivonex.ds3client.models.DataPersistenceRuleList;
import com.brivonex.ds3client.models.DataPersistenceRuleType;
import com.brivonex.ds3client.models.DataPolicy;
import com.brivonex.ds3client.models.DataPolicyList;
import com.brivonex.ds3client.models.Group;
import com.brivonex.ds3client.models.GroupMember;
import com.brivonex.ds3client.models.GroupMemberList;
import com.brivonex.ds3client.models.Quiesced;
import com.brivonex.ds3client.models.SpectraUser;
import com.brivonex.ds3client.models.StorageDomain;
import com.brivonex.ds3client.models.StorageDomainList;
import com.brivonex.ds3client.models.StorageDomainMember;
import com.brivonex.ds3client.models.StorageDomainMemberList;
import com.brivonex.ds3client.models.SystemInformation;
import com.brivonex.ds3client.models.Tape;
import com.brivonex.ds3client.models.TapeList;
import com.brivonex.ds3client.models.TapePartition;
import com.brivonex.ds3client.models.TapePartitionList;
import com.brivonex.ds3client.models.TapeState;
import com.brivonex.ds3client.models.TapeType;
import com.brivonex.ds3client.models.VersioningLevel;
import com.brivonex.ds3client.models.WriteOptimization;
import com.brivonex.ncl.appliances.Http.Failure;
import com.brivonex.ncl.common.Case;
import com.brivonex.ncl.common.Cases;
import com.brivonex.ncl.common.NetworkInterface;
import com.brivonex.ncl.common.NetworkInterfaces;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data port speaks the JSON protocol documented in the ds3client stand-in (Ds3ClientImpl). At start there
 * is one tape partition of ten LTO7 tapes, none assigned to a storage domain, and a storage domain and a data
 * policy that do not conform to what the server wants (performance domain without ejection, no versioning).
 * The caller holds the appliances' lock around every method.
 */
final class BlackPearl {

    static final long TAPE_CAPACITY = 6_000_000_000_000L;
    private static final String VERSION = "3.5.0";
    private static final String ADMINISTRATORS = "Administrators";
    private static final long QUIESCE_MILLIS = 1_000;

    /** Commands only an administrator may send. */
    private static final Set<String> ADMIN_COMMANDS = Set.of("PutStorageDomainSpectraS3",
            "PutTapeStorageDomainMemberSpectraS3", "PutDataPolicySpectraS3", "PutDataPersistenceRuleSpectraS3",
            "ModifyTapePartitionSpectraS3", "ModifyTapeSpectraS3", "DeletePermanentlyLostTapeSpectraS3");

    private final Settings settings;
    private final Object lock;
    private final ScheduledExecutorService scheduler;

    private final UUID adminId = UUID.randomUUID();
    private final UUID userId = UUID.randomUUID();
    private final UUID administratorsId = UUID.randomUUID();
    private final TapePartition partition = new TapePartition();
    private final List<Tape> tapes = new ArrayList<>();
    private final List<StorageDomain> domains = new ArrayList<>();
    private final List<StorageDomainMember> members = new ArrayList<>();
    private final List<DataPolicy> policies = new ArrayList<>();
    private final List<DataPersistenceRule> rules = new ArrayList<>();
    private final List<Bucket> buckets = new ArrayList<>();
    /** Jobs and the id of their bucket, in the order they were made. */
    private final Map<ActiveJob, UUID> activeJobs = new LinkedHashMap<>();
    private final Map<CompletedJob, UUID> completedJobs = new LinkedHashMap<>();

    BlackPearl(final Settings settings, final Object lock, final ScheduledExecutorService scheduler) {
        this.settings = settings;
        this.lock = lock;
        this.scheduler = scheduler;

        partition.setId(UUID.randomUUID());
        partition.setName("LTO7 partition");
        partition.setQuiesced(Quiesced.NO);
        final Date now = new Date();
        for (int i = 1; i <= 10; i++) {
            final Tape tape = new Tape();
            tape.setId(UUID.randomUUID());
            tape.setBarCode(String.format("NCL%03dL7", i));
            tape.setState(TapeState.NORMAL);
            tape.setType(TapeType.LTO7);
            tape.setTotalRawCapacity(TAPE_CAPACITY);
            tape.setAvailableRawCapacity(TAPE_CAPACITY);
            tape.setLastModified(now);
            tapes.add(tape);
        }

        final StorageDomain domain = new StorageDomain();
        domain.setId(UUID.randomUUID());
        domain.setName("Fast disk-like tape");
        domain.setMediaEjectionAllowed(false);
        domain.setWriteOptimization(WriteOptimization.PERFORMANCE);
        domains.add(domain);
        members.add(member(domain.getId(), partition.getId(), TapeType.LTO7));

        final DataPolicy policy = new DataPolicy();
        policy.setId(UUID.randomUUID());
        policy.setName("Single copy on tape");
        policy.setVersioning(VersioningLevel.NONE);
        policies.add(policy);
        rules.add(rule(policy.getId(), domain.getId(), DataIsolationLevel.STANDARD, DataPersistenceRuleType.PERMANENT));
    }

    /**
     * POST /ds3/{Command}: checks the signature (403), then answers the command.
     */
    void handleData(final HttpExchange exchange, final byte[] body) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            throw new Failure(405, "The data port takes POST");
        }
        final String command = exchange.getRequestURI().getPath().substring("/ds3/".length());
        final boolean admin = authenticate(exchange.getRequestHeaders().getFirst("Authorization"), command, body);
        if (!admin && ADMIN_COMMANDS.contains(command)) {
            throw new Failure(403, "Only an administrator may send " + command);
        }
        Http.send(exchange, 200, answer(command, Http.json(body)));
    }

    /**
     * GET /api/cases and /api/network_interfaces, with Basic auth (401); any other path is 404.
     */
    void handleManagement(final HttpExchange exchange, final byte[] body) throws IOException {
        Http.checkBasicAuth(exchange, settings);
        final String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (request.equals("GET /api/cases")) {
            final Case chassis = new Case();
            chassis.setStatus("ok");
            final Cases cases = new Cases();
            cases.setCases(Collections.singletonList(chassis));
            Http.send(exchange, 200, cases);
        } else if (request.equals("GET /api/network_interfaces")) {
            final NetworkInterface nic = new NetworkInterface();
            nic.setUp(true);
            nic.setAddresses(Collections.singletonList(settings.blackPearlAddress() + "/8"));
            final NetworkInterfaces interfaces = new NetworkInterfaces();
            interfaces.setNetworkInterfaceList(Collections.singletonList(nic));
            Http.send(exchange, 200, interfaces);
        } else {
            throw new Failure(404, "No such path: " + request);
        }
    }

    /**
     * True for the administrator, false for the plain user; 403 for anything else.
     */
    private boolean authenticate(final String header, final String command, final byte[] body) {
        final int colon = header == null ? -1 : header.lastIndexOf(':');
        if (header != null && header.startsWith("DS3 ") && colon > 4) {
            final String accessId = header.substring(4, colon);
            final String secretKey = accessId.equals(settings.accessId()) ? settings.secretKey()
                    : accessId.equals(settings.userAccessId()) ? settings.userSecretKey() : null;
            if (secretKey != null && MessageDigest.isEqual(signature(secretKey, command, body),
                    header.substring(colon + 1).getBytes(StandardCharsets.UTF_8))) {
                return accessId.equals(settings.accessId());
            }
        }
        throw new Failure(403, "Wrong access id or signature");
    }

    private static byte[] signature(final String secretKey, final String command, final byte[] body) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update((command + "\n").getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encode(mac.doFinal(body));
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("HMAC-SHA256 is not available", e);
        }
    }

    /**
     * The command's answer, null for commands without one.
     */
    private Object answer(final String command, final JsonNode r) {
        switch (command) {
            case "HeadBucket":
                bucket(Http.text(r, "bucketName"));
                return null;
            case "GetTapesSpectraS3": {
                // This stub applies only the bucketId filter and ignores every other field of the
                // request, unlike the appliance, whose tape listing can also filter by fields such
                // as state or bar code.
                final UUID bucketId = bucketFilter(r);
                final TapeList list = new TapeList();
                tapes.stream().filter(t -> bucketId == null || bucketId.equals(t.getBucketId()))
                        .forEach(list.getTapes()::add);
                return list;
            }
            case "GetTapePartitionsSpectraS3": {
                final TapePartitionList list = new TapePartitionList();
                list.getTapePartitions().add(partition);
                return list;
            }
            case "ModifyTapePartitionSpectraS3": {
                final TapePartition found = partition(Http.text(r, "tapePartition"));
                final Quiesced quiesced = Http.enumOf(Quiesced.class, r, "quiesced");
                if (quiesced != null) {
                    found.setQuiesced(quiesced);
                }
                if (quiesced == Quiesced.PENDING) {
                    // The partition turns from PENDING to YES after a fixed second in this stub,
                    // whatever work it has in hand; the appliance reports YES only once the
                    // partition's activity has actually stopped.
                    scheduler.schedule(() -> {
                        synchronized (lock) {
                            if (found.getQuiesced() == Quiesced.PENDING) {
                                found.setQuiesced(Quiesced.YES);
                            }
                        }
                    }, QUIESCE_MILLIS, TimeUnit.MILLISECONDS);
                }
                return null;
            }
            case "ModifyTapeSpectraS3": {
                final Tape tape = tape(Http.text(r, "tapeId"));
                final TapeState state = Http.enumOf(TapeState.class, r, "state");
                if (state != null) {
                    tape.setState(state);
                    tape.setLastModified(new Date());
                }
                return null;
            }
            // Both commands do nothing and send no answer in this stub, whereas on the appliance
            // the first makes it rescan its tape library and the second returns a health
            // verification result.
            case "ForceTapeEnvironmentRefreshSpectraS3":
            case "VerifySystemHealthSpectraS3":
                return null;
            case "GetSystemInformationSpectraS3": {
                // Only the build version is filled in here, and it is fixed; the appliance's
                // system information also carries other fields, such as its serial number and API
                // version, which stay unset in this stub.
                final BuildInformation build = new BuildInformation();
                build.setVersion(VERSION);
                final SystemInformation information = new SystemInformation();
                information.setBuildInformation(build);
                return information;
            }
            case "GetUserSpectraS3": {
                final String user = Http.text(r, "user");
                final SpectraUser found = new SpectraUser();
                if (settings.accessId().equals(user) || adminId.toString().equals(user)) {
                    found.setId(adminId);
                } else if (settings.userAccessId().equals(user) || userId.toString().equals(user)) {
                    found.setId(userId);
                } else {
                    throw new Failure(404, "No user " + user);
                }
                return found;
            }
            case "GetGroupSpectraS3": {
                final String group = Http.text(r, "group");
                if (!ADMINISTRATORS.equals(group) && !administratorsId.toString().equals(group)) {
                    throw new Failure(404, "No group " + group);
                }
                final Group found = new Group();
                found.setId(administratorsId);
                return found;
            }
            case "GetGroupMembersSpectraS3": {
                final GroupMemberList list = new GroupMemberList();
                final String groupId = Http.text(r, "groupId");
                final String memberUserId = Http.text(r, "memberUserId");
                if ((groupId == null || groupId.equals(administratorsId.toString()))
                        && (memberUserId == null || memberUserId.equals(adminId.toString()))) {
                    final GroupMember member = new GroupMember();
                    member.setGroupId(administratorsId);
                    member.setMemberUserId(adminId);
                    list.getGroupMembers().add(member);
                }
                return list;
            }
            case "GetBucketsSpectraS3": {
                // Any filters in the request are ignored, so every bucket is listed, while the
                // appliance's bucket listing can narrow the result, for example by name or data
                // policy.
                final BucketList list = new BucketList();
                list.getBuckets().addAll(buckets);
                return list;
            }
            case "DeleteBucketSpectraS3": {
                final Bucket bucket = bucket(Http.text(r, "bucketName"));
                buckets.remove(bucket);
                completedJobs.values().removeIf(bucket.getId()::equals);
                activeJobs.values().removeIf(bucket.getId()::equals);
                return null;
            }
            case "PutBucketSpectraS3": {
                final String name = required(r, "name");
                if (buckets.stream().anyMatch(b -> b.getName().equals(name))) {
                    throw new Failure(409, "The bucket " + name + " already exists");
                }
                final Bucket bucket = new Bucket();
                if (Http.text(r, "dataPolicyId") != null) {
                    bucket.setDataPolicyId(policy(Http.text(r, "dataPolicyId")).getId());
                }
                bucket.setId(UUID.randomUUID());
                bucket.setName(name);
                buckets.add(bucket);
                return null;
            }
            case "DeletePermanentlyLostTapeSpectraS3":
                tapes.remove(tape(Http.text(r, "tapeId")));
                return null;
            case "GetActiveJobsSpectraS3": {
                final UUID bucketId = bucketFilter(r);
                final ActiveJobList list = new ActiveJobList();
                activeJobs.forEach((job, id) -> {
                    if (bucketId == null || bucketId.equals(id)) {
                        list.getActiveJobs().add(job);
                    }
                });
                return list;
            }
            case "GetCompletedJobsSpectraS3": {
                final UUID bucketId = bucketFilter(r);
                final CompletedJobList list = new CompletedJobList();
                completedJobs.forEach((job, id) -> {
                    if (bucketId == null || bucketId.equals(id)) {
                        list.getCompletedJobs().add(job);
                    }
                });
                return list;
            }
            case "GetDataPoliciesSpectraS3": {
                final DataPolicyList list = new DataPolicyList();
                list.getDataPolicies().addAll(policies);
                return list;
            }
            case "GetDataPolicySpectraS3":
                return policy(Http.text(r, "dataPolicyId"));
            case "PutDataPolicySpectraS3": {
                final String name = required(r, "name");
                if (policies.stream().anyMatch(p -> p.getName().equals(name))) {
                    throw new Failure(409, "The data policy " + name + " already exists");
                }
                final VersioningLevel versioning = Http.enumOf(VersioningLevel.class, r, "versioning");
                final DataPolicy policy = new DataPolicy();
                policy.setId(UUID.randomUUID());
                policy.setName(name);
                policy.setVersioning(versioning == null ? VersioningLevel.NONE : versioning);
                policies.add(policy);
                return policy;
            }
            case "GetDataPersistenceRulesSpectraS3": {
                final String policyId = Http.text(r, "dataPolicyId");
                final String domainId = Http.text(r, "storageDomainId");
                final DataIsolationLevel isolation = Http.enumOf(DataIsolationLevel.class, r, "isolationLevel");
                final DataPersistenceRuleList list = new DataPersistenceRuleList();
                rules.stream()
                        .filter(rule -> policyId == null || policyId.equals(rule.getDataPolicyId().toString()))
                        .filter(rule -> domainId == null || domainId.equals(rule.getStorageDomainId().toString()))
                        .filter(rule -> isolation == null || isolation == rule.getIsolationLevel())
                        .forEach(list.getDataPersistenceRules()::add);
                return list;
            }
            case "PutDataPersistenceRuleSpectraS3":
                rules.add(rule(policy(required(r, "dataPolicyId")).getId(), domain(required(r, "storageDomainId")).getId(),
                        DataIsolationLevel.valueOf(required(r, "isolationLevel")),
                        DataPersistenceRuleType.valueOf(required(r, "type"))));
                return null;
            case "GetStorageDomainsSpectraS3": {
                final WriteOptimization optimization = Http.enumOf(WriteOptimization.class, r, "writeOptimization");
                final String ejection = Http.text(r, "mediaEjectionAllowed");
                final StorageDomainList list = new StorageDomainList();
                domains.stream()
                        .filter(d -> optimization == null || optimization == d.getWriteOptimization())
                        .filter(d -> ejection == null || Boolean.parseBoolean(ejection) == d.getMediaEjectionAllowed())
                        .forEach(list.getStorageDomains()::add);
                return list;
            }
            case "GetStorageDomainSpectraS3":
                return domain(Http.text(r, "storageDomain"));
            case "PutStorageDomainSpectraS3": {
                final String name = required(r, "name");
                if (domains.stream().anyMatch(d -> d.getName().equals(name))) {
                    throw new Failure(409, "The storage domain " + name + " already exists");
                }
                final WriteOptimization optimization = Http.enumOf(WriteOptimization.class, r, "writeOptimization");
                final StorageDomain domain = new StorageDomain();
                domain.setId(UUID.randomUUID());
                domain.setName(name);
                domain.setMediaEjectionAllowed(Boolean.parseBoolean(Http.text(r, "mediaEjectionAllowed")));
                domain.setWriteOptimization(optimization == null ? WriteOptimization.CAPACITY : optimization);
                domains.add(domain);
                return domain;
            }
            case "GetStorageDomainMembersSpectraS3": {
                final String partitionId = Http.text(r, "tapePartitionId");
                final StorageDomainMemberList list = new StorageDomainMemberList();
                members.stream()
                        .filter(m -> partitionId == null || partitionId.equals(m.getTapePartitionId().toString()))
                        .forEach(list.getStorageDomainMembers()::add);
                return list;
            }
            case "PutTapeStorageDomainMemberSpectraS3": {
                final UUID domainId = domain(required(r, "storageDomainId")).getId();
                final UUID partitionId = partition(required(r, "tapePartitionId")).getId();
                members.add(member(domainId, partitionId, TapeType.valueOf(required(r, "tapeType"))));
                return null;
            }
            default:
                throw new Failure(400, "Unknown command " + command);
        }
    }

    /** An active job of the given size in the bucket, nothing cached yet. */
    ActiveJob startJob(final UUID bucketId, final String name, final long bytes) {
        // Only the name and size are set, so the job's id and other fields stay unset in this
        // stub, unlike on the appliance, where each job carries its own id.
        final ActiveJob job = new ActiveJob();
        job.setName(name);
        job.setOriginalSizeInBytes(bytes);
        activeJobs.put(job, bucketId);
        return job;
    }

    /**
     * Completes the job (unless its bucket was deleted meanwhile) and writes its bytes to tape: first onto the
     * bucket's tapes that have room, then onto free tapes, which thereby join the bucket's storage domain.
     */
    void completeJob(final ActiveJob job) {
        final UUID bucketId = activeJobs.remove(job);
        if (bucketId == null) {
            return;
        }
        final Date now = new Date();
        final CompletedJob completed = new CompletedJob();
        completed.setDateCompleted(now);
        completedJobs.put(completed, bucketId);

        long remaining = job.getOriginalSizeInBytes();
        for (final boolean ofBucket : new boolean[]{true, false}) {
            for (final Tape tape : tapes) {
                final boolean fits = ofBucket ? bucketId.equals(tape.getBucketId())
                        : tape.getBucketId() == null && !tape.getAssignedToStorageDomain();
                if (remaining > 0 && fits && tape.getState() == TapeState.NORMAL && tape.getAvailableRawCapacity() > 0) {
                    final long written = Math.min(remaining, tape.getAvailableRawCapacity());
                    tape.setAvailableRawCapacity(tape.getAvailableRawCapacity() - written);
                    tape.setAssignedToStorageDomain(true);
                    tape.setBucketId(bucketId);
                    tape.setLastModified(now);
                    remaining -= written;
                }
            }
        }
        if (remaining > 0) {
            System.out.println("BlackPearl: no tape left for " + remaining + " bytes of job " + job.getName());
        }
    }

    /** The operator takes the tape out of the library's export slot. */
    void eject(final String barCode) {
        final Tape tape = tape(barCode);
        tape.setState(TapeState.EJECTED);
        tape.setLastModified(new Date());
    }

    List<Tape> tapes() {
        return tapes;
    }

    UUID bucketId(final String nameOrId) {
        return bucket(nameOrId).getId();
    }

    /** One line per tape, for a human at the console. */
    String describeTapes() {
        final StringBuilder text = new StringBuilder(String.format("%-10s %-24s %-15s %-40s%n",
                "BAR CODE", "STATE", "USED BYTES", "BUCKET"));
        for (final Tape tape : tapes) {
            final String bucket = buckets.stream().filter(b -> b.getId().equals(tape.getBucketId()))
                    .map(Bucket::getName).findFirst().orElse(tape.getBucketId() == null ? "-" : tape.getBucketId().toString());
            text.append(String.format("%-10s %-24s %-15d %-40s%n", tape.getBarCode(), tape.getState(),
                    tape.getTotalRawCapacity() - tape.getAvailableRawCapacity(), bucket));
        }
        return text.append("Partition ").append(partition.getName()).append(": quiesced ")
                .append(partition.getQuiesced()).append('\n').toString();
    }

    private UUID bucketFilter(final JsonNode r) {
        final String bucket = Http.text(r, "bucketId");
        return bucket == null ? null : bucket(bucket).getId();
    }

    private Bucket bucket(final String nameOrId) {
        return find(buckets, nameOrId, Bucket::getId, Bucket::getName, "bucket");
    }

    private DataPolicy policy(final String nameOrId) {
        return find(policies, nameOrId, DataPolicy::getId, DataPolicy::getName, "data policy");
    }

    private StorageDomain domain(final String nameOrId) {
        return find(domains, nameOrId, StorageDomain::getId, StorageDomain::getName, "storage domain");
    }

    private TapePartition partition(final String nameOrId) {
        return find(Collections.singletonList(partition), nameOrId, TapePartition::getId, TapePartition::getName,
                "tape partition");
    }

    private Tape tape(final String idOrBarCode) {
        return find(tapes, idOrBarCode, Tape::getId, Tape::getBarCode, "tape");
    }

    private static <T> T find(final List<T> items, final String key, final Function<T, UUID> id,
                              final Function<T, String> name, final String what) {
        for (final T item : items) {
            if (key != null && (key.equals(String.valueOf(id.apply(item))) || key.equals(name.apply(item)))) {
                return item;
            }
        }
        throw new Failure(404, "No " + what + " " + key);
    }

    private static String required(final JsonNode r, final String field) {
        final String value = Http.text(r, field);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "The " + field + " must be set");
        }
        return value;
    }

    private static StorageDomainMember member(final UUID domainId, final UUID partitionId, final TapeType type) {
        final StorageDomainMember member = new StorageDomainMember();
        member.setStorageDomainId(domainId);
        member.setTapePartitionId(partitionId);
        member.setTapeType(type);
        return member;
    }

    private static DataPersistenceRule rule(final UUID policyId, final UUID domainId,
                                            final DataIsolationLevel isolation, final DataPersistenceRuleType type) {
        final DataPersistenceRule rule = new DataPersistenceRule();
        rule.setDataPolicyId(policyId);
        rule.setStorageDomainId(domainId);
        rule.setIsolationLevel(isolation);
        rule.setType(type);
        return rule;
    }
}
