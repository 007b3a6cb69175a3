/*
 * Walks the user through a three-step gamepad connection guide, where each step has its own GIF,
 * title, description and highlighted page dot. onCreate decodes the three GIFs, binds the views
 * and shows step 1. The next button moves up to step 3 and then closes the page; back moves down
 * to step 1 and then closes it. Step 3 shows USB status rows built from the shared
 * AppSettings.connectState and usbType, and onEvent redraws the current step so those rows follow
 * new values. On step 3, the step content text opens a portrait web page.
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

public class Activity_Gamepad_Connect_Wee2 extends Activity implements View.OnClickListener, AppEventListener {
    private TextView nextButton;
    private TextView stepTitle;
    private TextView stepDesc;
    private GifImageView gamepadImage;
    /**
     * There is one GIF per step, all decoded in loadGuideGifs. If decoding throws partway, the
     * GIFs after the failing one stay null.
     */
    private GifDrawable firstGif;
    private GifDrawable secondGif;
    private GifDrawable thirdGif;

    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    /**
     * currentStep stays within 1..maxStep (3 here). onClick and onBackPressed are the only places
     * that change it.
     */
    private int maxStep;
    private int currentStep;
    private TextView stepContent;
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
     * Each case resets every view that steps touch, so moving back from step 3 to step 2 hides the
     * status rows again. Steps 1 and 2 end with both status rows hidden, and only step 3 reads
     * AppSettings.
     */
    private void showStep(int step) {
        switch (step) {
            case 1:
                // Step 1 highlights the first dot, shows no status rows and clears the content
                // text.
                this.point1.setBackgroundResource(R.drawable.shape_point_selected);
                this.point2.setBackgroundResource(R.drawable.shape_point_normal);
                this.point3.setBackgroundResource(R.drawable.shape_point_normal);
                this.stepTitle.setText(R.string.str_text_40);
                this.stepDesc.setText(R.string.str_text_41);
                this.stepContent.setText("");
                this.gamepadImage.setImageDrawable(this.firstGif);
                this.status1Layout.setVisibility(View.GONE);
                this.status2Layout.setVisibility(View.GONE);
                break;
            case 2:
                this.point1.setBackgroundResource(R.drawable.shape_point_normal);
                this.point2.setBackgroundResource(R.drawable.shape_point_selected);
                this.point3.setBackgroundResource(R.drawable.shape_point_normal);
                this.stepTitle.setText(R.string.str_text_42);
                this.stepDesc.setText(R.string.str_text_43);
                // Cleared so the text set on step 3 disappears when the user steps back.
                this.stepContent.setText("");
                this.gamepadImage.setImageDrawable(this.secondGif);
                this.status1Layout.setVisibility(View.VISIBLE);
                this.status1Title.setText("电源：");
                this.status2Layout.setVisibility(View.GONE);
                this.status1Layout.setVisibility(View.GONE);
                break;
            case 3:
                this.point1.setBackgroundResource(R.drawable.shape_point_normal);
                this.point2.setBackgroundResource(R.drawable.shape_point_normal);
                this.point3.setBackgroundResource(R.drawable.shape_point_selected);
                this.stepTitle.setText(R.string.str_text_44);
                this.stepDesc.setText(R.string.str_text_45);
                // This text is the click target that onClick turns into a web page while on step
                // 3.
                this.stepContent.setText(R.string.str_text_47);
                this.gamepadImage.setImageDrawable(this.thirdGif);
                this.status1Layout.setVisibility(View.VISIBLE);
                this.status1Title.setText("USB1：");
                this.status2Layout.setVisibility(View.VISIBLE);
                // A connectState of 0 marks both ports as not connected regardless of usbType.
                if (AppSettings.connectState == 0) {
                    status1Content.setText("未连接");
                    status2Content.setText("未连接");
                    status1Image.setBackgroundResource(R.drawable.tutorial_common_fail);
                    status2Image.setBackgroundResource(R.drawable.tutorial_common_fail);
                } else {
                    // Low bits of the device mask describe the first port, bits 4-6 the second one
                    if ((AppSettings.usbType & 4) != 0) {
                        // Checks run in order and the last match wins, so having both bits 0 and 1
                        // set shows the mouse label. With bit 2 set and neither bit 0 nor bit 1,
                        // the text keeps its previous value while the icon turns to ok.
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

                    // The second port uses 0x40 for presence, 0x10 for the keyboard label and 0x20
                    // for the mouse label.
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
     * Failures are printed and swallowed. A null GIF leaves the image view empty on its step.
     */
    private void loadGuideGifs() {
        try {
            this.firstGif = new GifDrawable(this.getResources(), R.drawable.guide_qiji_first);
            this.secondGif = new GifDrawable(this.getResources(), R.drawable.guide_qiji_second);
            this.thirdGif = new GifDrawable(this.getResources(), R.drawable.guide_qiji_third);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView so findViewById can search the layout. The back, next and step
     * content views all send their clicks to onClick.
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
        // Redrawing re-reads AppSettings, so on step 3 the USB rows reflect the current values. On
        // steps 1 and 2 the redraw changes nothing visible.
        this.showStep(this.currentStep);
    }

    @Override
    public void onBleRowData(byte[] bytes) {

    }

    @Override
    public void onBackPressed() {
        // At step 1, back closes the page. Otherwise it steps back, and since the new step is
        // below maxStep, the next button gets the non-final label again. Example: from step 3,
        // back shows step 2 labelled str_text_3.
        if (this.currentStep == 1) {
            finish();
        } else {
            this.currentStep--;
            this.showStep(this.currentStep);
            this.nextButton.setText(R.string.str_text_3);
        }
    }

    @Override
    public void onClick(View v) {
        // Trace from step 1: next shows step 2 labelled str_text_3, the next press shows step 3
        // labelled str_text_49, and a third press finishes the activity.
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
                // The content view is empty before step 3, so taps on it do nothing there.
                if (this.currentStep == 3) {
                    // The extras give the web activity the page to load, a portrait orientation
                    // and a flag to apply it. The transition slides the new screen in from the
                    // right.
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
        // Order matters: the layout first so bindViews finds views, then the GIFs before showStep
        // sets one, then the counters before the first showStep.
        setContentView(R.layout.activity_gamepad_connect_wee2);
        loadGuideGifs();
        bindViews();
        // Must be set before showStep and before any click can reach onClick.
        this.maxStep = 3;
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
