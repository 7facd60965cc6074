/*
 * Builds VolumeConfiguration requests from an existing Volume. Each method clones the volume and
 * sets the operation: edit for policy changes and initiate_nfi_transfer to start a transfer.
 */
package com.brivonex.ncl.server.app.utils;

import com.brivonex.ncl.common.NfiConfiguration;
import com.brivonex.ncl.common.Volume;
import com.brivonex.ncl.common.VolumeConfiguration;
import com.brivonex.ncl.util.Guard;

public final class NfiUtils {

    public static VolumeConfiguration mergeNfiConfiguration(
            final Volume volume,
            final NfiConfiguration nfiConfiguration) {
        VolumeConfiguration newVolume = VolumeConfiguration.clone(volume);

        // The bucket and system ids are copied only when present, so a blank value keeps the
        // volume's current id. The fields after them are always overwritten, even with null.
        if (Guard.isNotNullOrEmpty(nfiConfiguration.getBucketId())) {
            newVolume.setNfiVolumePolicyBucketId(nfiConfiguration.getBucketId());
        }
        if (Guard.isNotNull(nfiConfiguration.getSystemId())) {
            newVolume.setNfiVolumePolicyNfiSystemId(nfiConfiguration.getSystemId());
        }
        newVolume.setNfiVolumePolicyEnabled(nfiConfiguration.isEnabled());
        newVolume.setNfiVolumePolicyPolicy(nfiConfiguration.getPolicy());
        newVolume.setNfiVolumePolicyCronString(nfiConfiguration.getCronString());
        newVolume.setNfiVolumePolicyDaysToKeep(nfiConfiguration.getDaysToKeep());
        newVolume.setNfiVolumePolicyDs3JobIds(nfiConfiguration.getDs3JobIds());
        // The LTFS compatibility mode comes from the volume, not from the incoming configuration,
        // so this merge never changes it.
        newVolume.setNfiVolumePolicyLtfsCompatibilityMode(volume.getNfiVolumePolicyLtfsCompatibilityMode());

        newVolume.setOperation(VolumeConfiguration.Operation.edit);

        return newVolume;
    }

    public static VolumeConfiguration disableNfi(final Volume volume) {
        VolumeConfiguration newVolume = VolumeConfiguration.clone(volume);

        newVolume.setOperation(VolumeConfiguration.Operation.edit);
        newVolume.setNfiVolumePolicyEnabled(false);

        return newVolume;
    }

    public static VolumeConfiguration startNfi(final Volume volume) {
        VolumeConfiguration newVolume = VolumeConfiguration.clone(volume);

        // Only the operation changes, and the cloned policy fields are sent as they are.
        newVolume.setOperation(VolumeConfiguration.Operation.initiate_nfi_transfer);

        return newVolume;
    }
}
