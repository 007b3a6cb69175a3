/*
 * Registers a receiver for "tormeren_gamepad_service_event" and turns frame forwarding on through
 * Activity_CJZC_Listen.enableFrames. Each frame is decoded with Activity_CJZC_Listen.pressedKey.
 * listenType and the Boolean tags on the two key buttons decide which key, if any, takes the
 * pressed key; the click listener objects built in onCreate receive this activity. finish saves,
 * sets the result and tears down only while frameReceiver is non-null, so that work runs once.
 * onDestroy only unregisters, for the case where finish never ran.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.game.motionelf.R;
import com.game.motionelf.model.ActionItem;
import com.game.motionelf.model.KeySyncHolder;
import com.tormeren.config.KeyCodeUtil;

/**
 * Listen screen of the actions that take two keys (types 1 and 6, extra "data"; "mode" is the
 * type, and in mode 6 the first key is fixed): each key button listens for a pad key while it is
 * on. Two sliders (kept in firstHolderView/secondHolderView) can be synced, a third one is a
 * percent. The second key, the sliders and the sync switch are kept per action in the preferences
 * "cjzc_special"; leaving returns the action with its first key (RESULT_OK, extra "data").
 */
public class Activity_CJZC_Listen_Special extends Activity implements View.OnClickListener {

    int mode;
    /**
     * Value 1 sends a decoded key to the first key and value 2 to the second; any other value
     * ignores frames.
     */
    int listenType;
    Button keyButton;
    Button secondKeyButton;
    View syncToggle;
    TextView hintText;
    View firstHolderView;
    View secondHolderView;
    View colorView1;
    View colorView2;
    View colorView3;
    View colorView4;

    private ActionItem item;
    private int firstKey;
    /**
     * This is -1 when the preferences hold no second key for this action.
     */
    private int secondKey;
    /**
     * Indexes 0 and 1 are the first and second holder sliders, and index 2 is the percent slider;
     * finish saves them as #seek0, #seek1 and #seek2 in this order.
     */
    private SeekBar[] seekBars = new SeekBar[3];

