/*
 * Runs an on-screen key-mapping test driven by "keymapping_test_event" broadcasts, each carrying a
 * key code and, when ts_time is positive, the screen x/y that key was mapped to. The receiver
 * shows the key name and hands positioned events to uiHandler, which moves a touch marker and the
 * matching key view to that point. checkStep is a small state machine advanced through stepHandler
 * and runCheckStep. Step 0 needs key 4 plus a mapped touch with no stray finger touch, judged by
 * checkKeyTestResult after timeouts on the shared handler. Steps 4 and 6 run the three-finger
 * screenshot checks and step 10 ends the run; failures open Activity_Dialog_Horizontal, whose
 * results return through onActivityResult by request code.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.AppUtils;
import com.app.util.MiGodState;
import com.tormeren.android.tutorial.floating.FingerTouchHelper;
import com.tormeren.config.KeyCodeUtil;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.EventReporter;
import com.tormeren.config2.Logger;
import com.tormeren.config2.SystemCheck;
import com.tormeren.floating.FloatingConfig;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.AppEventListener;
import com.game.motionelf.FZApplication;
import com.game.motionelf.R;
import com.game.motionelf.activity.ActivityMotionelf;
import com.game.motionelf.activity.manager.ActivityMiSecuritySetting;
import com.game.motionelf.activity.manager.ActivityThreeFinger;
import com.game.motionelf.core.GamepadInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets peripheral-type change callbacks through onEvent once onResume registers it with
 * FZApplication.
 */
public class Activity_Gamepad_Test_KeyMapping extends Activity implements OnClickListener, AppEventListener {

	private View backLayout;
	private TextView keyValueText;
	private TextView warningText;
	
	/**
	 * Keys are the codes carried by test events: gamepad codes in keyViewMap and keyboard/mouse
	 * codes in kmViewMap. Codes 4 and 7 appear in both maps, so AppSettings.peripheralType decides
	 * which view a code means.
	 */
	Map<Integer, View> keyViewMap=new HashMap<Integer, View>();
	Map<Integer, View> kmViewMap=new HashMap<Integer, View>();
	
