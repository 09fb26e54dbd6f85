package ru.rallator.procoins.app.API.JSON;

/**
 * Server answer to subscription.buy.
 */
public class JSON_BUY extends JSON_DEFAULT {
}
