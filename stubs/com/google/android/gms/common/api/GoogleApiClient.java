package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' GoogleApiClient: only declared as a field by the app, never built.
 */
public abstract class GoogleApiClient {
}
