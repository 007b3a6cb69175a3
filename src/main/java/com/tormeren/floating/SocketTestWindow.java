/*
 * Full-screen overlay form for editing eight integer values, named socket0 to socket7, and sending
 * them to a handler as a JSONObject. create() inflates the form, looks up the title, the eight
 * EditText fields and both buttons, and adds the window. show() makes it visible and refills each
 * field from the static values. The confirm and cancel listeners call submit(0) or submit(1),
 * which parses every field into the statics and posts message 0 carrying the JSON. Because the
 * values are static, they outlive the window and are shared by every instance.
 */
package com.tormeren.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tormeren.config2.AppHelper;
import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

import org.json.JSONObject;

public class SocketTestWindow
{
    private View rootView = null;
    private TextView titleView = null;
    private EditText socket0Input = null;
    private EditText socket1Input = null;
    private EditText socket2Input = null;
    private EditText socket3Input = null;
    private EditText socket4Input = null;
    private EditText socket5Input = null;
    private EditText socket6Input = null;
    private EditText socket7Input = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    /**
     * Receives message 1 from cancel, and message 0 with the JSONObject in obj from a submit whose
     * fields all parse.
     */
    private Handler handler = null;
    public  WindowManager windowManager = null;
    public  Context context;
    public  SocketTestWindow(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }
    /**
     * Starting values for the form. show() writes them out with String.valueOf, which is decimal,
     * so 0xA1 appears as 161 and parses back to the same value.
     */
    public static int socket0Value = 0xA1;
    public static int socket1Value = 0xBF;
    public static int socket2Value = 0xBE;
    public static int socket3Value = 0;
    public static int socket4Value = 0;
    public static int socket5Value = 0;
    public static int socket6Value = 4;
    public static int socket7Value = 0;
    public void hide()
    {
        if(rootView != null)
        {
            rootView.setVisibility(View.GONE);
        }
    }
    public void submit(int close)
    {
        // A nonzero close posts message 1 first, but the method goes on parsing exactly as confirm
        // does. A cancel with valid fields therefore also posts message 0 afterwards.
        if(close != 0)
        {
            handler.sendEmptyMessage(1);
        }
        // Fields are parsed in order, each into its static as soon as it succeeds. If socket3
        // fails, socket0 to socket2 hold the new values and socket3 to socket7 keep the old ones.
        // The title then shows the error and no message 0 is sent.
        String value0 = socket0Input.getText().toString();
        try
        {
            // parseInt uses base 10 and accepts a sign such as -5. It rejects an empty field, a
            // hex form like 0xA1, surrounding spaces, or a number beyond int range, all of which
            // reach the catch.
            socket0Value = Integer.parseInt(value0);
        }catch (Exception e)
        {
            titleView.setText("Socket0 error");
            return;
        }
        String value1 = socket1Input.getText().toString();
        try
        {
            socket1Value = Integer.parseInt(value1);
        }catch (Exception e)
        {
            titleView.setText("Socket1 error");
            return;
        }
        String value2 = socket2Input.getText().toString();
        try
        {
            socket2Value = Integer.parseInt(value2);
        }catch (Exception e)
        {
            titleView.setText("Socket2 error");
            return;
        }
        String value3 = socket3Input.getText().toString();
        try
        {
            socket3Value = Integer.parseInt(value3);
        }catch (Exception e)
        {
            titleView.setText("Socket3 error");
            return;
        }
        String value4 = socket4Input.getText().toString();
        try
        {
            socket4Value = Integer.parseInt(value4);
        }catch (Exception e)
        {
            titleView.setText("Socket4 error");
            return;
        }
        String value5 = socket5Input.getText().toString();
        try
        {
            socket5Value = Integer.parseInt(value5);
        }catch (Exception e)
        {
            titleView.setText("Socket5 error");
            return;
        }
        String value6 = socket6Input.getText().toString();
        try
        {
            socket6Value = Integer.parseInt(value6);
        }catch (Exception e)
        {
            titleView.setText("Socket6 error");
            return;
        }
        String value7 = socket7Input.getText().toString();
        try
        {
            socket7Value = Integer.parseInt(value7);
        }catch (Exception e)
        {
            titleView.setText("Socket7 error");
            return;
        }
        // put(String, int) can throw JSONException, so building the object has its own catch,
        // which sets a generic error title.
        JSONObject info = null;
        try
        {
            info = new JSONObject();
            info.put("socket0", socket0Value)
                    .put("socket1", socket1Value)
                    .put("socket2", socket2Value)
                    .put("socket3", socket3Value)
                    .put("socket4", socket4Value)
                    .put("socket5", socket5Value)
                    .put("socket6", socket6Value)
                    .put("socket7", socket7Value);
        }catch (Exception e)
        {
            titleView.setText("error");
            return;
        }
        // what 0 marks the result. The handler gets the JSONObject itself in obj, with keys
        // socket0 to socket7.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = info;
        handler.sendMessage(msg);
    }
    public void show()
    {
        if(rootView != null)
        {
            rootView.setVisibility(View.VISIBLE);
            // The refill runs on every show(), so text typed but not submitted is replaced by the
            // last parsed values.
            socket0Input.setText(String.valueOf(socket0Value));
            socket1Input.setText(String.valueOf(socket1Value));
            socket2Input.setText(String.valueOf(socket2Value));
            socket3Input.setText(String.valueOf(socket3Value));
            socket4Input.setText(String.valueOf(socket4Value));
            socket5Input.setText(String.valueOf(socket5Value));
            socket6Input.setText(String.valueOf(socket6Value));
            socket7Input.setText(String.valueOf(socket7Value));
        }
    }
    public void create()
    {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView =  View.inflate(context, R.layout.service_floating_testsocket, null);
        // Every view used by submit() and show() is looked up here. submit() reads these fields
        // without null checks, so create() must run before either button can fire.
        confirmButton = (Button)rootView.findViewById(ResourceIds.btn_confirm);
        confirmButton.setOnTouchListener(new SocketConfirmTouchListener(this));
        cancelButton = (Button)rootView.findViewById(ResourceIds.btn_cancel);
        cancelButton.setOnTouchListener(new SocketCancelTouchListener(this));
        titleView = (TextView) rootView.findViewById(ResourceIds.tv_title);
        socket0Input = (EditText) rootView.findViewById(ResourceIds.et_socket0);
        socket1Input = (EditText) rootView.findViewById(ResourceIds.et_socket1);
        socket2Input = (EditText) rootView.findViewById(ResourceIds.et_socket2);
        socket3Input = (EditText) rootView.findViewById(ResourceIds.et_socket3);
        socket4Input = (EditText) rootView.findViewById(ResourceIds.et_socket4);
        socket5Input = (EditText) rootView.findViewById(ResourceIds.et_socket5);
        socket6Input = (EditText) rootView.findViewById(ResourceIds.et_socket6);
        socket7Input = (EditText) rootView.findViewById(ResourceIds.et_socket7);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // Same type choice as FloatingTutorialWindow. A manufacturer match, SDK under 19, or SDK
        // 25+ gives TYPE_PHONE; other devices get TYPE_TOAST with the full-screen flags.
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("xiaomi")
                || android.os.Build.VERSION.SDK_INT < 19
                || android.os.Build.VERSION.SDK_INT >= 25) {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (AppHelper.isVivoX21OrY85()) {
                localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        } else {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        // Unlike the tutorial windows, FLAG_NOT_FOCUSABLE is not set here. This window can
        // therefore take input focus, and the EditText fields can receive typed text.
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        localLayoutParams.gravity = Gravity.CENTER;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(rootView, localLayoutParams);
    }
    public void destroy()
    {
        if (rootView != null)
        {
            rootView.setVisibility(View.GONE);
            // After this, show() and hide() do nothing, but the static values remain for the next
            // create() and show().
            windowManager.removeView(rootView);
            rootView = null;
            windowManager = null;
        }
    }
}
