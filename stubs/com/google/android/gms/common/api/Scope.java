// Stand-in for Google Play services (com.google.android.gms.common): a scope token passed to GoogleApiClient.Builder.addScope.
package com.google.android.gms.common.api;

public class Scope {
}
