/*
 * Starts the Dropwizard server and wires its HTTP surface: main hands the arguments to Dropwizard,
 * which loads NclConfiguration and calls initialize, then run. run installs the thread-name filter
 * and logging features, sets up Swagger and builds the Guice injector from AppModule. It then
 * hands three long-running resources to Dropwizard's lifecycle. User handlers are registered
 * behind basic auth on the main Jersey environment, and admin handlers on a separate Jersey
 * servlet in the admin context. The injector must exist before any handler is registered, since
 * every handler instance comes from it.
 */
package com.brivonex.ncl.server.app;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.brivonex.ncl.server.app.auth.BasicAuthenticator;
import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.filters.LoggingFeature;
import com.brivonex.ncl.server.app.filters.PayloadLoggingFeature;
import com.brivonex.ncl.server.app.filters.ThreadNameFilter;
import com.brivonex.ncl.server.app.handlers.admin.CredentialAdminHandler;
import com.brivonex.ncl.server.app.handlers.admin.PowerStateHandler;
import com.brivonex.ncl.server.app.handlers.user.BlackPearlHandler;
import com.brivonex.ncl.server.app.handlers.user.BucketsHandler;
import com.brivonex.ncl.server.app.handlers.user.CruiseHandler;
import com.brivonex.ncl.server.app.handlers.user.CruiseTapesHandler;
import com.brivonex.ncl.server.app.handlers.user.StatusHandler;
import com.brivonex.ncl.server.app.handlers.user.TapesHandler;
import com.brivonex.ncl.server.app.handlers.user.VerdeHandler;
import com.brivonex.ncl.server.app.services.RecurringSchedulerResource;
import com.brivonex.ncl.server.app.services.cleanup.CleanupResource;
import com.brivonex.ncl.server.app.services.endcruise.EndCruiseResource;

import io.dropwizard.Application;
import io.dropwizard.assets.AssetsBundle;
import io.dropwizard.auth.AuthDynamicFeature;
import io.dropwizard.auth.AuthValueFactoryProvider;
import io.dropwizard.auth.basic.BasicCredentialAuthFilter;
import io.dropwizard.jersey.DropwizardResourceConfig;
import io.dropwizard.jersey.gzip.GZipDecoder;
import io.dropwizard.jersey.jackson.JacksonMessageBodyProvider;
import io.dropwizard.jersey.setup.JerseyContainerHolder;
import io.dropwizard.jersey.setup.JerseyEnvironment;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;
import io.swagger.config.ScannerFactory;
import io.swagger.jaxrs.config.BeanConfig;
import io.swagger.jaxrs.config.DefaultJaxrsScanner;
import io.swagger.jaxrs.listing.ApiListingResource;
import io.swagger.jaxrs.listing.SwaggerSerializers;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.glassfish.jersey.servlet.ServletContainer;

public class Main extends Application<NclConfiguration> {

   public static void main(final String[] args) throws Exception {
      new Main().run(args);
   }

   @Override
   public String getName() {
      // Dropwizard uses this as the application's name, for example in its command-line help.
      return "spectra-sea-vault-server";
   }

   @Override
   public void initialize(final Bootstrap<NclConfiguration> bootstrap) {
      // Serves swagger-ui for API documentation at /api-docs
      bootstrap.addBundle(new AssetsBundle("/swagger-ui", "/api-docs", "index.html"));
   }

   @Override
   public void run(final NclConfiguration nclConfiguration, final Environment environment) throws Exception {
      // The filter goes on the application servlet context only. It runs on plain REQUEST
      // dispatches and after any filters already mapped (the true flag), so it wraps every path
      // served there but not the admin context set up later.
      environment.servlets().addFilter("ThreadNameFilter", new ThreadNameFilter()).addMappingForUrlPatterns(
            EnumSet.of(DispatcherType.REQUEST), true, "/*");
      environment.jersey().register(PayloadLoggingFeature.class);
      environment.jersey().register(LoggingFeature.class);

      configureSwagger(environment);

      // The injector is created after the configuration is loaded because AppModule reads it.
      // There is one injector for the process, so its singletons are shared by all handlers
      // registered below.
      final Injector injector = Guice.createInjector(new Module[]{new AppModule(nclConfiguration)});

      // manage takes Dropwizard Managed objects: Dropwizard calls start when the server starts and
      // stop on shutdown. The three resources therefore run only while the server is up, and as
      // singletons they are the same instances the services get injected.
      final EndCruiseResource resource = injector.getInstance(EndCruiseResource.class);
      environment.lifecycle().manage(resource);

      final CleanupResource cleanupResource = injector.getInstance(CleanupResource.class);
      environment.lifecycle().manage(cleanupResource);

      final RecurringSchedulerResource recurringSchedulerResource = injector.getInstance(RecurringSchedulerResource.class);
      environment.lifecycle().manage(recurringSchedulerResource);

      configureUserApi(environment, injector);
      configureAdminApi(environment, injector);
   }

