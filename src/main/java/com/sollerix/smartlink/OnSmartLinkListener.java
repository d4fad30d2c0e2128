package com.sollerix.smartlink;

/**
 * Results of a smart-link run; called on the linker's own thread.
 */
public interface OnSmartLinkListener {

    /**
     * A device joined the network (once per device).
     */
    void onLinked(SmartLinkedModule module);

    /**
     * The run ended after at least one device joined.
     */
    void onCompleted();

    /**
     * The run ended without any device.
     */
    void onTimeOut();
}
