/*
 * Builds the Guice wiring for the server: configure() binds each handler and service interface to
 * one implementation, and three provider methods turn values from the loaded NclConfiguration into
 * named bindings. Handlers are left unscoped, while services, resources and the exporting-tapes
 * store are singletons, so one instance of each is shared by every class that injects it. Main
 * builds one injector from this module and takes its handlers and lifecycle resources from it.
 */
package com.brivonex.ncl.server.app;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Named;
import com.brivonex.ncl.server.app.handlers.admin.CredentialAdminHandler;
import com.brivonex.ncl.server.app.handlers.admin.CredentialAdminHandlerImpl;
import com.brivonex.ncl.server.app.handlers.admin.PowerStateHandler;
import com.brivonex.ncl.server.app.handlers.admin.PowerStateHandlerImpl;
import com.brivonex.ncl.server.app.handlers.user.BlackPearlHandler;
import com.brivonex.ncl.server.app.handlers.user.BlackPearlHandlerImpl;
import com.brivonex.ncl.server.app.handlers.user.BucketsHandler;
import com.brivonex.ncl.server.app.handlers.user.BucketsHandlerImpl;
import com.brivonex.ncl.server.app.handlers.user.CruiseHandler;
import com.brivonex.ncl.server.app.handlers.user.CruiseHandlerImpl;
import com.brivonex.ncl.server.app.handlers.user.CruiseTapesHandler;
import com.brivonex.ncl.server.app.handlers.user.CruiseTapesHandlerImpl;
import com.brivonex.ncl.server.app.handlers.user.StatusHandler;
import com.brivonex.ncl.server.app.handlers.user.StatusHandlerImpl;
import com.brivonex.ncl.server.app.handlers.user.TapesHandler;
import com.brivonex.ncl.server.app.handlers.user.TapesHandlerImpl;
import com.brivonex.ncl.server.app.handlers.user.VerdeHandler;
import com.brivonex.ncl.server.app.handlers.user.VerdeHandlerImpl;
import com.brivonex.ncl.server.app.services.ApiConfig;
import com.brivonex.ncl.server.app.services.AuthProvider;
import com.brivonex.ncl.server.app.services.AuthProviderImpl;
import com.brivonex.ncl.server.app.services.RecurringSchedulerResource;
import com.brivonex.ncl.server.app.services.RecurringSchedulerResourceImpl;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilder;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilderImpl;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResource;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResourceImpl;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlService;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlServiceImpl;
import com.brivonex.ncl.server.app.services.cleanup.Cleanup;
import com.brivonex.ncl.server.app.services.cleanup.CleanupImpl;
import com.brivonex.ncl.server.app.services.cleanup.CleanupResource;
import com.brivonex.ncl.server.app.services.cruise.CruiseDefaultsResource;
import com.brivonex.ncl.server.app.services.cruise.CruiseDefaultsResourceImpl;
import com.brivonex.ncl.server.app.services.cruise.CruiseResource;
import com.brivonex.ncl.server.app.services.cruise.CruiseResourceImpl;
import com.brivonex.ncl.server.app.services.cruise.CruiseService;
import com.brivonex.ncl.server.app.services.cruise.CruiseServiceImpl;
import com.brivonex.ncl.server.app.services.endcruise.EndCruiseResource;
import com.brivonex.ncl.server.app.services.endcruise.EndCruiseService;
import com.brivonex.ncl.server.app.services.endcruise.EndCruiseServiceImpl;
import com.brivonex.ncl.server.app.services.endcruise.exporttapes.ExportTapeService;
import com.brivonex.ncl.server.app.services.endcruise.exporttapes.ExportTapeServiceImpl;
import com.brivonex.ncl.server.app.services.endcruise.startendcruise.CompleteNfiTransfer;
import com.brivonex.ncl.server.app.services.endcruise.startendcruise.CompleteNfiTransferImpl;
import com.brivonex.ncl.server.app.services.library.LibraryService;
import com.brivonex.ncl.server.app.services.library.LibraryServiceImpl;
import com.brivonex.ncl.server.app.services.status.StatusService;
import com.brivonex.ncl.server.app.services.status.StatusServiceImpl;
import com.brivonex.ncl.server.app.services.tapes.ExportingTapes;
import com.brivonex.ncl.server.app.services.tapes.InMemoryExportingTapesImpl;
import com.brivonex.ncl.server.app.services.tapes.TapeService;
import com.brivonex.ncl.server.app.services.tapes.TapeServiceImpl;
import com.brivonex.ncl.server.app.services.verde.VerdeClientBuilder;
import com.brivonex.ncl.server.app.services.verde.VerdeClientBuilderImpl;
import com.brivonex.ncl.server.app.services.verde.VerdeConfigResource;
import com.brivonex.ncl.server.app.services.verde.VerdeConfigResourceImpl;
import com.brivonex.ncl.server.app.services.verde.VerdeService;
import com.brivonex.ncl.server.app.services.verde.VerdeServiceImpl;

