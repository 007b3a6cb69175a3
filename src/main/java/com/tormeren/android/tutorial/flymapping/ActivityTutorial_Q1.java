package com.tormeren.android.tutorial.flymapping;

import android.os.Bundle;

import com.game.motionelf.R;

/**
 * How to play with the keyboard and mouse on the Q1: the floating service opens it for config version 3.
 */
public class ActivityTutorial_Q1 extends TutorialStepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three steps with one picture and no notes. Tapping the note area does nothing, and done
        // only closes the screen.
        setSteps(new String[]{"插入设备", "摆放按键", "开始游戏"},
                new String[]{"将Q1插入手机，再将键盘和鼠标插入Q1。", "点击悬浮图标，将各按键拖到对应的游戏按钮上。", "移动鼠标瞄准，按下按键操作。"},
                new String[]{"", "", ""},
                new int[]{R.drawable.guide_pic_contents_q1, R.drawable.guide_pic_contents_q1, R.drawable.guide_pic_contents_q1});
    }
}