	/**
	 * Holds every view from both maps so they can be shown, hidden or given touchListener
	 * together.
	 */
	private ArrayList<View> allKeyViews = new ArrayList<View>();
	/**
	 * Each button's tag holds a Boolean. It must be set before the first touch, because
	 * touchListener unboxes it with a cast, so initViews sets all three to false.
	 */
	Button screenshotButtonA = null;
	Button screenshotButtonB = null;
	Button screenshotButtonC = null;
	/**
	 * Five marker images, reused for up to five pointers; a marker's tag holds the pointer id it
	 * follows.
	 */
	private ArrayList<ImageView> touchPointViews=new ArrayList<ImageView>();
	/**
	 * Set by finish() so uiHandler ignores events that arrive after the activity starts closing.
	 */
	boolean finished=false;
	boolean paused=false;
	private Handler handler=new Handler();
	/**
	 * Lets only the first onResume start the check, so coming back from a dialog or settings
	 * screen does not restart a test that is waiting on onActivityResult.
	 */
	private boolean firstResume=true;
	/**
	 * Registered in onCreate and unregistered in finish() and again in onDestroy;
	 * unregisterKeyReceiver swallows the error from the second call.
	 */
	private BroadcastReceiver keyTestReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (action.equals("keymapping_test_event"))
            {
                // Missing extras default to 0, so an event without "key" is treated as code 0 and
                // one without "ts_time" carries no position.
                int key = intent.getIntExtra("key", 0);
                long ts_time = intent.getLongExtra("ts_time",0);
                onKeyReceived(key,ts_time);
                // Only events with a positive ts_time carry a mapped position. The message packs
                // what = key code, arg1 = x and arg2 = y for uiHandler.
                if(ts_time>0){
                	uiHandler.sendMessage(uiHandler.obtainMessage(key, intent.getIntExtra("x", 0), intent.getIntExtra("y", 0)));
                }
            }
        }
    };
    
    boolean keyThreadStarted=false;
	/**
	 * Setting touched records that a mapping produced a screen position, which checkKeyTestResult
	 * requires. The marker uses pointer id 0, so it shares a marker with a real finger whose id is
	 * 0.
	 */
	public Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg==null){
				return;
			}
			if(finished){
				return;
			}
			touched=true;
			moveTouchPoint(msg.arg1, msg.arg2, 0);
			highlightKey(msg.what, msg.arg1, msg.arg2);
		}
	};
	
	/**
	 * Restarts the key thread and the check unless the activity is paused.
	 */
	Handler delayHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(paused){
				return;
			}
			startKeyThread();
			resetCheck();
		};
	};
	
	/**
	 * The screenshot buttons react only in step 4; in any other step they return true, which
	 * consumes the touch. On ACTION_DOWN with the tag false, the tag is set and onSwipeCheckDone
	 * runs, and it clears all three tags again. Key views fall through to return false, so their
	 * touches are not consumed here.
	 */
	View.OnTouchListener touchListener=new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v==screenshotButtonA){
				if(checkStep!=4){
					return true;
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if((boolean)screenshotButtonA.getTag()){
						tickCountdown();
					}else{
						screenshotButtonA.setTag(true);
						onSwipeCheckDone();
					}
				}
			}
			if(v==screenshotButtonB){
				if(checkStep!=4){
					return true;
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if((boolean)screenshotButtonB.getTag()){
						tickCountdown();
					}else{
						screenshotButtonB.setTag(true);
						onSwipeCheckDone();
					}
				}
			}
			if(v==screenshotButtonC){
				if(checkStep!=4){
					return true;
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if((boolean)screenshotButtonC.getTag()){
						tickCountdown();
					}else{
						screenshotButtonC.setTag(true);
						onSwipeCheckDone();
					}
				}
			}
			return false;
		}
	};
	/**
	 * Values used: 0 = key check, 4 = three-finger up swipe, 6 = three-finger down swipe, 10 =
	 * finishing, 11 = done with nothing further scheduled.
	 */
	int checkStep=0;
	/**
	 * Runs the current step from the message queue, so a step change takes effect after the
	 * calling code has returned.
	 */
	private Handler stepHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			runCheckStep();
		};
	};
	 /**
	  * True while step 0 will accept key 4.
	  */
	 private boolean waitingForKey=false;
	private boolean keyReceived=false;
	/**
	 * touched means a mapped touch came in. untouched means a real finger touched the activity at
	 * step 0 before any mapped touch; onTouchEvent maintains it.
	 */
	boolean touched=false;
	boolean untouched=false;
	boolean waitingUpSwipe=false;
	boolean waitingDownSwipe=false;
	/**
	 * tickCountdown lowers this while it is still zero or more. Starting from 2, the ticks go 2→1,
	 * 1→0 and 0→-1, each posting the next tick 1 s later, and the fourth tick opens
	 * ActivityThreeFinger.
	 */
	private int countdown=2;
	private Runnable countdownRunnable=new Runnable() {
		@Override
		public void run() {
			tickCountdown();
			
		}
	};
	/**
	 * Posted for 10 s when step 0 starts, and re-posted for 1 s after key 4 arrives so the mapped
	 * touch has time to reach uiHandler.
	 */
	private Runnable keyTimeoutRunnable=new Runnable() {
		@Override
		public void run() {
			checkKeyTestResult();
		}
	};
	
	
	/**
	 * Only key code 4, at step 0 and while waitingForKey is set, counts for the test. It swaps the
	 * pending 10 s timeout for a 1 s one. The label shows the key name for every received code.
	 */
	final void onKeyReceived(int key,long ts_time){
		Logger.debug("key:"+key);
		
		if(key==4 || key==4){
			if(checkStep==0 && waitingForKey){
				Logger.debug("mReceiveKey:A");
				keyReceived=true;
				waitingForKey=false;
				handler.removeCallbacks(keyTimeoutRunnable);
				handler.postDelayed(keyTimeoutRunnable, 1000);
			}
		}		
		String text = this.getResources().getString(R.string.str_receive_key);
		keyValueText.setText(String.format(text, KeyCodeUtil.getKeyName(key)));
	}
	
	@Override
	public void onEvent() {
		// Restarts only when peripheralType differs from the last seen value; lastMode starts with
		// the value read when the activity object is created.
		if(lastMode!=AppSettings.peripheralType){
			lastMode=AppSettings.peripheralType;
			Logger.info("reStartAll");
			Logger.debug("GamepadConnectChange");
			restartAll();
		}		
	}
	@Override
    public void onBleRowData(byte[] key) {
    }
	/**
	 * Any registration failure is swallowed, so the activity carries on without test events.
	 */
	private void registerKeyReceiver(){
		try {
			IntentFilter filter = new IntentFilter("keymapping_test_event");
			registerReceiver(keyTestReceiver, filter);
		} catch (Exception e1) {			
		}
	}
	private void initViews() {
		backLayout = findViewById(R.id.layout_back);
		backLayout.setOnClickListener(this);

		keyValueText = (TextView) findViewById(R.id.key_value);
		warningText = (TextView) findViewById(R.id.tv_warning);
		screenshotButtonA = (Button) findViewById(R.id.btn_screenshot_a);
		screenshotButtonB = (Button) findViewById(R.id.btn_screenshot_b);
		screenshotButtonC = (Button) findViewById(R.id.btn_screenshot_c);
		screenshotButtonA.setOnTouchListener(touchListener);
		screenshotButtonB.setOnTouchListener(touchListener);
		screenshotButtonC.setOnTouchListener(touchListener);	
		screenshotButtonA.setTag(false);
		screenshotButtonB.setTag(false);
		screenshotButtonC.setTag(false);
		// Each gamepad view is stored under the code that highlightKey uses to move it; for
		// example, code 4 is button_a and 0xf0 is view_lj.
		View view=findViewById(R.id.button_lb);
		allKeyViews.add(view);
		keyViewMap.put(10, view);
		view=findViewById(R.id.button_rb);
		allKeyViews.add(view);
		keyViewMap.put(11, view);
		view=findViewById(R.id.button_lt);
		allKeyViews.add(view);
		keyViewMap.put(12, view);
		view=findViewById(R.id.button_rt);
		allKeyViews.add(view);
		keyViewMap.put(13, view);
		view=findViewById(R.id.button_up);
		allKeyViews.add(view);
		keyViewMap.put(0, view);
		view=findViewById(R.id.button_right);
		allKeyViews.add(view);
		keyViewMap.put(1, view);
		view=findViewById(R.id.button_down);
		allKeyViews.add(view);
		keyViewMap.put(2, view);
		view=findViewById(R.id.button_left);
		allKeyViews.add(view);
		keyViewMap.put(3, view);
		view=findViewById(R.id.button_a);
		allKeyViews.add(view);
		keyViewMap.put(4, view);
		view=findViewById(R.id.button_b);
		allKeyViews.add(view);
		keyViewMap.put(5, view);
		view=findViewById(R.id.button_x);
		allKeyViews.add(view);
		keyViewMap.put(7, view);
		view=findViewById(R.id.button_y);
		allKeyViews.add(view);
		keyViewMap.put(8, view);
		view=findViewById(R.id.view_lj);
		allKeyViews.add(view);
		keyViewMap.put(0xf0, view);
		view=findViewById(R.id.view_rj);
		allKeyViews.add(view);
		keyViewMap.put(0xf1, view);
		
		// Keyboard/mouse views go into kmViewMap only, so a code such as 4 finds a different view
		// here than in keyViewMap.
		view=findViewById(R.id.button_km_w);
		allKeyViews.add(view);
		kmViewMap.put(26, view);
		view=findViewById(R.id.button_km_a);
		allKeyViews.add(view);
		kmViewMap.put(4, view);
		view=findViewById(R.id.button_km_s);
		allKeyViews.add(view);
		kmViewMap.put(22, view);
		view=findViewById(R.id.button_km_d);
		allKeyViews.add(view);
		kmViewMap.put(7, view);
		view=findViewById(R.id.button_km_mouse_left);
		allKeyViews.add(view);
		kmViewMap.put(100, view);
		view=findViewById(R.id.button_km_mouse_middle);
		allKeyViews.add(view);
		kmViewMap.put(102, view);
		view=findViewById(R.id.button_km_mouse_right);
		allKeyViews.add(view);
		kmViewMap.put(101, view);
		view=findViewById(R.id.button_km_mouse_bottom);
		allKeyViews.add(view);
		kmViewMap.put(104, view);
		for(int i=0;i<allKeyViews.size();i++){
			allKeyViews.get(i).setOnTouchListener(touchListener);
		}
		
		ImageView point1=(ImageView) findViewById(R.id.iv_touch_point1);
		ImageView point2=(ImageView) findViewById(R.id.iv_touch_point2);
		ImageView point3=(ImageView) findViewById(R.id.iv_touch_point3);
		ImageView point4=(ImageView) findViewById(R.id.iv_touch_point4);
		ImageView point5=(ImageView) findViewById(R.id.iv_touch_point5);
		touchPointViews.add(point1);
		touchPointViews.add(point2);
		touchPointViews.add(point3);
		touchPointViews.add(point4);
		touchPointViews.add(point5);
	}
	
	/**
	 * Clears only the step-0 flags and firstKeyTime; checkStep, retryCount and countdown are left
	 * as they are.
	 */
	private void resetKeyState(){
		Logger.debug("clearReceiveData");
		firstKeyTime=0;
		waitingForKey=false;
		keyReceived=false;
		touched=false;
		untouched=false;
		waitingUpSwipe=false;
		waitingDownSwipe=false;
	}
	
	/**
	 * Starts the step-4 countdown 500 ms after the step begins. With countdown at 2,
	 * ActivityThreeFinger opens about 3.5 s after the step starts unless onSwipeCheckDone resets
	 * it first.
	 */
	private void postUpSwipeCheck(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tickCountdown();
			}
		}, 500);
	}
	
	private void postDownSwipeCheck(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tickCountdown();
			}
		}, 500);
	}
	/**
	 * Once countdown has dropped below zero, it cancels any queued tick and opens the three-finger
	 * screen for the current step.
	 */
	final void tickCountdown(){
		if(countdown>=0){
			countdown--;
			handler.postDelayed(countdownRunnable, 1000);
		}else{
			handler.removeCallbacks(countdownRunnable);
			openThreeFingerActivity();
		}
	}
	
	/**
	 * Resets the tags and the countdown, then moves 4→6 or 6→10 only if that step's waiting flag
	 * is set. In every case it runs the current step 1.5 s later, so if no branch matched, the
	 * same step and its countdown start again.
	 */
	final void onSwipeCheckDone(){
		screenshotButtonA.setTag(false);
		screenshotButtonB.setTag(false);
		screenshotButtonC.setTag(false);
		countdown=2;
		handler.removeCallbacks(countdownRunnable);
		if(checkStep==4 && waitingUpSwipe){
			waitingUpSwipe=false;
			Logger.debug("mCheckStep == 4");
			warningText.setText("三指上滑截屏检测正常");
			checkStep = 6;
		}else if(checkStep==6 && waitingDownSwipe){
			waitingDownSwipe=false;
			Logger.debug("mCheckStep == 6");
			warningText.setText("三指下滑截屏检测正常");
			checkStep = 10;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stepHandler.sendEmptyMessage(0);
			}
		}, 1500);
		
	}
	
	/**
	 * Acts only in steps 4 and 6 and passes type 0 for the up swipe or 1 for the down swipe.
	 * Request code 200 makes onActivityResult return the test to step 0. The markers are hidden
	 * 500 ms after launch.
	 */
	private void openThreeFingerActivity(){
		if( checkStep ==4 || checkStep ==6){
			screenshotButtonA.setTag(false);
			screenshotButtonB.setTag(false);
			screenshotButtonC.setTag(false);
			countdown=2;
			handler.removeCallbacks(countdownRunnable);
			MiGodState.active = false;
			int type = 0;
			if(checkStep ==4){
				type=0;
			}else if(checkStep ==6){
				type=1;
			}
			Intent intent=new Intent(this, ActivityThreeFinger.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, 200);
			overridePendingTransition(R.anim.scale_in,R.anim.scale_out);
			EventReporter.reportEvent(115,"");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideTouchPoints();
				}
			}, 500);
			AppUtils.showThreeFingerTip(this);
		}
	}
	
	/**
	 * Judges step 0 from three flags. Key plus mapped touch with no stray finger moves to step 4.
	 * Key with no touch of any kind keeps waiting, then shows setup dialogs. Key with a finger
	 * touch but no mapped touch retries. No key shows a dialog. Any other mix restarts.
	 */
	final void checkKeyTestResult(){			
		handler.removeCallbacks(keyTimeoutRunnable);
		Logger.debug("checkKeyTestResult:aaaaaaaa");
		Logger.debug(keyReceived+""+(!touched)+""+(!untouched));
		if(checkStep==0){
			Logger.debug("checkKeyTestResult:bbbbbbbb");
			if(keyReceived && touched && !untouched){
				Logger.debug("checkKeyTestResult:success");
				
				checkStep=4;
				stepHandler.sendEmptyMessage(0);
				
			}else if(keyReceived && !touched && !untouched){  // 按键没有被触摸
				Log.e("tormeren","isFirstHasKeyNotTouch 0");
				// The timeout was removed above, so when this branch returns early, nothing checks
				// again until another key 4 arrives and posts a new 1 s check. For example, with
				// step 0 starting at t=0 and key 4 at t=3 s, the check at t=4 s is under 5000 ms
				// and waits.
				if (firstKeyTime == 0) {
					Log.e("tormeren","isFirstHasKeyNotTouch 1");
					firstKeyTime = System.currentTimeMillis();
					waitingForKey=true;
					return;
				} else {
					if (System.currentTimeMillis() - firstKeyTime < 5000) {
						Log.e("tormeren","isFirstHasKeyNotTouch 2");
						waitingForKey=true;
						return;
					} else {
						Log.e("tormeren","isFirstHasKeyNotTouch 3");
						Logger.debug("checkKeyTestResult:000000000000000000000");
						if (AppUtils.needsMiSecuritySetting()) {
							Intent intent = new Intent(this, ActivityMiSecuritySetting.class);
							intent.putExtra("type", 0);
							startActivityForResult(intent, 101);
							overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
						} else {
							// Both dialogs here use request code 10; a "1" result opens developer
							// settings if developer mode is off.
							if (AppHelper.needsUsbSecurityPermission() && AppHelper.getDeviceModelCode()==6) {
								String vipNest = "请前往开发者选项开启【USB安全权限】";
								showDialog(vipNest, null, null, this.getResources().getString(R.string.str_button_yes), 10);
							}
							if (AppHelper.needsUsbSimulateClick() && AppHelper.getDeviceModelCode()==6) {
								String vipNest = "请先关闭手柄电源，然后前往开发者选项开启【USB模拟点击】，然后打开手柄电源重新进行映射测试";
								showDialog(vipNest, null, null, this.getResources().getString(R.string.str_button_yes), 10);
							} else {
								showDialog(this.getResources().getString(R.string.str_key_detect_no_touch), null, null, this.getResources().getString(R.string.str_button_iknow), 6);
							}
							EventReporter.reportEvent(115,"");
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									warningText.setText(R.string.str_closekey_not_touch);								
								}
							}, 500);
						}
					}
				}
			}else if(keyReceived && !touched && untouched){
				Logger.debug("checkKeyTestResult:1111111111111111111111");
				Logger.info(new StringBuilder(String.valueOf(keyReceived)).append(!touched).append(untouched).toString());
				// Allows four retries; each one shows the count, saves it through AppHelper and
				// restarts step 0 after 1 s. The fifth such failure resets the count to 0 and
				// shows the direction error.
				if(retryCount<4){
					retryCount++;
					warningText.setText(retryCount+"】后重新测试");
					AppHelper.saveRetryCount(retryCount);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							resetCheck();
						}
					}, 1000);
				}else{
					retryCount=0;
					showDirectionError();
					EventReporter.reportEvent(115,"");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							warningText.setText(R.string.str_ko_direction_err);    					
						}
					}, 500);
				}
			}else if(!keyReceived){
				Logger.debug("checkKeyTestResult:2222222222222222222222");
				// Request code 0: a "1" result restarts the check; any other result shows a second
				// dialog, whose "1" result opens Bluetooth settings.
				showDialog(this.getResources().getString(R.string.str_key_detect_no_key_a), this.getResources().getString(R.string.str_button_haspress), this.getResources().getString(R.string.str_button_tryagain), null, 0);
				EventReporter.reportEvent(115,"");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						warningText.setText(R.string.str_receive_no_key);
					}
				}, 500);
			}else {
				Logger.debug("");
				resetCheck();
				return;
			}
			Logger.debug("");
			// Clears the flags after a verdict so a late key or touch cannot count toward the next
			// round.
			resetKeyState();
		}
	}
	/**
	 * Type 0 shows the gamepad views, type 1 only the keyboard/mouse views, and type 2 only the
	 * gamepad views for codes 4, 5, 10, 12 and 0xf0; any other type leaves every view hidden.
	 * kmViewMap must already be filled by initViews, or get() returns null here.
	 */
	private void updateKeyViewVisibility() {
		for (int i = 0; i < allKeyViews.size(); i++) {
			allKeyViews.get(i).setVisibility(View.GONE);
		}
		if (AppSettings.peripheralType == 0) {
			for (int i = 0; i < allKeyViews.size(); i++) {
				allKeyViews.get(i).setVisibility(View.VISIBLE);
			}
			kmViewMap.get(26).setVisibility(View.GONE);
			kmViewMap.get(4).setVisibility(View.GONE);
			kmViewMap.get(22).setVisibility(View.GONE);
			kmViewMap.get(7).setVisibility(View.GONE);
			kmViewMap.get(100).setVisibility(View.GONE);
			kmViewMap.get(102).setVisibility(View.GONE);
			kmViewMap.get(101).setVisibility(View.GONE);
			kmViewMap.get(104).setVisibility(View.GONE);
		} else if (AppSettings.peripheralType == 1) {
			kmViewMap.get(26).setVisibility(View.VISIBLE);
			kmViewMap.get(4).setVisibility(View.VISIBLE);
			kmViewMap.get(22).setVisibility(View.VISIBLE);
			kmViewMap.get(7).setVisibility(View.VISIBLE);
			kmViewMap.get(100).setVisibility(View.VISIBLE);
			kmViewMap.get(102).setVisibility(View.VISIBLE);
			kmViewMap.get(101).setVisibility(View.VISIBLE);
			kmViewMap.get(104).setVisibility(View.VISIBLE);
		} else if (AppSettings.peripheralType == 2) {
			for (int i = 0; i < allKeyViews.size(); i++) {
				if (allKeyViews.get(i) == keyViewMap.get(4)
						|| allKeyViews.get(i) == keyViewMap.get(5)
						|| allKeyViews.get(i) == keyViewMap.get(10)
						|| allKeyViews.get(i) == keyViewMap.get(12)
						|| allKeyViews.get(i) == keyViewMap.get(0xf0)) {
					allKeyViews.get(i).setVisibility(View.VISIBLE);
				}
			}
			kmViewMap.get(26).setVisibility(View.GONE);
			kmViewMap.get(4).setVisibility(View.GONE);
			kmViewMap.get(22).setVisibility(View.GONE);
			kmViewMap.get(7).setVisibility(View.GONE);
			kmViewMap.get(100).setVisibility(View.GONE);
			kmViewMap.get(102).setVisibility(View.GONE);
			kmViewMap.get(101).setVisibility(View.GONE);
			kmViewMap.get(104).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each later match replaces the text chosen earlier, so the gesture-navigation text takes
	 * precedence. Request code 8 with a "1" result opens system settings and restarts the check.
	 */
	private void showDirectionError(){
		AppHelper.sendFloatingAction("Event_MappingTestFail_To_Remote");
		String text=this.getResources().getString(R.string.str_key_detect_direction_err);
		if(Build.MODEL.contains("ONEPLUS A6000")){
			text="按键映射出现异常，请前往手机设置>>显示>>全屏应用显示方式，点击飞智游戏厅和游戏，选择【全屏模式】。";
		}
		if(Build.MODEL.contains("vivo X21")){
			text="";
		}
		if(SystemCheck.hasGestureNavigation()){
			text="按键映射出现异常，请前往手机设置：\n1. 手机设置>>系统导航>>导航手势>>导航手势样式>>关闭显示手势操作区域；\n2. 手机设置>>第三方应用显示比例>>飞智游戏厅>>选择全屏显示。";
		}
		showDialog(text, null, null, this.getResources().getString(R.string.str_button_iknow), 8);    				
	}
	
	/**
	 * Reuses the visible marker already tagged with this pointer id. Otherwise it claims the first
	 * hidden marker, and it returns null when all five are in use. A visible marker with no tag is
	 * skipped.
	 */
	public View findTouchPoint(int pointerId){
		for(ImageView point:touchPointViews){
			if(point.getVisibility()==View.VISIBLE){
				if(point.getTag()==null){
					continue;
				}
				int pid=(Integer)point.getTag();
				if(pid==pointerId){
					return point;
				}
			}
		}
		for(ImageView point:touchPointViews){
			if(point.getVisibility()==View.GONE){
				point.setTag(pointerId);
				point.setVisibility(View.VISIBLE);
				return point;
			}
		}
		return null;
	}
	
	public void moveTouchPoint(float x,float y,int pointerId){
		View point=findTouchPoint(pointerId);
		if(point==null){
			return;
		}
		// Shifts the marker by 20 dp so it sits over the point; at densityDpi 480 the shift is
		// 480/160*20 = 60 px.
		point.setX(x-(ScreenScale.densityDpi/160f*20));
		point.setY(y-(ScreenScale.densityDpi/160f*20));
	}
	
	/**
	 * The two int parameters receive the mapped x and y from uiHandler, not screen sizes.
	 * Visibility is refreshed first so the view moved is the one shown for the current peripheral
	 * type.
	 */
	public void highlightKey(int keyCode,int screenWidth,int screenHeight){
		updateKeyViewVisibility();
		if (AppSettings.peripheralType == 0 || AppSettings.peripheralType == 2) {
			switch(keyCode){
			case 10:
				positionView(keyViewMap.get(10), screenWidth, screenHeight);
				break;
			case 11:
				positionView(keyViewMap.get(11), screenWidth, screenHeight);
				break;
			case 12:
				positionView(keyViewMap.get(12), screenWidth, screenHeight);
				break;
			case 13:
				positionView(keyViewMap.get(13), screenWidth, screenHeight);
				break;
			case 0:
				positionView(keyViewMap.get(0), screenWidth, screenHeight);
				break;
			case 1:
				positionView(keyViewMap.get(1), screenWidth, screenHeight);
				break;
			case 2:
				positionView(keyViewMap.get(2), screenWidth, screenHeight);
				break;
			case 3:
				positionView(keyViewMap.get(3), screenWidth, screenHeight);
				break;
			case 4:
				positionView(keyViewMap.get(4), screenWidth, screenHeight);
				// Only code 4 also gets a flashing background; the cast requires
				// R.anim.anim_flashing_circle to inflate as an AnimationDrawable.
				keyViewMap.get(4).setBackgroundResource(R.anim.anim_flashing_circle);
				((AnimationDrawable)keyViewMap.get(4).getBackground()).start();
				break;
			case 5:		
				positionView(keyViewMap.get(5), screenWidth, screenHeight);
				break;
			case 7:
				positionView(keyViewMap.get(7), screenWidth, screenHeight);
				break;
			case 8:
				positionView(keyViewMap.get(8), screenWidth, screenHeight);
				break;
			case 0xf0:
				positionView(keyViewMap.get(0xf0), screenWidth, screenHeight);
				break;
			case 0xf1:	
				positionView(keyViewMap.get(0xf1), screenWidth, screenHeight);
				break;
			}
		} else if (AppSettings.peripheralType == 1) {
			switch(keyCode){
			case 26:
				positionView(kmViewMap.get(26), screenWidth, screenHeight);
				break;
			case 4:
				positionView(kmViewMap.get(4), screenWidth, screenHeight);
				kmViewMap.get(4).setBackgroundResource(R.anim.anim_flashing_square);
				((AnimationDrawable)kmViewMap.get(4).getBackground()).start();
				break;
			case 22:
				positionView(kmViewMap.get(22), screenWidth, screenHeight);
				break;
			case 7:
				positionView(kmViewMap.get(7), screenWidth, screenHeight);
				break;
			case 100:
				positionView(kmViewMap.get(100), screenWidth, screenHeight);
				break;
			case 102:
				positionView(kmViewMap.get(102), screenWidth, screenHeight);
				break;
			case 101:
				positionView(kmViewMap.get(101), screenWidth, screenHeight);
				break;
			}
		}
	}
	
	/**
	 * Hides the marker of every pointer listed in the event, including pointers still down on
	 * ACTION_POINTER_UP; those reappear on the next move. The tag -1 stops a hidden marker from
	 * matching a real pointer id.
	 */
	public void releaseTouchPoints(MotionEvent e){
		int count=e.getPointerCount();
		for (int i = 0; i < count; i++) {
			int pointerId = e.getPointerId(i);
			for(ImageView point:touchPointViews){
				if(point.getVisibility()==View.VISIBLE){
					if(point.getTag()==null){
						continue;
					}
					int pid=(Integer)point.getTag();
					if(pid==pointerId){
						point.setTag(-1);
						point.setVisibility(View.GONE);
						break;
					}
				}
			}
		}		
	}
	
	public void hideTouchPoints(){
		for(ImageView point:touchPointViews){
			point.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Centres the view on (x, y) using its current laid-out size. For example, a 100 px wide view
	 * at x = 500 gets left = 450, while a view not yet measured (width 0) has its corner placed on
	 * the point.
	 */
	public void positionView(View view,int x,int y){
		float dw=view.getWidth();
		float dh=view.getHeight();
		float left=x-dw/2.0f;
		float top=y-dh/2.0f;
		view.setX(left);
		view.setY(top);
	}
	
    /**
     * The chosen button comes back in onActivityResult under requestCode, and the "result" extra
     * is read there. Null button labels are left out of the intent.
     */
    public void showDialog(String desc, String btn_cancel, String btn_confirm, String btn_other, int requestCode) {
        Intent intent = new Intent(this.getApplicationContext(), Activity_Dialog_Horizontal.class);
        intent.putExtra("title", "");
        intent.putExtra("desc", desc);
        if (btn_cancel != null)
            intent.putExtra("cancel", btn_cancel);

        if (btn_confirm != null)
            intent.putExtra("confirm", btn_confirm);

        if (btn_other != null)
            intent.putExtra("", btn_other);

        this.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.scale_in,R.anim.scale_out);
    }
    
    /**
     * Paired with sendEndTest in onPause. Both set the shared FloatingConfig.debugMode flag and
     * broadcast to the floating service.
     */
    public void sendStartTest(){
		FloatingConfig.debugMode =true;
		Intent event = new Intent("tormeren_floating_service_event");
	    event.putExtra("action", "start_test_keymapping");
    	this.sendBroadcast(event);
    }
    
    public void sendEndTest(){
		FloatingConfig.debugMode =false;
		Intent event = new Intent("tormeren_floating_service_event");
	    event.putExtra("action", "end_test_keymapping");
    	this.sendBroadcast(event);
    }
    
    /**
     * Turned on in onCreate and off in finish().
     */
    public void setKeyEnabledBroadcast(boolean enabled){
		Intent event = new Intent("tormeren_floating_service_event");
	    event.putExtra("action", "km_enable_key_event");
	    event.putExtra("extra", enabled);
    	this.sendBroadcast(event);
    }
    
    /**
     * Turned on 500 ms after each resume and off 500 ms after each pause, and also off in
     * finish().
     */
    public void setBleFrameBroadcast(boolean enabled){
		Intent event = new Intent("tormeren_floating_service_event");
	    event.putExtra("action", "km_enable_ble_frame");
	    event.putExtra("extra", enabled);
    	this.sendBroadcast(event);
    }
    
    public void unregisterKeyReceiver(){
        try{
        	this.unregisterReceiver(keyTestReceiver);
        }catch(Exception e){
        	
        }
    }
    
	/**
	 * Clears the shared GamepadInput event list, then starts a thread that sets keyThreadStarted
	 * to true.
	 */
	public void startKeyThread(){
		GamepadInput.getInstance().events.clear();
		keyThreadStarted=false;
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					keyThreadStarted=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Returns to step 0 and starts it at once, which posts a new 10 s timeout.
	 */
	public void resetCheck(){
		Logger.debug("reset_check");
		checkStep=0;
		resetKeyState();
		runCheckStep();
	}
	
	/**
	 * Request codes: 0 no key, 5 Bluetooth prompt, 8 direction error, 10 developer options, 200
	 * three-finger screen; code 6 and unknown codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case 0:
			if (data != null && data.getIntExtra("result", -1) == 1) {
				resetCheck();
				break;
			}
			showDialog(this.getString(R.string.str_key_detect_x9e_sys), null, null, "", 5);
			break;
		case 5:
			if (data != null) {
				int type = data.getIntExtra("result", -1);
				if (type == 1) {
					this.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
				}
			}
			break;
		case 8:
			if (data != null) {
				if (data.getIntExtra("result", -1) == 1) {
					startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 9);
					resetCheck();
				}
			}
			break;
		case 10:
			if (data != null && data.getIntExtra("result", -1) == 1) {
				if ( !SystemCheck.isDeveloperModeEnabled(this)) {
					AppUtils.openDeveloperSettings(this);
				}
			}
			break;
		case 200:
			resetCheck();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.layout_back:
			finish();
			break;
		}
	}
	
	private int retryCount=0;
	private long firstKeyTime=0;
	private int lastMode=AppSettings.peripheralType;
	@Override
	public void finish() {
		super.finish();
		setKeyEnabledBroadcast(false);
		setBleFrameBroadcast(false);
		unregisterKeyReceiver();
		finished=true;
		handler.removeCallbacks(keyTimeoutRunnable);
		handler.removeCallbacks(countdownRunnable);
	}

	@Override
	protected void onDestroy() {
		unregisterKeyReceiver();
		super.onDestroy();
	}
	
	/**
	 * Step 0 arms waiting and the 10 s timeout, steps 4 and 6 arm their swipe flag and countdown,
	 * and step 10 moves to the end state 11; 11 and any other value do nothing.
	 */
	public void runCheckStep(){
		switch (checkStep) {
		case 0:
			waitingForKey=true;
			firstKeyTime=System.currentTimeMillis();
			warningText.setText("");
			handler.postDelayed(keyTimeoutRunnable, 10000);
			break;
		case 4:
			Logger.debug("startCheckThreeKeys_UP");
			waitingUpSwipe=true;
			warningText.setText("开始检测三指上滑截屏");
			postUpSwipeCheck();
			break;
		case 6:
			Logger.debug("startCheckThreeKeys_Down");
			waitingDownSwipe=true;
			warningText.setText("开始检测三指下滑截屏");
			postDownSwipeCheck();
			break;
		case 10:
			warningText.setText("");
			checkStep=11;
			break;

		default:
			break;
		}
	}
	
	/**
	 * Called when the peripheral type changes, so the views for the new device are shown before
	 * the check restarts at step 0.
	 */
	public void restartAll() {
		Logger.debug("reStartAll");
		updateKeyViewVisibility();
		startKeyThread();
		resetCheck();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
	    // The views must exist before the receiver is registered, because onKeyReceived writes to
	    // keyValueText; key events are enabled only after registration.
	    setContentView(R.layout.activity_gamepad_test_keymapping);
	    initViews();
	    
	    registerKeyReceiver();
	    
	    setKeyEnabledBroadcast(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// paused is read by delayHandler; BLE frames stop 500 ms after the test-end broadcast.
		paused=true;
		sendEndTest();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setBleFrameBroadcast(false);
			}
		}, 500);
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		// The listener is set on every resume, before the connection checks, so onEvent can reach
		// this activity.
		FZApplication.getInstance().setListener((AppEventListener)this);		
		// Closes the activity unless connectState is 1 or when ActivityMotionelf has no instance.
		if (AppSettings.connectState!= 1) {
			finish();			
			return;
		}
		if(ActivityMotionelf.getInstance()==null){			
			finish();
			return;
		}else{
			FingerTouchHelper.check(this);
		}
		sendStartTest();
		hideTouchPoints();		
		paused=false;
		if(firstResume){
			firstResume=false;
			startKeyThread();
			resetCheck();
		}
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setBleFrameBroadcast(true);
			}
		}, 500);
	}
	
	/**
	 * At step 0, a real touch before any mapped touch sets untouched, and one after a mapped touch
	 * clears it; this decides between the retry and success branches of checkKeyTestResult. Every
	 * pointer is then mirrored onto a marker.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(touched==false && checkStep==0){
			untouched=true;
		}
		if(touched==true && checkStep==0){
			untouched=false;
		}
		int pointerCount=e.getPointerCount();
		switch(e.getAction()&MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_POINTER_DOWN:
				for (int i = 0; i < pointerCount; i++) {
					int pointerId = e.getPointerId(i);
					moveTouchPoint((int) e.getX(i), (int) e.getY(i), pointerId);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				releaseTouchPoints(e);
				break;
			}				
		return super.onTouchEvent(e);
	}	
}