    private BroadcastReceiver frameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("km_ble_frame".equals(intent.getStringExtra("action"))) {
                int key = Activity_CJZC_Listen.pressedKey(intent.getByteArrayExtra("extra"));
                // A result of -1 means the frame was null, shorter than 14 bytes, or had no
                // pressed key.
                if (key == -1) {
                    return;
                }
                // A key is taken only while the matching button's tag is true; the cast needs a
                // Boolean tag, which onCreate sets before the receiver is registered. performClick
                // then runs the button's own listener with the new key already stored and shown.
                if (listenType == 1 && (boolean) keyButton.getTag()) {
                    firstKey = key;
                    keyButton.setText(KeyCodeUtil.getKeyName(key));
                    keyButton.performClick();
                } else if (listenType == 2 && (boolean) secondKeyButton.getTag()) {
                    secondKey = key;
                    secondKeyButton.setText(KeyCodeUtil.getKeyName(key));
                    secondKeyButton.performClick();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjzc_listen_special);
        item = (ActionItem) getIntent().getSerializableExtra("data");
        mode = item.getType();
        SharedPreferences prefs = getSharedPreferences("cjzc_special", Context.MODE_PRIVATE);
        firstKey = item.getKeyCode();
        // Preference keys are built from the action name; an action named "Jump" uses "Jump#key2",
        // "Jump#seek0" to "Jump#seek2" and "Jump#sync".
        secondKey = prefs.getInt(item.getName() + "#key2", -1);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.name)).setText(item.getName());
        hintText = (TextView) findViewById(R.id.hint);
        keyButton = (Button) findViewById(R.id.btn_key);
        secondKeyButton = (Button) findViewById(R.id.btn_second_key);
        // Both tags start false, so frames are ignored until a key button is switched on.
        keyButton.setTag(false);
        secondKeyButton.setTag(false);
        keyButton.setText(KeyCodeUtil.getKeyName(firstKey));
        secondKeyButton.setText(KeyCodeUtil.getKeyName(secondKey));
        keyButton.setOnClickListener(new ListenSpecialKeyClickListener(this));
        secondKeyButton.setOnClickListener(new ListenSpecialSecondClickListener(this));
        colorView1 = findViewById(R.id.color_1);
        colorView2 = findViewById(R.id.color_2);
        colorView3 = findViewById(R.id.color_3);
        colorView4 = findViewById(R.id.color_4);
        firstHolderView = findViewById(R.id.layout_first);
        secondHolderView = findViewById(R.id.layout_second);
        int[] seekIds = {R.id.seekbar_1, R.id.seekbar_2, R.id.seekbar_3};
        int[] valueIds = {R.id.value_1, R.id.value_2, R.id.value_3};
        int[] plusIds = {R.id.btn_plus_1, R.id.btn_plus_2, R.id.btn_plus_3};
        int[] minusIds = {R.id.btn_minus_1, R.id.btn_minus_2, R.id.btn_minus_3};
        // SyncSeekBarChangeListener knows the sliders by id: 1 is the first holder's, 0 the
        // second's (each copies itself into the other holder), 2 the percent slider
        int[] sliderIds = {1, 0, 2};
        for (int i = 0; i < 3; i++) {
            SeekBar seekBar = (SeekBar) findViewById(seekIds[i]);
            Button plus = (Button) findViewById(plusIds[i]);
            Button minus = (Button) findViewById(minusIds[i]);
            // After setId the slider can no longer be found by its layout id, so every lookup of
            // it happens in this loop and seekBars keeps the references.
            seekBar.setId(sliderIds[i]);
            seekBar.setTag(false);
            seekBar.setOnSeekBarChangeListener(new SyncSeekBarChangeListener(this, seekBar, (TextView) findViewById(valueIds[i]), plus, minus));
            plus.setOnClickListener(new SeekBarIncrementListener(this, seekBar));
            minus.setOnClickListener(new SeekBarDecrementListener(this, seekBar));
            seekBars[i] = seekBar;
        }
        // The holders are built after the loop because they need the sliders already stored in
        // seekBars.
        firstHolderView.setTag(new KeySyncHolder(seekBars[0], (TextView) findViewById(R.id.value_1)));
        secondHolderView.setTag(new KeySyncHolder(seekBars[1], (TextView) findViewById(R.id.value_2)));
        for (int i = 0; i < 3; i++) {
            // set away from the saved value first so that the label and buttons are drawn
            seekBars[i].setProgress(seekBars[i].getMax());
            // A value that was never saved loads as 0.
            seekBars[i].setProgress(prefs.getInt(item.getName() + "#seek" + i, 0));
        }
        syncToggle = findViewById(R.id.btn_sync);
        syncToggle.setTag(false);
        syncToggle.setOnClickListener(new SyncToggleClickListener(this));
        // The saved sync state is restored by a click, so it goes through the same listener as a
        // user tap; the tag was set to false just before.
        if (prefs.getBoolean(item.getName() + "#sync", false)) {
            syncToggle.performClick();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(frameReceiver, new IntentFilter("tormeren_gamepad_service_event"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(frameReceiver, new IntentFilter("tormeren_gamepad_service_event"));
        }
        // Forwarding is turned on only after the receiver is registered.
        Activity_CJZC_Listen.enableFrames(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The guard makes a second finish call skip saving and the result, so the first call's
        // values stand.
        if (frameReceiver != null) {
            // commit writes synchronously, so the values are stored before the result is set.
            getSharedPreferences("cjzc_special", Context.MODE_PRIVATE).edit()
                    .putInt(item.getName() + "#key2", secondKey)
                    .putInt(item.getName() + "#seek0", seekBars[0].getProgress())
                    .putInt(item.getName() + "#seek1", seekBars[1].getProgress())
                    .putInt(item.getName() + "#seek2", seekBars[2].getProgress())
                    .putBoolean(item.getName() + "#sync", (boolean) syncToggle.getTag())
                    .commit();
            Intent result = new Intent();
            // Only the first key goes back to the caller; the second key, the sliders and the sync
            // state are kept only in the preferences.
            result.putExtra("data", new ActionItem(item.getName(), item.getType(), firstKey));
            setResult(RESULT_OK, result);
            // Forwarding is turned off before the receiver is removed.
            Activity_CJZC_Listen.enableFrames(false);
            unregisterReceiver(frameReceiver);
            frameReceiver = null;
        }
        super.finish();
        overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    @Override
    protected void onDestroy() {
        // This path only unregisters: it does not save, set a result or turn forwarding off.
        if (frameReceiver != null) {
            unregisterReceiver(frameReceiver);
            frameReceiver = null;
        }
        super.onDestroy();
    }
}
