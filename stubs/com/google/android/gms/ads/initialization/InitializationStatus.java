/* Stand-in for Google Mobile Ads' InitializationStatus: the app only names the type. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
