// Stand-in for Fabric's io.fabric.sdk.android.Kit (library not served here).
package io.fabric.sdk.android;

/**
 * A service that Fabric.with starts, such as Crashlytics.
 */
public abstract class Kit {
}
