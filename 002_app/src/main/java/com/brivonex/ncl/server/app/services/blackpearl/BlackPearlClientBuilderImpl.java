/*
 * Builds BlackPearl clients from saved port settings: a Ds3Client for the data port, and a
 * management service for the management port that also receives the injected apiPrefix flag.
 */
package com.brivonex.ncl.server.app.services.blackpearl;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.Ds3ClientBuilder;
import com.brivonex.ds3client.models.common.Credentials;
import com.brivonex.ncl.common.BlackPearlManagementPortGateway;
import com.brivonex.ncl.common.BlackPearlManagementService;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.ManagementPort;
import com.brivonex.ncl.util.Guard;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class BlackPearlClientBuilderImpl implements BlackPearlClientBuilder {
    /**
     * Injected flag passed unchanged to every management-service client this builder requests.
     */
    private final boolean apiPrefix;

    @Inject
    public BlackPearlClientBuilderImpl(
            @Named("apiPrefix") final boolean apiPrefix) {
        this.apiPrefix = apiPrefix;
    }

    @Override
    public Ds3Client createDataPortClient(final BlackPearlConfig.DataPort dataPort) {
            // The URL and the access id and secret key form the client; HTTPS is chosen from the
            // URL's scheme, and certificate verification is turned off.
            return Ds3ClientBuilder.create(dataPort.getUrl(),
                    new Credentials(dataPort.getAccessId(), dataPort.getSecretKey()))
                    .withProxy(Guard.nullIfEmpty(dataPort.getProxy()))
                    .withCertificateVerification(false)
                    .withHttps(isHttps(dataPort.getUrl()))
                    .build();
    }

    private static boolean isHttps(final String url) {
        return url.startsWith("https");
    }

    @Override
    public BlackPearlManagementService createPlatformServiceClient(final ManagementPort managementPort) {
        // Delegates to BlackPearlManagementPortGateway with the port's URL, username and password,
        // plus apiPrefix.
        return BlackPearlManagementPortGateway.getPlatformService(managementPort.getUrl(), managementPort.getUsername(),
                managementPort.getPassword(), apiPrefix);
    }
}
