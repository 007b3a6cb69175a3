/*
 * Callback passed to QbSdk.initX5Environment by FZApplication; both completion hooks are empty, so
 * the setup result is not acted on.
 */
package com.game.motionelf;

import com.tencent.smtt.sdk.QbSdk;

class X5InitCallback implements QbSdk.PreInitCallback {
    final FZApplication app;

    X5InitCallback(FZApplication fzapplication)
    {
        app = fzapplication;
    }

    @Override
    public void onViewInitFinished(boolean b) {

    }

    @Override
    public void onCoreInitFinished() {

    }
}
