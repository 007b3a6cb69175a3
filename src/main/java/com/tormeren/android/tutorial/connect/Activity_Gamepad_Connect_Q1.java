/*
 * Shows a single-step guide screen for connecting a gamepad, with an animated GIF, a title and
 * description, and two status rows that report which USB ports have a device. onCreate decodes the
 * GIF, binds the views and draws step 1. showStep fills every view from currentStep and from the
 * shared AppSettings.connectState and usbType values. onEvent redraws the same step so the status
 * rows pick up new values. Because maxStep is 1, the next button and the back action both end the
 * activity.
 */
package com.tormeren.android.tutorial.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormeren.config2.AppSettings;
import com.tormeren.floating.ActivityX5WebView;
import com.game.motionelf.AppEventListener;
import com.game.motionelf.FZApplication;
import com.game.motionelf.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Activity_Gamepad_Connect_Q1 extends Activity implements View.OnClickListener, AppEventListener {
    private TextView nextButton;
    private TextView stepTitle;
    private TextView stepDesc;
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    /**
     * currentStep is kept within 1..maxStep: next only increments while below maxStep, and back
     * only decrements above 1. With maxStep set to 1 here, currentStep stays at 1.
     */
    private int maxStep;
    private int currentStep;
    private TextView stepContent;
    private GifImageView gamepadImage;
    private View status1Layout;
    private View status2Layout;
    private TextView status1Title;
    private TextView status1Content;
    private ImageView status1Image;
    private TextView status2Title;
    private TextView status2Content;
    private ImageView status2Image;
    private ImageView backButton;

    /**
     * Redraws every view for one step. Only step 1 has a case, so any other value leaves the
     * screen as it was. AppSettings is read on each call, so calling this again is how the status
     * rows refresh.
     */
    private void showStep(int step) {
        switch (step) {
            case 1:
                // Step 1 is also maxStep here, so it gets the same final label that onClick sets
                // on the last step.
                this.nextButton.setText(getString(R.string.str_text_49));
                this.point1.setBackgroundResource(R.drawable.shape_point_normal);
                this.point2.setBackgroundResource(R.drawable.shape_point_normal);
                this.point3.setBackgroundResource(R.drawable.shape_point_selected);
                this.stepTitle.setText(R.string.str_text_44);
                this.stepDesc.setText(R.string.str_text_58);
                this.stepContent.setText("");
                // guideGif is null if loadGuideGifs failed, which leaves the image view empty.
                this.gamepadImage.setImageDrawable(guideGif);
                this.status1Layout.setVisibility(View.VISIBLE);
                this.status1Title.setText("USB1\uff1a");
                this.status2Layout.setVisibility(View.VISIBLE);
                // A connectState of 0 marks both ports as not connected without looking at
                // usbType.
                if (AppSettings.connectState == 0) {
                    status1Content.setText("未连接");
                    status2Content.setText("未连接");
                    status1Image.setBackgroundResource(R.drawable.tutorial_common_fail);
                    status2Image.setBackgroundResource(R.drawable.tutorial_common_fail);
                } else {
                    // Low bits of the device mask describe the first port, bits 4-6 the second one
                    if ((AppSettings.usbType & 4) != 0) {
                        // The three checks run in order and the last match wins. Bit 0 alone gives
                        // the keyboard label, while bit 1 alone or both bits give the mouse label.
                        // With bit 2 set but neither bit 0 nor bit 1, the text keeps whatever it
                        // showed before, while the icon still turns to ok.
                        if ((AppSettings.usbType & 1) != 0) {
                            status1Content.setText("键盘");
                        }
                        if ((AppSettings.usbType & 2) != 0) {
                            status1Content.setText("鼠标");
                        }
                        if ((AppSettings.usbType & 1) != 0 && (AppSettings.usbType & 2) != 0) {
                            status1Content.setText("鼠标");
                        }
                        status1Image.setBackgroundResource(R.drawable.tutorial_common_ok);
                    } else {
                        status1Content.setText("未连接");
                        status1Image.setBackgroundResource(R.drawable.tutorial_common_fail);
                    }

                    // The second port follows the same rule: 0x40 marks presence, 0x10 the
                    // keyboard label and 0x20 the mouse label.
                    if ((AppSettings.usbType & 0x40) != 0) {
                        if ((AppSettings.usbType & 0x10) != 0) {
                            status2Content.setText("键盘");
                        }
                        if ((AppSettings.usbType & 0x20) != 0) {
                            status2Content.setText("鼠标");
                        }
                        if ((AppSettings.usbType & 0x10) != 0 && (AppSettings.usbType & 0x20) != 0) {
                            status2Content.setText("鼠标");
                        }
                        status2Image.setBackgroundResource(R.drawable.tutorial_common_ok);
                    } else {
                        status2Content.setText("未连接");
                        status2Image.setBackgroundResource(R.drawable.tutorial_common_fail);
                    }
                }
                break;
        }
    }

    /**
     * Decoded once in onCreate and reused on every redraw. It stays null if decoding failed.
     */
    private GifDrawable guideGif;

    /**
     * Errors are printed and swallowed, so the activity still opens without the animation.
     */
    private void loadGuideGifs() {
        try {
            guideGif = new GifDrawable(getResources(), R.drawable.guide_q1_first);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout. The back,
     * next and step content views all route their clicks to onClick.
     */
    private void bindViews() {
        this.backButton = this.findViewById(R.id.back);
        this.nextButton = this.findViewById(R.id.next);
        this.stepTitle = this.findViewById(R.id.step_title);
        this.stepDesc = this.findViewById(R.id.step_desc);
        this.stepContent = this.findViewById(R.id.step_content);
        this.gamepadImage = this.findViewById(R.id.image_gamepad);
        this.status1Layout = this.findViewById(R.id.layout_status_1);
        this.status2Layout = this.findViewById(R.id.layout_status_2);
        this.status1Title = this.findViewById(R.id.status_1_title);
        this.status1Content = this.findViewById(R.id.status_1_content);
        this.status1Image = this.findViewById(R.id.status_1_image);
        this.status2Title = this.findViewById(R.id.status_2_title);
        this.status2Content = this.findViewById(R.id.status_2_content);
        this.status2Image = this.findViewById(R.id.status_2_image);
        this.point1 = findViewById(R.id.iv_point1);
        this.point2 = findViewById(R.id.iv_point2);
        this.point3 = findViewById(R.id.iv_point3);
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.stepContent.setOnClickListener(this);
    }

    @Override
    public void onEvent() {
        // Arrives through the listener registered in onResume. Redrawing the current step re-reads
        // AppSettings, so the USB rows follow the latest values.
        this.showStep(this.currentStep);
    }

    @Override
    public void onBleRowData(byte[] bytes) {

    }

    @Override
    public void onBackPressed() {
        // Because currentStep never rises above 1 here, this branch always finishes. The else
        // branch steps back and restores the non-final next label.
        if (this.currentStep == 1) {
            finish();
        } else {
            currentStep--;
            showStep(this.currentStep);
            this.nextButton.setText(R.string.str_text_3);
        }
    }

    @Override
    public void onClick(View v) {
        // Next advances one step and picks the last-step or normal label, or finishes when already
        // at maxStep. With maxStep 1, the first press finishes.
        switch (v.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.next:
                if (this.currentStep < this.maxStep) {
                    this.currentStep++;
                    this.showStep(this.currentStep);
                    if (this.currentStep == this.maxStep) {
                        this.nextButton.setText(getString(R.string.str_text_49));
                    } else {
                        this.nextButton.setText(getString(R.string.str_text_3));
                    }
                } else {
                    this.finish();
                }
                break;
            case R.id.step_content:
                if (this.currentStep == 3) {
                    Intent intent = new Intent(this, ActivityX5WebView.class);
                    intent.putExtra("path", "http://www.gamepad-vendor.example/a/u.php?u=1522311366");
                    intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    intent.putExtra("orientation_flag", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            window.addFlags(67108864);
        }
        // Order matters: the layout comes first so bindViews finds its views, the GIF is decoded
        // before showStep sets it, and the step counters are set before the first showStep.
        setContentView(R.layout.activity_gamepad_connect_q1);
        loadGuideGifs();
        bindViews();
        this.maxStep = 1;
        this.currentStep = 1;
        this.showStep(this.currentStep);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the application object on each resume, so onEvent callbacks
        // redraw the current step.
        FZApplication.getInstance().setListener(this);
    }
}
