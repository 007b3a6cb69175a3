package com.tormeren.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.motionelf.R;

/**
 * Question dialog with its buttons side by side. Extras "title", "desc", "cancel" and "confirm"
 * give the texts; a button whose extra is absent is hidden. The result extra "result" is 1 for
 * confirm and 0 for cancel.
 */
public class Activity_Dialog_Horizontal extends Activity implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;

    /**
     * Subclasses can override this to reuse the same text and button handling with another layout.
     */
    protected int getLayoutId() {
        return R.layout.activity_dialog_horizontal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        showText((TextView) findViewById(R.id.title), getIntent().getStringExtra("title"));
        showText((TextView) findViewById(R.id.desc), getIntent().getStringExtra("desc"));
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        showText(cancelButton, getIntent().getStringExtra("cancel"));
        showText(confirmButton, getIntent().getStringExtra("confirm"));
        // the key-mapping test's one-button dialogs give their button under the extra key "" (a
        // blank text keeps the button's own label); it answers 1, as confirm does
        String other = getIntent().getStringExtra("");
        if (other != null) {
            // Shown again because showText hides the button when the "confirm" extra is absent.
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(other.equals("") ? confirmButton.getText() : other);
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Both null and blank text set the view to GONE, so the layout closes the gap. A view that
     * gets text keeps the visibility its layout gives it.
     */
    private void showText(TextView view, String text) {
        if (text == null || text.equals("")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm answers 0. RESULT_OK is set in both cases, so the caller
        // must read "result".
        Intent data = new Intent();
        data.putExtra("result", v == confirmButton ? 1 : 0);
        setResult(RESULT_OK, data);
        finish();
    }
}
