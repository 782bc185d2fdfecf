package com.valnevan.webasd;

/**
 * A point overlay controller whose items are AliasedPointItems. DataBlock takes the first one
 * it finds as the airport list for translating airport codes.
 */
public class AliasedPointOverlayController extends PointOverlayController {
}