import java.nio.file.Path;

import javax.inject.Singleton;

/**
 * Guice module for the whole server: maps each handler and service interface to its implementation
 * and exposes three configuration values as named bindings.
 */
public class AppModule extends AbstractModule {
   private final NclConfiguration nclConfiguration;

   public AppModule(final NclConfiguration nclConfiguration) {
      this.nclConfiguration = nclConfiguration;
   }

   @Override
   protected void configure() {
      // Handler bindings carry no scope, so Guice builds a new object on each injection or
      // getInstance call. Main asks for each handler once and registers that object with Jersey,
      // so in practice one instance serves every HTTP request.
      bind(BlackPearlHandler.class).to(BlackPearlHandlerImpl.class);
      bind(VerdeHandler.class).to(VerdeHandlerImpl.class);
      bind(CruiseHandler.class).to(CruiseHandlerImpl.class);
      bind(StatusHandler.class).to(StatusHandlerImpl.class);
      bind(CruiseTapesHandler.class).to(CruiseTapesHandlerImpl.class);
      bind(BucketsHandler.class).to(BucketsHandlerImpl.class);
      bind(TapesHandler.class).to(TapesHandlerImpl.class);
      // Singleton scope gives one shared instance per injector, so every handler and service that
      // injects one of these types sees the same object and any state it keeps. That object is
      // then reached from the threads serving concurrent requests.
      bind(AuthProvider.class).to(AuthProviderImpl.class).in(Singleton.class);
      bind(BlackPearlConfigResource.class).to(BlackPearlConfigResourceImpl.class).in(Singleton.class);
      bind(BlackPearlService.class).to(BlackPearlServiceImpl.class).in(Singleton.class);
      bind(BlackPearlClientBuilder.class).to(BlackPearlClientBuilderImpl.class).in(Singleton.class);
      bind(VerdeService.class).to(VerdeServiceImpl.class).in(Singleton.class);
      bind(VerdeConfigResource.class).to(VerdeConfigResourceImpl.class).in(Singleton.class);
      bind(VerdeClientBuilder.class).to(VerdeClientBuilderImpl.class).in(Singleton.class);
      bind(CruiseDefaultsResource.class).to(CruiseDefaultsResourceImpl.class).in(Singleton.class);
      bind(CruiseResource.class).to(CruiseResourceImpl.class).in(Singleton.class);
      bind(CruiseService.class).to(CruiseServiceImpl.class).in(Singleton.class);
      bind(StatusService.class).to(StatusServiceImpl.class).in(Singleton.class);

      bind(CompleteNfiTransfer.class).to(CompleteNfiTransferImpl.class).in(Singleton.class);
      bind(ExportTapeService.class).to(ExportTapeServiceImpl.class).in(Singleton.class);
      bind(RecurringSchedulerResource.class).to(RecurringSchedulerResourceImpl.class).in(Singleton.class);
      bind(LibraryService.class).to(LibraryServiceImpl.class).in(Singleton.class);
      bind(EndCruiseService.class).to(EndCruiseServiceImpl.class).in(Singleton.class);
      // EndCruiseResource has no interface, so the concrete class is bound to itself. The
      // Singleton scope matters because Main hands this instance to Dropwizard's lifecycle, and
      // any other injectee must get that same started object.
      bind(EndCruiseResource.class).in(Singleton.class);
      bind(TapeService.class).to(TapeServiceImpl.class).in(Singleton.class);
      // As a singleton, the in-memory implementation is one shared store. Without the scope, each
      // injectee would get a separate instance and would not share its contents.
      bind(ExportingTapes.class).to(InMemoryExportingTapesImpl.class).in(Singleton.class);

      bind(Cleanup.class).to(CleanupImpl.class).in(Singleton.class);
      // This is the same self-binding as EndCruiseResource, for the same reason: Main hands this
      // exact instance to the lifecycle.
      bind(CleanupResource.class).in(Singleton.class);

      // Admin handlers are unscoped like the user ones. Main registers them on the separate admin
      // Jersey setup rather than the main one.
      bind(CredentialAdminHandler.class).to(CredentialAdminHandlerImpl.class);
      bind(PowerStateHandler.class).to(PowerStateHandlerImpl.class);
   }

   @Provides
   @Singleton
   @Named( "configDir" )
   public Path providesConfigPath() {
      return nclConfiguration.getConfigurationDirectory();
   }

   /**
    * This value is bound under the name apiPrefix. It is true when the YAML omits the key, because
    * that is the field's default in NclConfiguration.
    */
   @Provides
   @Singleton
   @Named( "apiPrefix" )
   public boolean providesApiPrefix() {
      return nclConfiguration.isApiPrefix();
   }

   /**
    * The credentials object is returned as the configuration holds it, so every injectee shares
    * that one instance with the configuration.
    */
   @Provides
   @Singleton
   @Named( "defaultCredentials" )
   public ApiConfig.Credentials providesDefaultCredentials() {
      return nclConfiguration.getDefaultCredentials();
   }
}
