// Stand-in: the Verde NAS, in memory (management port and its NFI copies into the BlackPearl).
package com.brivonex.ncl.appliances;

import com.brivonex.ds3client.models.ActiveJob;
import com.brivonex.ncl.appliances.Http.Failure;
import com.brivonex.ncl.common.BlackPearlSystem;
import com.brivonex.ncl.common.BlackPearlSystemResponse;
import com.brivonex.ncl.common.BlackPearlSystems;
import com.brivonex.ncl.common.Case;
import com.brivonex.ncl.common.Cases;
import com.brivonex.ncl.common.Message;
import com.brivonex.ncl.common.Messages;
import com.brivonex.ncl.common.Node;
import com.brivonex.ncl.common.Nodes;
import com.brivonex.ncl.common.Share;
import com.brivonex.ncl.common.Shares;
import com.brivonex.ncl.common.Volume;
import com.brivonex.ncl.common.VolumeConfiguration;
import com.brivonex.ncl.common.VolumeWrapper;
import com.brivonex.ncl.common.Volumes;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Three volumes, the first two shared, each with bytes waiting to be copied. An NFI transfer turns what waits
 * on a volume into an active job of the BlackPearl bucket, whose cached bytes grow to its size over
 * nfiCachingMillis; it stays active for tapeWritingMillis more and then completes onto tapes. The caller holds
 * the appliances' lock around every method.
 */
final class Verde {

    static final String TRANSFER_STARTED_TO = "services.nfi.transfer_started_to";
    static final String TRANSFER_FINISHED_TO = "services.nfi.transfer_finished_to";
    private static final String VERSION = "3.1.4";
    private static final long TICK_MILLIS = 100;

    private final Settings settings;
    private final Object lock;
    private final ScheduledExecutorService scheduler;
    private final BlackPearl blackPearl;

    private final List<Volume> volumes = new ArrayList<>();
    private final List<Share> shares = new ArrayList<>();
    /** Bytes waiting to be copied, by volume id. */
    private final Map<String, Long> waiting = new HashMap<>();
    /** Ids of the volumes whose transfer runs. */
    private final Set<String> transferring = new HashSet<>();
    /** Registered systems and the host each was registered with. */
    private final Map<BlackPearlSystemResponse, String> systems = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();

    Verde(final Settings settings, final Object lock, final ScheduledExecutorService scheduler,
          final BlackPearl blackPearl) {
        this.settings = settings;
        this.lock = lock;
        this.scheduler = scheduler;
        this.blackPearl = blackPearl;
        volume("v1", "ship-data", 120_000_000_000L, true);
        volume("v2", "instruments", 45_000_000_000L, true);
        volume("v3", "scratch", 10_000_000_000L, false);
    }

    private void volume(final String id, final String name, final long bytesWaiting, final boolean shared) {
        final Volume volume = new Volume();
        volume.setId(id);
        volume.setName(name);
        volume.setNfiVolumePolicyEnabled(false);
        volume.setNfiVolumePolicyLtfsCompatibilityMode(false);
        volumes.add(volume);
        waiting.put(id, bytesWaiting);
        if (shared) {
            final Share share = new Share();
            share.setVolumeId(id);
            shares.add(share);
        }
    }

    /**
     * The API under /api, with Basic auth (401).
     */
    void handleManagement(final HttpExchange exchange, final byte[] body) throws IOException {
        Http.checkBasicAuth(exchange, settings);
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        final String volumeId = path.startsWith("/api/volumes/") ? path.substring("/api/volumes/".length()) : null;
        if (method.equals("GET") && path.equals("/api/cases")) {
            final Case chassis = new Case();
            chassis.setStatus("ok");
            final Cases cases = new Cases();
            cases.setCases(Collections.singletonList(chassis));
            Http.send(exchange, 200, cases);
        } else if (method.equals("GET") && path.equals("/api/nodes")) {
            final Node node = new Node();
            node.setSoftwareVersion(VERSION);
            final Nodes nodes = new Nodes();
            nodes.setNodes(Collections.singletonList(node));
            Http.send(exchange, 200, nodes);
        } else if (method.equals("GET") && path.equals("/api/volumes")) {
            final Volumes list = new Volumes();
            list.setVolumeList(volumes);
            Http.send(exchange, 200, list);
        } else if (method.equals("GET") && volumeId != null) {
            final VolumeWrapper wrapper = new VolumeWrapper();
            wrapper.setVolume(volume(volumeId));
            Http.send(exchange, 200, wrapper);
        } else if (method.equals("PUT") && volumeId != null) {
            Http.send(exchange, 200, configure(volume(volumeId),
                    Http.MAPPER.readValue(body, VolumeConfiguration.class)));
        } else if (method.equals("GET") && path.equals("/api/shares")) {
            final Shares list = new Shares();
            list.setShares(shares);
            Http.send(exchange, 200, list);
        } else if (method.equals("GET") && path.equals("/api/systems")) {
            final BlackPearlSystems list = new BlackPearlSystems();
            list.setSystems(new ArrayList<>(systems.keySet()));
            Http.send(exchange, 200, list);
        } else if (method.equals("POST") && path.equals("/api/systems")) {
            Http.send(exchange, 201, addSystem(Http.MAPPER.readValue(body, BlackPearlSystem.class)));
        } else if (method.equals("GET") && path.equals("/api/messages")) {
            final Messages list = new Messages();
            list.setMessages(messages);
            Http.send(exchange, 200, list);
        } else {
            throw new Failure(404, "No such path: " + method + " " + path);
        }
    }

