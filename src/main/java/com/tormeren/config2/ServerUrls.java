/*
 * Builds config API URLs from host: getCfgUrl reads host on each call, but strategyUrlPrefix is
 * built once when the class loads, so it keeps the old host after host changes.
 */
package com.tormeren.config2;

public class ServerUrls {

    public static String host = "www.config-api.example";

    public static String getCfgUrl() {
        return "http://" + host + "/apiv3_2.php?action=get_game_cfg&data=";
    }

    public static String strategyUrlPrefix =
            "http://" + host + "/apiv3_2.php?action=get_game_strategy_data&data=";

}
