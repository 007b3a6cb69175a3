package com.tormeren.android.tutorial.flymapping;

import android.os.Bundle;

import com.game.motionelf.R;

/**
 * How to play with the keyboard and mouse on the WEE2: the floating service opens it for config version 2.
 */
public class ActivityTutorial_Wee2 extends TutorialStepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSteps(new String[]{"Plug in", "Place the keys", "Play"},
                new String[]{"Plug the keyboard and mouse into the adapter.", "Tap the floating icon and drag each key onto its game button.", "Move the mouse to aim and press the keys to act."},
                new String[]{"", "", ""},
                new int[]{R.drawable.guide_pic_contents_wee2, R.drawable.guide_pic_contents_wee2, R.drawable.guide_pic_contents_wee2});
    }
}
