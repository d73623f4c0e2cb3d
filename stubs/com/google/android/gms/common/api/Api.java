// Stand-in for Google Play services (com.google.android.gms.common): an API token passed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
}
