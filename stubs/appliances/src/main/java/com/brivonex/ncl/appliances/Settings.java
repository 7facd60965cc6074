// Stand-in: settings of the program that stands in for the BlackPearl and the Verde appliances.
package com.brivonex.ncl.appliances;

/**
 * Addresses, credentials and timings of the stand-in. The listeners always use ports 80 (data port) and 443
 * (management ports) of the two addresses, because the server's checks resolve the configured URL without
 * taking a port off it.
 */
public final class Settings {

    private String blackPearlAddress = "127.0.0.1";
    private String verdeAddress = "127.0.0.2";
    private String accessId = "ncl-admin";
    private String secretKey = "ncl-admin-secret";
    private String userAccessId = "ncl-user";
    private String userSecretKey = "ncl-user-secret";
    private String managementUser = "admin";
    private String managementPassword = "password";
    private long nfiCachingMillis = 5_000;
    private long tapeWritingMillis = 10_000;

    /**
     * Reads arguments of the form --name=value; names as in usage().
     */
    public static Settings fromArguments(final String[] args) {
        final Settings settings = new Settings();
        for (final String arg : args) {
            final int equals = arg.indexOf('=');
            final String name = equals < 0 ? arg : arg.substring(0, equals);
            final String value = equals < 0 ? "" : arg.substring(equals + 1);
            switch (name) {
                case "--bp-address": settings.blackPearlAddress = value; break;
                case "--verde-address": settings.verdeAddress = value; break;
                case "--access-id": settings.accessId = value; break;
                case "--secret-key": settings.secretKey = value; break;
                case "--user-access-id": settings.userAccessId = value; break;
                case "--user-secret-key": settings.userSecretKey = value; break;
                case "--management-user": settings.managementUser = value; break;
                case "--management-password": settings.managementPassword = value; break;
                case "--nfi-caching-millis": settings.nfiCachingMillis = Long.parseLong(value); break;
                case "--tape-writing-millis": settings.tapeWritingMillis = Long.parseLong(value); break;
                default: throw new IllegalArgumentException("Unknown argument " + arg + "\n" + usage());
            }
        }
        return settings;
    }

    static String usage() {
        return "Arguments (all optional): --bp-address=127.0.0.1 --verde-address=127.0.0.2"
                + " --access-id=ncl-admin --secret-key=ncl-admin-secret"
                + " --user-access-id=ncl-user --user-secret-key=ncl-user-secret"
                + " --management-user=admin --management-password=password"
                + " --nfi-caching-millis=5000 --tape-writing-millis=10000";
    }

    /** Loopback address of the BlackPearl's data and management ports. */
    public String blackPearlAddress() { return blackPearlAddress; }
    public Settings blackPearlAddress(final String value) { blackPearlAddress = value; return this; }

    /** Loopback address of the Verde's management port. */
    public String verdeAddress() { return verdeAddress; }
    public Settings verdeAddress(final String value) { verdeAddress = value; return this; }

    /** Data-port credentials of the administrator (a member of Administrators). */
    public String accessId() { return accessId; }
    public Settings accessId(final String value) { accessId = value; return this; }
    public String secretKey() { return secretKey; }
    public Settings secretKey(final String value) { secretKey = value; return this; }

    /** Data-port credentials of a plain user outside Administrators. */
    public String userAccessId() { return userAccessId; }
    public Settings userAccessId(final String value) { userAccessId = value; return this; }
    public String userSecretKey() { return userSecretKey; }
    public Settings userSecretKey(final String value) { userSecretKey = value; return this; }

    /** Basic-auth user and password of both management ports. */
    public String managementUser() { return managementUser; }
    public Settings managementUser(final String value) { managementUser = value; return this; }
    public String managementPassword() { return managementPassword; }
    public Settings managementPassword(final String value) { managementPassword = value; return this; }

    /** How long an NFI job takes to bring its bytes into the BlackPearl's cache. */
    public long nfiCachingMillis() { return nfiCachingMillis; }
    public Settings nfiCachingMillis(final long value) { nfiCachingMillis = value; return this; }

    /** How long an NFI job stays active, fully cached, while its bytes are written to tape. */
    public long tapeWritingMillis() { return tapeWritingMillis; }
    public Settings tapeWritingMillis(final long value) { tapeWritingMillis = value; return this; }
}
