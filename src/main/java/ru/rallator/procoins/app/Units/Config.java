package ru.rallator.procoins.app.Units;

/**
 * Declares an empty class with no fields or methods.
 */
public class Config {
}
