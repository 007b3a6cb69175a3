package com.tormeren.floating;

/**
 * The games that come with a ready key-mapping profile, as the embedded JSON catalogue; callers
 * look a package name up in it with indexOf.
 */
public class GameCatalogJson {
    /**
     * Each entry holds only a package name, under the key pkg.
     */
    public static String supportedGamesJson = "{\"games\":["
            + "{\"pkg\":\"com.tencent.tmgp.sgame\"},"
            + "{\"pkg\":\"com.tencent.tmgp.pubgmhd\"},"
            + "{\"pkg\":\"com.tencent.ig\"}"
            + "]}";
}
