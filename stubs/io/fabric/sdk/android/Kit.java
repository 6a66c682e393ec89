/*
 * Stand-in for Fabric's Kit base class (outside code, not served).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
