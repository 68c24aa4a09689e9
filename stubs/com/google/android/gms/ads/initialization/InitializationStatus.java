// Stand-in for Google Mobile Ads' InitializationStatus (an ad service: not rebuilt): nothing of it
// is read.
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, unlike the real interface.
 */
public interface InitializationStatus {
}
