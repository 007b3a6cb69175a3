/*
 * Shows queued text messages one at a time in a top overlay, each for 3000 ms, and tears the
 * overlay down when the queue runs dry. attach() adds the overlay window hidden. enqueue() adds a
 * message and schedules nextTask, a ToastQueueTask that calls showNext() on displayHandler.
 * showNext() displays the head of pendingMessages and reschedules itself; with nothing pending, it
 * calls detach() and posts message 0 to resultHandler. All scheduling goes through the single
 * nextTask instance, and removeCallbacks cancels any pending run before each new post.
 */
package com.tormeren.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.motionelf.R;
import com.game.motionelf.ResourceIds;

import java.util.ArrayList;

public class ToastQueue
{
    private View toastView = null;
    private Handler resultHandler = null;
    private TextView messageView = null;
    /**
     * Raw list of Strings whose head is the next message to show. The message currently on screen
     * has already been removed from it.
     */
    public  ArrayList pendingMessages = new ArrayList();
    public  Context context;
    public  WindowManager windowManager = null;
    public  ToastQueue(Context context, Handler resultHandler)
    {
        this.context = context;
        this.resultHandler = resultHandler;
    }
    public void attach()
    {
        toastView = View.inflate(context, R.layout.service_floating_toast, null);
        messageView = (TextView)toastView.findViewById(ResourceIds.tv_toast);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("xiaomi")
                || android.os.Build.VERSION.SDK_INT < 19
                || android.os.Build.VERSION.SDK_INT >= 25) {
            // On the TYPE_SYSTEM_OVERLAY path the window is not focusable and not touch-modal. The
            // TYPE_TOAST path instead adds NOT_TOUCHABLE and the full-screen flags, in place of
            // NOT_TOUCH_MODAL.
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            localLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(toastView, localLayoutParams);
        // The window starts GONE, so the first enqueue() sees no visible toast and posts nextTask
        // at once.
        hide();
    }
    public void enqueue(String message)
    {
        // A duplicate of a still-pending message is dropped. The message on screen was already
        // removed from the list, so the same text can be queued again behind it.
        if(pendingMessages.contains(message) == false)
        {
            pendingMessages.add(message);
            // The first pending message is shown at once when none is on screen; later ones restart
            // the 3000 ms timer, which also lengthens the current message's display.
            if(pendingMessages.size() == 1
                    && (toastView == null || toastView.getVisibility() != View.VISIBLE))
            {
                displayHandler.removeCallbacks(nextTask);
                // If a second enqueue() arrives before this post runs, it takes the other branch
                // and cancels the post. For example, enqueuing "A" then "B" in one main-loop turn
                // delays "A" by 3000 ms.
                displayHandler.post(nextTask);
            }
            else
            {
                displayHandler.removeCallbacks(nextTask);
                displayHandler.postDelayed(nextTask, 3000);
            }
        }
    }
    public void detach()
    {
        if(toastView != null)
        {
            hide();
            windowManager.removeView(toastView);
            toastView = null;
            windowManager = null;
        }
    }
    public void show()
    {
        if(toastView != null)
        {
            toastView.setVisibility(View.VISIBLE);
        }
    }
    public void hide()
    {
        if(toastView != null)
        {
            toastView.setVisibility(View.GONE);
        }
    }
    /**
     * new Handler() binds to the Looper of the thread constructing this object, so a ToastQueue
     * must be built on a thread that has one.
     */
    Handler displayHandler = new Handler();
    Runnable nextTask = new ToastQueueTask(this);
    // Shows the next queued message, or tears the window down once the queue is empty.
    final void showNext()
    {
        if(pendingMessages.size() > 0)
        {
            // With toastView null, as after detach(), the message stays pending and nothing is
            // rescheduled. It waits until attach() has run and a later enqueue() schedules
            // nextTask again.
            if(toastView != null)
            {
                String next = (String)pendingMessages.remove(0);
                messageView.setText(next);
                show();
                displayHandler.removeCallbacks(nextTask);
                displayHandler.postDelayed(nextTask, 3000);
            }
        }
        else
        {
            // Runs 3000 ms after the last message appeared. For example, after a single enqueue()
            // the message shows at once, and the next run finds the list empty, detaches and sends
            // message 0.
            detach();
            resultHandler.sendEmptyMessage(0);
        }
    }
}
