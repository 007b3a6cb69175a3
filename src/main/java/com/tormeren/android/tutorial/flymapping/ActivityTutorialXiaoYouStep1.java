package com.tormeren.android.tutorial.flymapping;

import android.os.Bundle;

import com.game.motionelf.R;

/**
 * How to play with the gamepad: the floating service opens it for config version 1.
 */
public class ActivityTutorialXiaoYouStep1 extends TutorialStepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSteps(new String[]{"Open the game", "Place the keys", "Play"},
                new String[]{"Start the game; the floating icon shows on top.", "Tap the floating icon and drag each key onto its game button.", "Press the pad keys; each one touches where you placed it."},
                new String[]{"", "", ""},
                new int[]{R.drawable.guide_pic_contents_x8, R.drawable.guide_pic_contents_x8, R.drawable.guide_pic_contents_x8});
    }
}
