/*
 * Functional interface mapping a Volume to a VolumeConfiguration, implementable by a lambda.
 */
package com.brivonex.ncl.server.app.services.endcruise.startendcruise;

import com.brivonex.ncl.common.Volume;
import com.brivonex.ncl.common.VolumeConfiguration;

@FunctionalInterface
public interface VolumeConfigurator {
   public VolumeConfiguration configure(final Volume volume);
}
