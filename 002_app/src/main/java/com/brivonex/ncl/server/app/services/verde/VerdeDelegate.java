/*
 * Static helpers that query a management client for shares and volumes. getConformingVolumes joins
 * shares to volumes by volume id, while validVolumes checks volumes against the shares. Both make
 * blocking Retrofit calls and turn a non-successful response into a RuntimeException.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.brivonex.ncl.common.Share;
import com.brivonex.ncl.common.Shares;
import com.brivonex.ncl.common.VerdeManagementClient;
import com.brivonex.ncl.common.Volumes;
import com.brivonex.ncl.server.app.responses.Volume;
import com.brivonex.ncl.util.CollectionUtils;
import com.brivonex.ncl.util.GuavaCollectors;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

final class VerdeDelegate {

    private static final Logger LOG = LoggerFactory.getLogger(VerdeDelegate.class);

    /**
     * Volumes are requested before shares, and a failed response for either throws a
     * RuntimeException, which the IOException handler below does not catch. The result follows
     * share order with one entry per share, so shares on v1, v1 and v2 give [v1, v1, v2].
     */
    static List<Volume> getConformingVolumes(final VerdeManagementClient managementService) throws IOException {
        try {
            final Response<Volumes> volumesResponse = managementService.volumes().execute();
            if (!volumesResponse.isSuccessful()) {
                throw new RuntimeException("Failed to get volume information");
            }
            final Response<Shares> sharesResponse = managementService.shares().execute();
            if (!sharesResponse.isSuccessful()) {
                throw new RuntimeException("Failed to get shares information");
            }
            final Volumes volumes = volumesResponse.body();
            final Shares shares = sharesResponse.body();

            // Indexing volumes by id lets each share resolve its volume with one lookup.
            final ImmutableMap<String, com.brivonex.ncl.common.Volume> volumeImmutableMap = CollectionUtils.toIdMap(volumes.getVolumeList().stream(), com.brivonex.ncl.common.Volume::getId);

            return shares.getShares()
                    .stream()
                    .map(share -> {
                        final com.brivonex.ncl.common.Volume volume = volumeImmutableMap.get(share.getVolumeId());
                        return new Volume(volume.getId(), volume.getName());
                    })
                    .collect(GuavaCollectors.immutableList());

        } catch (final IOException e) {
            // Connection failures are logged and rethrown unchanged, so callers still receive the
            // IOException.
            LOG.error("Failed when connecting with verde", e);
            throw e;
        }
    }

    /**
     * Returns true when every given volume id is used by at least one share. An empty list yields
     * true, because allMatch on an empty stream is true.
     */
    static boolean validVolumes(final VerdeManagementClient managementService, final List<Volume> volumes) throws IOException {
        final Response<Shares> sharesResponse = managementService.shares().execute();
        if (sharesResponse.isSuccessful()) {
            final Shares shares = sharesResponse.body();
            final ImmutableSet<String> volumesBelongingToAShare = shares.getShares().stream().map(Share::getVolumeId).distinct().collect(GuavaCollectors.immutableSet());
            return volumes.stream().allMatch(volume -> volumesBelongingToAShare.contains(volume.getId()));
        } else {
            throw new RuntimeException("Failed to get share information");
        }
    }

}
