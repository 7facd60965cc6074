/*
 * Implements the Verde service on top of the stored configuration from VerdeConfigResource. Every
 * remote operation builds a fresh management client from that configuration's management port via
 * VerdeClientBuilder. configureNfiSystem, getConfiguredSystem, getMessages and the three NFI
 * volume actions throw a RuntimeException when no configuration is stored, while getStatus,
 * getVolumes and the two configuration checks report its absence instead. The NFI actions share
 * performActionOnVolumes, which fetches each configured volume, lets a VolumeConfigurator produce
 * its new configuration and sends that back. activeNfiJob reads the message feed from a given id
 * onward, looking for transfer outcomes.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.brivonex.ncl.common.BlackPearlSystem;
import com.brivonex.ncl.common.BlackPearlSystemResponse;
import com.brivonex.ncl.common.BlackPearlSystems;
import com.brivonex.ncl.common.Cases;
import com.brivonex.ncl.common.Message;
import com.brivonex.ncl.common.Messages;
import com.brivonex.ncl.common.NfiConfiguration;
import com.brivonex.ncl.common.VerdeManagementClient;
import com.brivonex.ncl.common.Volume;
import com.brivonex.ncl.common.VolumeConfiguration;
import com.brivonex.ncl.common.VolumeWrapper;
import com.brivonex.ncl.common.Volumes;
import com.brivonex.ncl.server.app.responses.ServerState;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.responses.VerdeConfig;
import com.brivonex.ncl.server.app.services.endcruise.startendcruise.VolumeConfigurator;
import com.brivonex.ncl.server.app.utils.NfiUtils;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.server.app.utils.VerificationUtils;
import com.brivonex.ncl.util.CollectionUtils;
import com.brivonex.ncl.util.Guard;
import com.brivonex.ncl.util.GuavaCollectors;
import com.brivonex.ncl.util.UrlUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class VerdeServiceImpl implements VerdeService {

    private static final Logger LOG = LoggerFactory.getLogger(VerdeServiceImpl.class);

    /**
     * Description paths of the transfer messages that interestedMessage accepts and activeNfiJob
     * inspects.
     */
    private static final String TRANSFER_STARTED_TO = "services.nfi.transfer_started_to";
    private static final String TRANSFER_FINISHED_TO = "services.nfi.transfer_finished_to";
    private static final String TRANSFER_FAILED = "errors.messages.ds3.transfer_failed_description";

    /**
     * Error keys that validateConfig records in the VerificationResult builder.
     */
    private static final String MANAGEMENT_PORT_ERROR = "Management_Port-Error";
    private static final String MANAGEMENT_PORT_MISCONFIGURED = "Management_Port-Misconfigured";
    private static final String HARDWARE_ERROR = "Hardware-Error";

    private final VerdeConfigResource verdeConfigResource;
    private final VerdeClientBuilder verdeClientBuilder;

    @Inject
    public VerdeServiceImpl(final VerdeConfigResource verdeConfigResource, final VerdeClientBuilder verdeClientBuilder) {
        this.verdeConfigResource = verdeConfigResource;
        this.verdeClientBuilder = verdeClientBuilder;
    }

    @Override
    public VerificationResult verifyConfig(final VerdeConfig verdeConfig) {
        // Each call uses its own verifier, built around the same client builder.
        final VerdeVerifier verifier = new VerdeVerifier(verdeClientBuilder);
        return verifier.verifyConfig(verdeConfig);
    }

    @Override
    public BlackPearlSystemResponse configureNfiSystem(final BlackPearlSystemConfig blackPearlSystemConfig) throws IOException {
        final VerdeConfig verdeConfig = verdeConfigResource.getVerdeConfig();
        if (verdeConfig == null) {
            throw new RuntimeException("The configuration should be set before calling this method");
        }
        final VerdeManagementClient platformServiceClient = verdeClientBuilder.createPlatformServiceClient(verdeConfig.getManagementPort());

        // BlackPearlSystem takes access id, host, name and secret key in this order, which differs
        // from the BlackPearlSystemConfig constructor, so arguments must be matched by name.
        final BlackPearlSystem blackPearlSystem = new BlackPearlSystem(blackPearlSystemConfig.getAccessId(), blackPearlSystemConfig.getHost(),
                blackPearlSystemConfig.getName(), blackPearlSystemConfig.getSecretKey());
        final Response<BlackPearlSystemResponse> blackPearlSystemResponse = platformServiceClient.addSystem(blackPearlSystem).execute();

        if (blackPearlSystemResponse.isSuccessful()) {
            return blackPearlSystemResponse.body();
        } else {
            LOG.error("Failed with status code (" + blackPearlSystemResponse.code() + ") and payload: " + blackPearlSystemResponse.errorBody().string());
        }
        return null;
    }

    @Override
    public Status getStatus() throws IOException {
        final VerdeConfig verdeConfig = verdeConfigResource.getVerdeConfig();
        if (verdeConfig == null) {
            return new Status(ServerState.NOT_CONFIGURED, "The Verde management port has not been configured");
        }
        if (verdeConfig.getNfiVolumes() == null || verdeConfig.getNfiVolumes().isEmpty()) {
            return new Status(ServerState.PARTIALLY_CONFIGURED, "The NFI volumes must be configured");
        } else {
            final VerificationResult.Builder builder = VerificationResult.builder();
            validateConfig(verdeConfig, builder);

            if (builder.hasErrors()) {
                return new Status(ServerState.ERROR, "The server has identified errors ", VerificationUtils.toStatusErrors(builder.build().getErrors()));
            } else {
                return new Status(ServerState.ONLINE, "Everything is operating normally");
            }
        }
    }

    /**
     * Records problems in the builder instead of throwing. Unknown host and socket timeout become
     * MANAGEMENT_PORT_ERROR, but any other IOException propagates out of getStatus.
     */
    private void validateConfig(final VerdeConfig verdeConfig, final VerificationResult.Builder builder) throws IOException {
        final VerdeManagementClient platformServiceClient = verdeClientBuilder.createPlatformServiceClient(verdeConfig.getManagementPort());
        try {
            final Response<Cases> response = platformServiceClient.cases().execute();
            if (response.isSuccessful()) {
                // Every case must report exactly "ok", so "OK" counts as a hardware error. An
                // empty case list passes, because allMatch is true on an empty stream.
                final boolean ok = response.body().getCases().stream().allMatch(aCase -> aCase.getStatus().equals("ok"));
                if (!ok) {
                    builder.addError(HARDWARE_ERROR, "There is a hardware error affecting the verde");
                }
            } else {
                final int code = response.code();
                // 401 and 403 are treated as wrong credentials; any other failure code is logged
                // together with the error body.
                if (code == 401 || code == 403) {
                    builder.addError(MANAGEMENT_PORT_MISCONFIGURED, "The credentials for verde are incorrect");
                } else {
                    LOG.error("Failed to connect to verde with status code " + Integer.toString(code) + " and error body: " + response.errorBody().string());
                    builder.addError(MANAGEMENT_PORT_ERROR, "Encountered an error when attempting to verify verde's status");
                }
            }

        } catch (final UnknownHostException e) {
            LOG.error("Unknown host", e);
            builder.addError(MANAGEMENT_PORT_ERROR, "Unknown host");
        } catch (final SocketTimeoutException e) {
            LOG.error("Socket timeout", e);
            builder.addError(MANAGEMENT_PORT_ERROR, "Timed out connecting to the verde management port");
        }
    }

    @Override
    public VerdeConfig saveVerdeConfig(final VerdeConfig verdeConfig) throws IOException {
        final VerdeManagementClient platformServiceClient = verdeClientBuilder.createPlatformServiceClient(verdeConfig.getManagementPort());

        if (!Guard.isNullOrEmpty(verdeConfig.getNfiVolumes())) {
            final Response<Volumes> volumesResponse = platformServiceClient.volumes().execute();

            if (!volumesResponse.isSuccessful()) {
                throw new RuntimeException("Failed to get volume information from verde");
            }

            final ImmutableMap<String, com.brivonex.ncl.common.Volume> volumeImmutableMap = CollectionUtils.toIdMap(volumesResponse.body().getVolumeList().stream(), com.brivonex.ncl.common.Volume::getId);

            // Only volumes without a name are looked up, so a name already given by the caller is
            // kept even if Verde's differs.
            verdeConfig.getNfiVolumes().stream()
                    .filter(volume -> volume.getName() == null)
                    .forEach(volume -> {
                        final com.brivonex.ncl.common.Volume volumeData = volumeImmutableMap.get(volume.getId());
                        volume.setName(volumeData.getName());
                    });
        }

        verdeConfigResource.saveVerdeConfig(verdeConfig);
        return verdeConfig;
    }

    @Override
    public VerdeConfig getVerdeConfig() {
        return verdeConfigResource.getVerdeConfig();
    }

    @Override
    public void removeVerdeConfig() {
        verdeConfigResource.removeConfig();
    }

    @Override
    public List<com.brivonex.ncl.server.app.responses.Volume> getVolumes() throws IOException {
        final VerdeConfig verdeConfig = verdeConfigResource.getVerdeConfig();
        if (verdeConfig == null) {
            LOG.error("Verde has not been configured");
            return null;
        }
        final VerdeManagementClient platformServiceClient = verdeClientBuilder.createPlatformServiceClient(verdeConfig.getManagementPort());

        return VerdeDelegate.getConformingVolumes(platformServiceClient);
    }

    @Override
    public boolean isPartiallyConfigured() {
        try {
            final VerdeConfig config = verdeConfigResource.getVerdeConfig();
            return config != null;
        } catch (final Exception e) {
            LOG.error("Failed to get configuration information", e);
            return false;
        }
    }

    @Override
    public boolean isFullyConfigured() {
        try {
            final VerdeConfig config = verdeConfigResource.getVerdeConfig();
            return config != null && !Guard.isNullOrEmpty(config.getNfiVolumes());
        } catch (final Exception e) {
            LOG.error("Encountered an error when getting the verde configuration", e);
            return false;
        }
    }

    @Override
    public BlackPearlSystemResponse getConfiguredSystem(final String systemName) throws IOException {
        final VerdeConfig verdeConfig = verdeConfigResource.getVerdeConfig();
        if (verdeConfig == null) {
            throw new RuntimeException("The configuration should be set before calling this method");
        }
        final VerdeManagementClient platformServiceClient = verdeClientBuilder.createPlatformServiceClient(verdeConfig.getManagementPort());
        final Response<BlackPearlSystems> systemsResponse = platformServiceClient.getSystems().execute();

        if (systemsResponse.isSuccessful()) {
            final Optional<BlackPearlSystemResponse> blackPearlSystemResponse = systemsResponse.body()
                    .getSystems()
                    .stream()
                    .filter(bp -> bp.getName().equals(systemName))
                    .findFirst();

            if (blackPearlSystemResponse.isPresent()) {
                return blackPearlSystemResponse.get();
            }
        } else {
            LOG.error("Encountered an error getting the list of systems available: " + systemsResponse.errorBody().string());
        }

        return null;
    }

    @Override
    public void setNfiConfiguration(final NfiConfiguration nfiConfiguration) {
        // Runs through performActionOnVolumes, so each stored NFI volume is updated in turn, and
        // the first fatal error stops the rest.
        performActionOnVolumes(volume -> NfiUtils.mergeNfiConfiguration(volume, nfiConfiguration));
    }

    @Override
    public void startNfiTransfers() {
        LOG.info("Starting nfi transfers");
        performActionOnVolumes(NfiUtils::startNfi);
    }

    @Override
    public void deconfigureAllNfiConfigs() {
        LOG.info("Disabling nfi transfers");
        performActionOnVolumes(NfiUtils::disableNfi);
    }

    @Override
    public Messages getMessages() throws IOException {
        final VerdeConfig verdeConfig = verdeConfigResource.getVerdeConfig();
        if (verdeConfig == null) {
            throw new RuntimeException("The configuration should be set before calling this method");
        }
        final VerdeManagementClient platformServiceClient = verdeClientBuilder.createPlatformServiceClient(verdeConfig.getManagementPort());
        return platformServiceClient.getMessages().execute().body();
    }

    @Override
    public boolean activeNfiJob(final String bpEndpoint, final int startMessageId) {
        final Messages messages;
        try {
            messages = getMessages();
        } catch (final IOException e) {
            throw new RuntimeException("Could not get the verde messages", e);
        }
        final List<Message> messageList = messages.getMessages();

        final ImmutableList<Message> recentMessages = messageList.stream()
                .filter(message -> message.getId() > startMessageId)
                .filter(message -> interestedMessage(message, bpEndpoint))
                .sorted(Comparator.comparingInt(Message::getId))
                .collect(GuavaCollectors.immutableList());

        // Both outcomes return false, so the order only affects logging. With finished at 12 and
        // failed at 13, the method returns at 12 without logging the failure.
        for (int i = 0; i < recentMessages.size(); i++) {
            final Message message = recentMessages.get(i);

            if (message.getDescriptionPath().equals(TRANSFER_FINISHED_TO)) {
                return false;
            } else if (message.getDescriptionPath().equals(TRANSFER_FAILED)) {
                LOG.error("The transfer failed");
                return false;
            }
        }

        return true;
    }

    @Override
    public int getLastMessageId() {
        try {
            final Optional<Message> lastMessage = getMessages().getMessages()
                    .stream()
                    .sorted(Comparator.comparingInt(Message::getId).reversed())
                    .findFirst();
            return lastMessage.map(Message::getId).orElse(0);
        } catch (final IOException e) {
            throw new RuntimeException("Failed to communicate with the verde", e);
        }
    }

    /**
     * Instance field initialised at construction despite its position after the methods; it holds
     * the three transfer keys.
     */
    private final ImmutableSet<String> interestedMessageKeys = ImmutableSet.of(TRANSFER_FINISHED_TO, TRANSFER_STARTED_TO, TRANSFER_FAILED);

    /**
     * A message matches only if its key is one of the three transfer keys. Its "system" parameter
     * must equal the endpoint after UrlUtils.filterHttp, and its "volume" parameter must equal a
     * configured NFI volume name. The stored configuration is read again for each candidate
     * message.
     */
    private boolean interestedMessage(final Message message, final String bpEndpoint) {
        if (interestedMessageKeys.contains(message.getDescriptionPath())) {
            // The parameters are cast to String, so a non-string value raises ClassCastException.
            final String system = (String) message.getDescriptionParameters().get("system");
            final String volume = (String) message.getDescriptionParameters().get("volume");

            return UrlUtils.filterHttp(bpEndpoint).equals(system) &&
                    getVerdeConfig().getNfiVolumes().stream().anyMatch(verdeVolume -> verdeVolume.getName().equals(volume));
        }
        return false;
    }

    /**
     * Volumes are processed in stored order. A volume that cannot be fetched is logged and
     * skipped, and a configure failure for a transfer already in progress is only a warning. Any
     * other configure failure, or an IOException, throws and leaves the remaining volumes
     * untouched, while volumes already updated stay updated.
     */
    private void performActionOnVolumes(final VolumeConfigurator volumeConfigurator) {
        final VerdeConfig config = verdeConfigResource.getVerdeConfig();
        if (config == null) {
            throw new RuntimeException("The configuration should be set before calling this method");
        }
        final VerdeManagementClient platformServiceClient = verdeClientBuilder.createPlatformServiceClient(config.getManagementPort());

        config.getNfiVolumes()
                .forEach(nfiVolume -> {
                    try {
                        LOG.info("Configuring nfi volume: " + nfiVolume.getName());

                        final Response<VolumeWrapper> volumeResponse = platformServiceClient.getVolume(nfiVolume.getId()).execute();
                        if (!volumeResponse.isSuccessful()) {
                            LOG.error("Failed to get the volume information: " + volumeResponse.errorBody().string());
                            // Returning here leaves only this volume's lambda, so the loop
                            // continues with the next volume.
                            return;
                        }

                        final Volume volume = volumeResponse.body().getVolume();
                        // The configurator receives the volume as Verde currently reports it, so
                        // each action builds on the live state instead of the stored config.
                        final VolumeConfiguration updatedVolume = volumeConfigurator.configure(volume);

                        // The update targets the id returned by Verde for this volume.
                        final Response<com.brivonex.ncl.common.Volume> editVolumeResponse = platformServiceClient.configureVolume(volume.getId(), updatedVolume).execute();
                        if (!editVolumeResponse.isSuccessful()) {
                            final String errorResponse = editVolumeResponse.errorBody().string();
                            // a transfer already running on the volume is tolerated, any other failure is fatal
                            if (errorResponse.contains("already a transfer in progress")) {
                                LOG.warn("A job was created between when we checked and when the nfi create job was launched for nfi volume: " + nfiVolume.getName());
                            } else {
                                LOG.error("Failed to update nfi for volume (" + volume.getName() + ") because :" + errorResponse);
                                throw new RuntimeException("Failed to update nfi for volume (" + volume.getName() + ") because :" + errorResponse);
                            }
                        }

                    } catch (final IOException e) {
                        LOG.error("Failed to communicate with the verde", e);
                        throw new RuntimeException("Failed to communicate with the verde", e);
                    }
                });
    }
}