    private BlackPearlSystemResponse addSystem(final BlackPearlSystem request) {
        if (request.getHost() == null || request.getHost().isEmpty() || request.getAccessId() == null) {
            throw new Failure(400, "A system needs a host and an access id");
        }
        final BlackPearlSystemResponse system = new BlackPearlSystemResponse();
        system.setId(UUID.randomUUID().toString());
        system.setName(request.getName());
        system.setUsername(request.getAccessId());
        systems.put(system, request.getHost());
        return system;
    }

    private Volume configure(final Volume volume, final VolumeConfiguration configuration) {
        if (configuration.getOperation() == VolumeConfiguration.Operation.edit) {
            volume.copyNfiVolumePolicy(configuration);
        } else if (configuration.getOperation() == VolumeConfiguration.Operation.initiate_nfi_transfer) {
            startTransfer(volume);
        } else {
            throw new Failure(400, "The operation must be set");
        }
        return volume;
    }

    /**
     * Uses the policy stored on the volume: it must be enabled, name a registered system and a bucket that
     * exists on the BlackPearl.
     */
    private void startTransfer(final Volume volume) {
        if (transferring.contains(volume.getId())) {
            throw new Failure(409, "There is already a transfer in progress for volume " + volume.getName());
        }
        if (!Boolean.TRUE.equals(volume.getNfiVolumePolicyEnabled())) {
            throw new Failure(400, "NFI is not enabled on volume " + volume.getName());
        }
        final String host = systems.entrySet().stream()
                .filter(system -> system.getKey().getId().equals(volume.getNfiVolumePolicyNfiSystemId()))
                .map(Map.Entry::getValue).findFirst()
                .orElseThrow(() -> new Failure(400, "Unknown NFI system " + volume.getNfiVolumePolicyNfiSystemId()));
        final UUID bucketId;
        try {
            bucketId = blackPearl.bucketId(volume.getNfiVolumePolicyBucketId());
        } catch (final Failure e) {
            throw new Failure(400, "The bucket " + volume.getNfiVolumePolicyBucketId() + " does not exist on " + host);
        }

        final long bytes = waiting.put(volume.getId(), 0L);
        if (bytes == 0) {
            message(TRANSFER_FINISHED_TO, host, volume.getName());
            return;
        }
        message(TRANSFER_STARTED_TO, host, volume.getName());
        transferring.add(volume.getId());
        final ActiveJob job = blackPearl.startJob(bucketId, "NFI " + volume.getName(), bytes);
        System.out.println("Verde: copying " + bytes + " bytes of " + volume.getName() + " to " + host);
        tickLater(volume, host, job, System.currentTimeMillis());
    }

    private void tickLater(final Volume volume, final String host, final ActiveJob job, final long start) {
        scheduler.schedule(() -> tick(volume, host, job, start), TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void tick(final Volume volume, final String host, final ActiveJob job, final long start) {
        synchronized (lock) {
            final long elapsed = System.currentTimeMillis() - start;
            final long caching = Math.max(1, settings.nfiCachingMillis());
            final long bytes = job.getOriginalSizeInBytes();
            if (elapsed >= caching + settings.tapeWritingMillis()) {
                job.setCachedSizeInBytes(bytes);
                blackPearl.completeJob(job);
                transferring.remove(volume.getId());
                message(TRANSFER_FINISHED_TO, host, volume.getName());
                System.out.println("Verde: copied " + bytes + " bytes of " + volume.getName() + " to " + host);
                return;
            }
            job.setCachedSizeInBytes(elapsed >= caching ? bytes : (long) ((double) bytes * elapsed / caching));
        }
        tickLater(volume, host, job, start);
    }

    private void message(final String descriptionPath, final String host, final String volumeName) {
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("system", host);
        parameters.put("volume", volumeName);
        final Message message = new Message();
        message.setId(messages.size() + 1);
        message.setDescriptionPath(descriptionPath);
        message.setDescriptionParameters(parameters);
        messages.add(message);
    }

    /** What the ship's instruments do: more data waits on the volume. */
    void addData(final String volumeNameOrId, final long bytes) {
        if (bytes <= 0) {
            throw new Failure(400, "The bytes must be more than 0");
        }
        waiting.merge(volume(volumeNameOrId).getId(), bytes, Long::sum);
    }

    long bytesWaiting(final String volumeNameOrId) {
        return waiting.get(volume(volumeNameOrId).getId());
    }

    List<Message> messages() {
        return messages;
    }

    private Volume volume(final String idOrName) {
        return volumes.stream().filter(v -> v.getId().equals(idOrName) || v.getName().equals(idOrName)).findFirst()
                .orElseThrow(() -> new Failure(404, "No volume " + idOrName));
    }
}
