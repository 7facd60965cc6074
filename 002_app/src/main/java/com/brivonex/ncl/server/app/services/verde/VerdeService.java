/*
 * Contract for the Verde connection: storing and checking its configuration, reporting status,
 * listing volumes, registering systems and driving NFI transfers on the configured volumes. A
 * caller can take getLastMessageId as a starting point and later pass it to activeNfiJob to learn
 * whether a matching transfer is still running.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.brivonex.ncl.common.BlackPearlSystemResponse;
import com.brivonex.ncl.common.Messages;
import com.brivonex.ncl.common.NfiConfiguration;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.responses.VerdeConfig;
import com.brivonex.ncl.server.app.responses.Volume;
import com.brivonex.ncl.server.app.utils.VerificationResult;

import java.io.IOException;
import java.util.List;

public interface VerdeService {

    VerificationResult verifyConfig(final VerdeConfig verdeConfig);

    BlackPearlSystemResponse configureNfiSystem(final BlackPearlSystemConfig blackPearlSystemConfig) throws IOException;

    Status getStatus() throws IOException;

    VerdeConfig saveVerdeConfig(final VerdeConfig verdeConfig) throws IOException;

    VerdeConfig getVerdeConfig();

    void removeVerdeConfig();

    List<Volume> getVolumes() throws IOException;

    /**
     * Both configuration checks read the stored configuration. Partial means one exists; full also
     * needs NFI volumes.
     */
    boolean isPartiallyConfigured();

    boolean isFullyConfigured();

    BlackPearlSystemResponse getConfiguredSystem(final String systemName) throws IOException;

    void setNfiConfiguration(final NfiConfiguration nfiConfiguration);

    void startNfiTransfers();

    void deconfigureAllNfiConfigs();

    Messages getMessages() throws IOException;

    /**
     * The int is the message id after which messages are examined; only later messages count.
     */
    boolean activeNfiJob(final String bpEndpoint, final int lastMessageId);

    int getLastMessageId();
}
