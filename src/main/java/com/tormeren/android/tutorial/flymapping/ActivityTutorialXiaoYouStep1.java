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
        // Three steps with one picture and no notes. Tapping the note area does nothing, and done
        // only closes the screen.
        setSteps(new String[]{"打开游戏", "摆放按键", "开始游戏"},
                new String[]{"启动游戏，悬浮图标会显示在最上层。", "点击悬浮图标，将各按键拖到对应的游戏按钮上。", "按下手柄按键，即会点击您摆放的位置。"},
                new String[]{"", "", ""},
                new int[]{R.drawable.guide_pic_contents_x8, R.drawable.guide_pic_contents_x8, R.drawable.guide_pic_contents_x8});
    }
}
