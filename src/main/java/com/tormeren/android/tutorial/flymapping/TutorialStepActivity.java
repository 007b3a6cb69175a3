/*
 * Base activity for the tutorials. super.onCreate inflates the layout and wires back, next and the
 * note to onClick, and a subclass then calls setSteps in its own onCreate. onPostCreate shows
 * currentStep, and every later move goes through showStep. Subclasses may override onContentClick
 * and onDone.
 */
package com.tormeren.android.tutorial.flymapping;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.motionelf.R;

/**
 * A tutorial of up to three steps: the dots, texts and picture follow the step. Next goes on, back
 * goes one step back, and next on the last step ends the tutorial through onDone.
 */
abstract class TutorialStepActivity extends Activity implements View.OnClickListener {
    int currentStep = 0;
    private String[] titles;
    private String[] descs;
    private String[] contents;
    private int[] images;
    private ImageView[] points;
    TextView nextButton;
    TextView stepContent;

    /**
     * The four arrays are read with the same step index, so they need equal length; titles.length
     * sets the step count, and only three dots exist.
     */
    final void setSteps(String[] titles, String[] descs, String[] contents, int[] images) {
        this.titles = titles;
        this.descs = descs;
        this.contents = contents;
        this.images = images;
    }

    /** A tap on the step's note; the step counts from 0. */
    void onContentClick(int step) {
    }

    void onDone() {
        finish();
    }

    final void showStep(int step) {
        for (int i = 0; i < points.length; i++) {
            // With two titles the third dot is GONE; only the current step's dot gets the selected
            // shape.
            points[i].setVisibility(i < titles.length ? View.VISIBLE : View.GONE);
            points[i].setBackgroundResource(i == step ? R.drawable.shape_point_selected : R.drawable.shape_point_normal);
        }
        ((TextView) findViewById(R.id.step_title)).setText(titles[step]);
        ((TextView) findViewById(R.id.step_desc)).setText(descs[step]);
        stepContent.setText(contents[step]);
        ((ImageView) findViewById(R.id.image)).setImageResource(images[step]);
        // The last step labels the button str_text_49 instead of str_text_3; with three titles,
        // that is step 2.
        nextButton.setText(step == titles.length - 1 ? R.string.str_text_49 : R.string.str_text_3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_steps);
        points = new ImageView[]{(ImageView) findViewById(R.id.iv_point1), (ImageView) findViewById(R.id.iv_point2),
                (ImageView) findViewById(R.id.iv_point3)};
        nextButton = (TextView) findViewById(R.id.next);
        stepContent = (TextView) findViewById(R.id.step_content);
        findViewById(R.id.back).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        stepContent.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after the subclass's onCreate has returned, so the arrays from setSteps are
        // set when the first step is drawn.
        showStep(currentStep);
    }

    @Override
    public void onBackPressed() {
        if (currentStep == 0) {
            finish();
        } else {
            currentStep--;
            showStep(currentStep);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.next) {
            // Example with three titles: next at step 0 or 1 advances one step; at step 2 it calls
            // onDone instead.
            if (currentStep < titles.length - 1) {
                currentStep++;
                showStep(currentStep);
            } else {
                onDone();
            }
        } else if (v.getId() == R.id.step_content) {
            onContentClick(currentStep);
        }
    }
}
