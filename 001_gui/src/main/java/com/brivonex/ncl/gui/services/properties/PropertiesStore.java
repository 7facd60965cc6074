/*
 * Persists the server configuration as JSON at Main.ConfigurationPath. The static methods check
 * for, read and write that file. An instance only wraps the ServerConfiguration being read or
 * written. The field and the creator share the ServerConfiguration key, so a saved store reads
 * back into the same shape.
 */
package com.brivonex.ncl.gui.services.properties;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.gui.Main;
import com.brivonex.ncl.gui.util.JsonMapping;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesStore
{
    private static final Logger LOG = LoggerFactory.getLogger(PropertiesStore.class);

    @JsonProperty("ServerConfiguration")
    private final ServerConfiguration serverConfiguration;

    @JsonCreator
    public PropertiesStore(
            @JsonProperty("ServerConfiguration") final ServerConfiguration serverConfiguration)
    {
        this.serverConfiguration = serverConfiguration;
    }//end PropertiesStore()


    /**
     * Only checks that the file exists; whether its content is valid is not checked here.
     */
    public static boolean hasStoredProperties()
    {
        return Files.exists(Main.ConfigurationPath);
    }//end hasStoredProperties()

    public static Optional<PropertiesStore> loadPropertiesStore() throws IOException
    {
        // A missing file yields an empty Optional, while an IOException from opening an existing
        // file goes to the caller.
        if(Files.exists(Main.ConfigurationPath))
        {
            try(final InputStream inputStream = Files.newInputStream(Main.ConfigurationPath))
            {
                return Optional.of(JsonMapping.fromJson(inputStream, PropertiesStore.class));
            }//end try
        }//end if

        return Optional.empty();
    }//end loadPropertiesStore()

    public static void savePropertiesStore(final PropertiesStore propertiesStore) throws IOException
    {
        LOG.info("Saving Server Configuration");
        // Creating the parent folders first lets the first save succeed on a machine where they do
        // not exist yet.
        if(!Files.exists(Main.ConfigurationPath.getParent()))
        {
            Files.createDirectories(Main.ConfigurationPath.getParent());
        }//end if

        // CREATE with TRUNCATE_EXISTING replaces any earlier file completely, so shorter new JSON
        // leaves no old bytes behind.
        try(final OutputStream outputStream = Files.newOutputStream(Main.ConfigurationPath,
                StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE))
        {
            JsonMapping.toJson(outputStream, propertiesStore);
        }//end try
    }//end savePropertiesStore()

    public ServerConfiguration getServerConfiguration()
    {
        return serverConfiguration;
    }//end getServerConfiguration()
}//end PropertiesStore()
