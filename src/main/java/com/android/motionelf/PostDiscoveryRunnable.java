package com.android.motionelf;

/**
 * Immediate post-discovery runnable.
 * Triggers the first round of post-discovery setup.
 */
class PostDiscoveryRunnable implements Runnable {
    final GattCallback owner;

    PostDiscoveryRunnable(GattCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // First setup stage, posted as soon as services are discovered.
        owner.owner.startServiceSetup();
    }
}
