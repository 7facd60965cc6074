// Stand-in: one program in place of the BlackPearl and the Verde appliances (there are no devices here).
package com.brivonex.ncl.appliances;

import com.brivonex.ds3client.models.Tape;
import com.brivonex.ncl.appliances.Http.Failure;
import com.brivonex.ncl.common.Message;
import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.SSLContext;

/**
 * Three listeners in one JVM, all state in memory:
 * <pre>
 * http://BP_ADDRESS       (port 80)   BlackPearl data port: POST /ds3/{Command} (see the ds3client stand-in),
 *                                     and the devices' consoles:
 *                                       POST /console/eject?barCode=NCL001L7        the operator ejects a tape
 *                                       POST /console/verde/addData?volume=ship-data&amp;bytes=1000000
 *                                                                                   instruments write to a volume
 *                                       GET  /console/tapes                         the tapes, for a human
 * https://BP_ADDRESS      (port 443)  BlackPearl management port: GET /api/cases, /api/network_interfaces
 * https://VERDE_ADDRESS   (port 443)  Verde management port: /api/cases, nodes, volumes, shares, systems, messages
 * </pre>
 * Tests start it in their own JVM on other loopback addresses: {@code Appliances.start(new Settings()
 * .blackPearlAddress("127.0.0.11").verdeAddress("127.0.0.12"))}, and stop it when done.
 */
public final class Appliances {

    private final Settings settings;
    private final Object lock = new Object();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "appliances-timer");
        thread.setDaemon(true);
        return thread;
    });
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final List<HttpServer> servers = new ArrayList<>();
    private final BlackPearl blackPearl;
    private final Verde verde;

    private Appliances(final Settings settings) {
        this.settings = settings;
        this.blackPearl = new BlackPearl(settings, lock, scheduler);
        this.verde = new Verde(settings, lock, scheduler, blackPearl);
    }

    public static void main(final String[] args) throws IOException {
        final Appliances appliances = start(Settings.fromArguments(args));
        Runtime.getRuntime().addShutdownHook(new Thread(appliances::stop));
        System.out.println(appliances.instructions());
    }

    /**
     * Opens the three listeners; throws when an address or port cannot be bound.
     */
    public static Appliances start(final Settings settings) throws IOException {
        final Appliances appliances = new Appliances(settings);
        try {
            appliances.listen();
        } catch (final IOException | RuntimeException e) {
            appliances.stop();
            throw e;
        }
        return appliances;
    }

    private void listen() throws IOException {
        final SSLContext tls = Http.selfSignedContext();

        final HttpServer dataPort = HttpServer.create(new InetSocketAddress(settings.blackPearlAddress(), 80), 0);
        dataPort.createContext("/ds3/", Http.handler(lock, blackPearl::handleData));
        dataPort.createContext("/console/", Http.handler(lock, this::handleConsole));
        servers.add(dataPort);

        final HttpsServer blackPearlManagement = HttpsServer.create(
                new InetSocketAddress(settings.blackPearlAddress(), 443), 0);
        blackPearlManagement.setHttpsConfigurator(new HttpsConfigurator(tls));
        blackPearlManagement.createContext("/", Http.handler(lock, blackPearl::handleManagement));
        servers.add(blackPearlManagement);

        final HttpsServer verdeManagement = HttpsServer.create(new InetSocketAddress(settings.verdeAddress(), 443), 0);
        verdeManagement.setHttpsConfigurator(new HttpsConfigurator(tls));
        verdeManagement.createContext("/", Http.handler(lock, verde::handleManagement));
        servers.add(verdeManagement);

        for (final HttpServer server : servers) {
            server.setExecutor(workers);
            server.start();
        }
    }

    public void stop() {
        servers.forEach(server -> server.stop(0));
        workers.shutdownNow();
        scheduler.shutdownNow();
    }

    public Settings settings() {
        return settings;
    }

    /** Console: the operator takes the tape (bar code or id) out of the library; state EJECTED, modified now. */
    public void eject(final String barCode) {
        synchronized (lock) {
            blackPearl.eject(barCode);
        }
    }

    /** Console: the ship's instruments write bytes onto the Verde volume (name or id). */
    public void addData(final String volume, final long bytes) {
        synchronized (lock) {
            verde.addData(volume, bytes);
        }
    }

    /** Copies of the library's tapes. */
    public List<Tape> tapes() {
        synchronized (lock) {
            return Http.MAPPER.convertValue(blackPearl.tapes(), new TypeReference<List<Tape>>() { });
        }
    }

    /** Copies of the Verde's messages. */
    public List<Message> messages() {
        synchronized (lock) {
            return Http.MAPPER.convertValue(verde.messages(), new TypeReference<List<Message>>() { });
        }
    }

    /** Bytes on the Verde volume (name or id) that the next NFI transfer copies. */
    public long bytesWaiting(final String volume) {
        synchronized (lock) {
            return verde.bytesWaiting(volume);
        }
    }

    private void handleConsole(final HttpExchange exchange, final byte[] body) throws IOException {
        final Map<String, String> query = Http.query(exchange);
        switch (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()) {
            case "POST /console/eject":
                blackPearl.eject(query.get("barCode"));
                Http.send(exchange, 200, "Ejected " + query.get("barCode") + "\n");
                break;
            case "POST /console/verde/addData":
                verde.addData(query.get("volume"), Long.parseLong(String.valueOf(query.get("bytes"))));
                Http.send(exchange, 200, verde.bytesWaiting(query.get("volume")) + " bytes now wait on "
                        + query.get("volume") + "\n");
                break;
            case "GET /console/tapes":
                Http.send(exchange, 200, blackPearl.describeTapes());
                break;
            default:
                throw new Failure(404, "Console actions: POST /console/eject?barCode=..., "
                        + "POST /console/verde/addData?volume=...&bytes=..., GET /console/tapes");
        }
    }

    /** What to type into the server's configuration screens. */
    String instructions() {
        final String bp = settings.blackPearlAddress();
        return "Appliances stand-in is running.\n"
                + "BlackPearl configuration:\n"
                + "  Data port URL:        http://" + bp + "\n"
                + "  Access id:            " + settings.accessId() + "\n"
                + "  Secret key:           " + settings.secretKey() + "\n"
                + "  (plain user outside Administrators: " + settings.userAccessId() + " / "
                + settings.userSecretKey() + ")\n"
                + "  Management port URL:  https://" + bp + "\n"
                + "  User / password:      " + settings.managementUser() + " / " + settings.managementPassword() + "\n"
                + "Verde configuration:\n"
                + "  Management port URL:  https://" + settings.verdeAddress() + "\n"
                + "  User / password:      " + settings.managementUser() + " / " + settings.managementPassword() + "\n"
                + "Consoles:\n"
                + "  curl http://" + bp + "/console/tapes\n"
                + "  curl -X POST 'http://" + bp + "/console/eject?barCode=NCL001L7'\n"
                + "  curl -X POST 'http://" + bp + "/console/verde/addData?volume=ship-data&bytes=1000000000'\n"
                + Settings.usage();
    }
}
