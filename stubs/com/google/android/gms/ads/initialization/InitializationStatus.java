// Stand-in for the ads SDK's InitializationStatus: an empty token handed to the listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
