package com.android.motionelf;

/**
 * Delayed post-discovery runnable (1 second after discovery).
 * Triggers the further setup steps.
 */
class DelayedDiscoveryRunnable implements Runnable {
    final GattCallback owner;

    DelayedDiscoveryRunnable(GattCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Second setup stage, run 1000 ms after discovery.
        owner.owner.continueServiceSetup();
    }
}
