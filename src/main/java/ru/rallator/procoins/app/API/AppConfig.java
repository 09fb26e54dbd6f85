package ru.rallator.procoins.app.API;

/**
 * Addresses of the app's server, its currency rates and its web pages. The server and rate
 * addresses come from the setting "procoins.server" (a system property, e.g.
 * -Dprocoins.server=http://127.0.0.1:8080/) and default to this machine.
 */
public class AppConfig {

    public static final String SERVER_SETTING = "procoins.server";

    public static String server() {
        String url = System.getProperty(SERVER_SETTING, "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    public static String URL_REGISTER = server() + "api/android/api.php";
    public static String URL_CURRENCY = server() + "rates.json";

    public static final String URL_FAQ = "http://www.finance-app.example/ru/faq/";
    public static final String URL_SUPPORT = "http://www.finance-app.example/ru/support/";
    public static final String URL_MARKET = "market://details?id=ru.rallator.procoins.app";
}
