package com.valnevan.webasd;

/**
 * Thrown when a text does not hold a valid latitude and longitude.
 */
public class BadPositionException extends Exception {
}