   /**
    * Registers the Swagger listing resources and scans the user handlers
    * package for the API document.
    */
   private void configureSwagger(final Environment environment) {
      environment.jersey().register(new ApiListingResource());
      environment.jersey().register(new SwaggerSerializers());

      // Scanner Swagger uses to read the JAX-RS resource annotations
      ScannerFactory.setScanner(new DefaultJaxrsScanner());
      // Order matters here: setScan(true) makes BeanConfig scan the package and build the document
      // at that call, so the title, version and package have to be set before it.
      final BeanConfig config = new BeanConfig();
      config.setTitle("Spectra Sea Vault Server");
      config.setVersion("1.0.0");
      config.setResourcePackage("com.brivonex.ncl.server.app.handlers.user");
      config.setScan(true);
      config.setPrettyPrint(true);
   }

   private void configureUserApi(final Environment environment, final Injector injector) {
      // Basic auth for the user-facing API
      environment.jersey().register(new AuthDynamicFeature(new BasicCredentialAuthFilter.Builder<MilestonePrincipal>()
            .setAuthenticator(injector.getInstance(BasicAuthenticator.class))
            .buildAuthFilter()));
      // The auth feature acts only on resource methods that ask for authentication. This binder
      // lets those methods take the authenticated MilestonePrincipal as an @Auth parameter.
      environment.jersey().register(
            new AuthValueFactoryProvider.Binder<MilestonePrincipal>(MilestonePrincipal.class));

      // Registering instances from the injector, not classes, makes Jersey use Guice-built objects
      // with their dependencies in place. Each handler is a single instance that serves all
      // requests.
      environment.jersey().register(injector.getInstance(BlackPearlHandler.class));
      environment.jersey().register(injector.getInstance(VerdeHandler.class));
      environment.jersey().register(injector.getInstance(CruiseHandler.class));
      environment.jersey().register(injector.getInstance(StatusHandler.class));
      environment.jersey().register(injector.getInstance(CruiseTapesHandler.class));
      environment.jersey().register(injector.getInstance(BucketsHandler.class));
      environment.jersey().register(injector.getInstance(TapesHandler.class));
   }

   /** Sets up the admin resource.  It is not exposed in the swagger document. */
   private void configureAdminApi(final Environment environment, final Injector injector) {

      // This is a fresh resource config, so features and providers registered on
      // environment.jersey() above are not carried over. It shares only the metrics registry.
      final DropwizardResourceConfig jerseyConfig = new DropwizardResourceConfig(environment.metrics());
      final JerseyContainerHolder jerseyContainerHolder = new JerseyContainerHolder(new ServletContainer(jerseyConfig));
      final JerseyEnvironment jerseyEnvironment = new JerseyEnvironment(jerseyContainerHolder, jerseyConfig);
      // The new config lacks the providers Dropwizard adds to its main Jersey environment. Gzip
      // request decoding and Jackson JSON mapping with the application's ObjectMapper and
      // validator are therefore added by hand.
      jerseyEnvironment.register(new GZipDecoder());
      jerseyEnvironment.register(new JacksonMessageBodyProvider(environment.getObjectMapper(), environment
            .getValidator()));

      environment.admin().addServlet("admin resources", jerseyContainerHolder.getContainer())
            .addMapping("/admin/*");

      // Registering after the servlet was added still takes effect, because the servlet reads its
      // Jersey config when it initialises at server start.
      jerseyEnvironment.register(injector.getInstance(CredentialAdminHandler.class));
      jerseyEnvironment.register(injector.getInstance(PowerStateHandler.class));
   }

}
