package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API name (see GoogleApiClient).
 */
public class Api<O> {
}
