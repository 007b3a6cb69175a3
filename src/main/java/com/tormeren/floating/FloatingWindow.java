/*
 * Runs the in-game overlay for key mapping as an Android service. Start commands carry an integer
 * "type" that updates the shared static state in FloatingConfig and AppSettings and then signals
 * startHandler or menuHandler. Foreground changes go through onForegroundChanged, which finds the
 * package's key map locally or requests it from the cloud, and end in handleStatus, which shows or
 * closes the overlay and reports the launch. Menu, panel and window events come back as Message
 * codes: handleMessage dispatches them, and the small nested handlers close or refresh the windows
 * that own them. The static instance ties these nested classes, the minute-tick worker thread and
 * the two broadcast receivers back to one live service.
 */
package com.tormeren.floating;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import com.android.motionelf.KeymappingUtils;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.EventReporter;
import com.tormeren.config2.Logger;
import com.tormeren.config2.ServerUrls;
import com.tormeren.config.ConfigBundle;
import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigStore;
import com.tormeren.floating.newlayout.ConfigImportWindow;
import com.tormeren.floating.newlayout.FloatingMappingIcon;
import com.tormeren.floating.newlayout.FloatingSettingConfig;
import com.tormeren.floating.newlayout.SaveAsDialog;
import com.game.motionelf.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingWindow extends Service {
	String pendingPackage;

	/**
	 * Holds the last package that recordPeriodEvents counted for the floating-app event, so each
	 * package counts once per switch and not on every minute tick.
	 */
	private String lastTimedGame = "";
	/**
	 * Holds the last package counted for the all-apps event; it is tracked apart from
	 * lastTimedGame because that event fires for every package.
	 */
	private String lastTimedPackage = "";
	/**
	 * Set in onCreate and cleared in onDestroy and shutdown; WorkerThread stops once this no
	 * longer equals its own service, and loadDeviceState and several windows reach the service
	 * through it.
	 */
	public  static FloatingWindow instance    = null;
	/**
	 * enqueueToast creates this on demand, and ToastQueueHandler sets it back to null on message
	 * 0, so the next toast builds and attaches a new queue.
	 */
	public  static ToastQueue toastQueue      = null;
	public  static Handler     toastHandler   = new ToastQueueHandler();

	/**
	 * Each window field below is null until it is first built; the matching close method dismisses
	 * the window and resets the field, and the show methods test for null to choose between
	 * reusing and creating.
	 */
	private MainIconWindow mainIconWindow = null;
	private FloatingMappingIcon floatingMappingIcon = null;
	FloatingMenu floatingMenu = null;
	private FloatingSettingConfig floatingSettingConfig = null;
	ConfigImportWindow configImportWindow = null;
	private SaveAsDialog saveAsDialog = null;
	private GameStrategyWindow strategyWindow = null;
	private ConfigPanelWindow configPanel = null;
	private ToolPanelWindow toolPanel = null;
    /**
     * While this task runs, isMenuShowing reports true, so the floating menu cannot open over the
     * first-game save flow.
     */
    private ProfileSaveTask profileSaveTask = null;
    /**
     * Copied from the "pid" extra of most start commands; reportBehavior adds it to every report
     * as the "[pid:...]" tag.
     */
    public String pid = "";
    public boolean forceReload = false;

	int statusCode = 0;
    
	/**
	 * handleStatus reads and clears pendingStart and pendingStop once each, so each flag affects
	 * only the next status update.
	 */
	boolean pendingStart = false;
    boolean pendingStop = false;
    boolean keepFloating = false;
    
    /**
     * handleStatus passes this to reportBehavior as the event code; it stays -1 until
     * onForegroundChanged first runs, and -1 still passes the "<= 5" check and is reported as
     * "UNK".
     */
    private int lastEvent = -1;
	/**
	 * onStartCommand sends message 0 or 1 here to start or restart the overlay after it has
	 * updated the package and connection state.
	 */
	public Handler startHandler = new FloatingWindowHandler(this);

	/**
	 * Created in onCreate before initService, so getRequestQueue returns null until onCreate has
	 * run.
	 */
	private RequestQueue requestQueue = null;
	
	/**
	 * Receives each raw byte payload that gamepadReceiver takes from a "ble_row_data" broadcast;
	 * with no callback set, the payload is only kept in pendingBytes.
	 */
	DataCallback dataCallback = null;
	
	/**
	 * @param isStart 如果游戏启动那么为true，否则表示菜单中配置修改
	 */
	private void checkFloatingAppConfig(final Boolean isStart){
		
		// The request cache has three states per package: no entry means nothing has been fetched
		// yet, "" means the server had no strategy, and any other value is the config id to apply.
		String floatingConfigId = (String) AppConfig.requestCache.get(FloatingConfig.mode);
		if(floatingConfigId != null){
			// With no strategy, a game start shows only the first-game save guide, and a menu
			// request opens a fixed page in the tool panel.
			if(floatingConfigId.equals("")){
				if(isStart){
					boolean firstGameStart = AppHelper.isFirstGameStart();
					if(firstGameStart){
						saveProfile(2);
					}
				}else {
					sendToolEvent("http://www.vendor.example/a/u.php?u=1509524343&hidden=1");
				}
			}else {
				applyFloatingConfig(floatingConfigId, isStart);
			}
		}else {
			//发起配置获取请求
			JSONObject postData = new JSONObject();
			try {
				postData.put("pkgname", FloatingConfig.mode);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// The JSON text is appended to the URL prefix unchanged, for example
			// {"pkgname":"<package>"}, and the POST carries no body because the body argument is
			// null.
			String url = ServerUrls.strategyUrlPrefix + postData.toString();
			JsonObjectRequest jor = new JsonObjectRequest(Method.POST, url, (JSONObject) null, new ConfigResponseListener(this,isStart),new ConfigErrorListener(this,isStart));
			instance.getRequestQueue().add(jor);
		}
		
	}
	

	/**
	 * Applies a cached strategy config. On a game start, the first game start shows the save guide
	 * and later starts show the strategy window a limited number of times. A menu request always
	 * shows the window.
	 */
	private void applyFloatingConfig(String configId, Boolean isStart){
			if(isStart){
				boolean firstGameStart = AppHelper.isFirstGameStart();
				if(firstGameStart){
					saveProfile(2);
				}else {
					// The counter goes up before it is read, so the comparison uses the new value;
					// once the stored count reaches 4 the window no longer appears on game start.
					AppHelper.incrementStrategyCount(FloatingConfig.mode);
					if(AppHelper.getStrategyCount(FloatingConfig.mode) < 4 ){
						showStrategyWindow(configId);
						EventReporter.reportEvent(10001, AppConfig.appContext.getString(R.string.str_lib_text_278));
						Handler handler = new Handler();
						// Runs 500 ms after the window is shown and hides the mapping icon, which
						// the window would otherwise cover.
						handler.postDelayed(new StartStrategyRunnable(this), 500);
					}
				}
			}else {
				showStrategyWindow(configId);
				EventReporter.reportEvent(10001, AppConfig.appContext.getString(R.string.str_lib_text_279));
				Handler handler = new Handler();
				// The menu path also hides the floating menu after the delay, because the request
				// came from that menu.
				handler.postDelayed(new MenuStrategyRunnable(this), 500);
			}
		
	}
	
	
	
    /**
     * Receives the result of a config load or of a foreground change: true shows and refreshes the
     * overlay, false closes it. Either way it reports the launch.
     */
    void handleStatus(boolean state) {
		// Clearing the guard here lets the next onForegroundChanged call start a new load; until
		// handleStatus runs, onForegroundChanged returns early.
		switchingGame = false;
		
		Logger.info("RRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR");
        String mCurPkgName = FloatingConfig.mode;
        
        if ((!state)) {
        	keepFloating = false;
	        // Closes every overlay window, the menu and the panels, and clears debugMode as part
	        // of that.
	        closeFloatingWindow();
        } else {
        	// Mapping resumes before the icon refresh, so the icon reflects a running mapping.
        	AppHelper.sendResumeMapping();
        	
        	refreshMappingIcon();
        	if (pendingStart) {
                pendingStart = false;
	
                if (!FloatingConfig.isTestMode()) {
                    // After a config change the main icon is shown 200 ms later through
                    // postConfigReload, and the strategy check then runs as a game start. The flag
                    // is cleared first so that it cannot trigger again.
                    if (AppConfig.configChanged) {
                        postConfigReload();
						EventReporter.reportEvent(118, AppConfig.appContext.getString(R.string.str_lib_text_286) + FloatingConfig.mode);

						AppConfig.configChanged = false;
	
						reloadConfig(mCurPkgName);
					} else {
						showMainIcon();
						EventReporter.reportEvent(118, AppConfig.appContext.getString(R.string.str_lib_text_287) + FloatingConfig.mode);
                    }
                }
            } else if (pendingStop) {
                pendingStop = false;
                showMainIcon();
            }
	
			// The key-mapping test package always gets the mapping icon, whether or not a panel or
			// the refresh flag would show it.
			if (mCurPkgName.equals(KeymappingUtils.keymappingTestName)) {
				showMappingIcon();
            }		
        }
        
        // Runs for both states, so both a close and a start are reported with the last foreground
        // event code.
        reportBehavior(state,mCurPkgName,lastEvent);
    }
    
    /**
    * 上报用户行为数据
    * @param launch_iscfg
    * @param launchPkg
    * @param event 事件类型
    */
    final void reportBehavior(boolean launch_iscfg,String launchPkg,int event){
        // Only event codes up to 5 are sent. Both branches build the same strings, except that
        // code 0 reads "GAM" when the config flag is set and "APP" otherwise. Example: code 2,
        // connected type-1 device named K in work mode 1, pid 7, package p labelled Game gives
        // "COF_[state:K_rem]_[pid:7]" and "Game[p]".
        final int THRESHOLD = 5;
        if (event <= THRESHOLD) {
            if (launch_iscfg) {
                String appName = AppHelper.getAppLabel(this, launchPkg);
                String event_str = "UNK";
                switch (event) {
                    case 0:
                        event_str = "GAM";
                        break;
                    case 1:
                        event_str = "DEV";
                        break;
                    case 2:
                        event_str = "COF";
                        break;
                    case 3:
                        event_str = "TES";
                        break;
                    case 4:
                        event_str = "STA";
                        break;
                    case 5:
                        event_str = "UPD";
                        break;
                    default:
                        break;
                }
                String tag_state = "nul";
                String device_type = "";
                // The state tag is "nul" unless the device is connected (state 1). Peripheral type
                // 0 then gives "x9", and type 1 gives the device name plus "_sys" or "_rem" for
                // work mode 0 or 1.
                if(AppSettings.connectState == 1) {
                    if(AppSettings.peripheralType == 0) {
                        tag_state = "x9";
                    }else if(AppSettings.peripheralType == 1) {
                        tag_state = AppSettings.deviceName;
                        if(AppSettings.workMode == 0) {
                            device_type = "_sys";
                        }else if(AppSettings.workMode == 1) {
                            device_type = "_rem";
                        }
                    }
                }
                tag_state = "[state:"+tag_state+device_type+"]";
                String tag_pid = "[pid:"+pid+"]";
                String tag_pkg = "[" + launchPkg + "]";
                String event_type = event_str + "_" + tag_state + "_" + tag_pid;
                String event_pkg = appName + tag_pkg;
                Logger.info( "RemoteData Lib_Request.URL_USER_BEHAVIOR iscfg="+launch_iscfg);
                // Only a configEnabled value of exactly 1 is sent as true; any other value is sent
                // as false.
                RemoteData.getInstance().reportUserBehavior(getRequestQueue(),AppSettings.deviceCount,AppSettings.configEnabled != 1 ? false : true, event_type, event_pkg);
            }else {//其余不需要配置，只上报用户行为数据
                String appName = AppHelper.getAppLabel(this, launchPkg);
                String event_str = "UNK";
                switch (event) {
                    case 0:
                        event_str = "APP";
                        break;
                    case 1:
                        event_str = "DEV";
                        break;
                    case 2:
                        event_str = "COF";
                        break;
                    case 3:
                        event_str = "TES";
                        break;
                    case 4:
                        event_str = "STA";
                        break;
                    case 5:
                        event_str = "UPD";
                        break;
                    default:
                        break;
                }
                String tag_state = "nul";
                String device_type = "";
                if(AppSettings.connectState == 1) {
                    if(AppSettings.peripheralType == 0) {
                        tag_state = "x9";
                    }else if(AppSettings.peripheralType == 1) {
                        tag_state = AppSettings.deviceName;
                        if(AppSettings.workMode == 0) {
                            device_type = "_sys";
                        }else if(AppSettings.workMode == 1) {
                            device_type = "_rem";
                        }
                    }
                }
                tag_state = "[state:"+tag_state+device_type+"]";
                String tag_pid = "[pid:"+pid+"]";
                String tag_pkg = "[" + launchPkg + "]";
                String event_type = event_str + "_" + tag_state + "_" + tag_pid;
                String event_pkg = appName + tag_pkg;
                Logger.info( "RemoteData Lib_Request.URL_USER_BEHAVIOR iscfg="+launch_iscfg);
                RemoteData.getInstance().reportUserBehavior(getRequestQueue(),AppSettings.deviceCount,AppSettings.configEnabled != 1 ? false : true, event_type, event_pkg);
            }
        }
    }
    
    /**
     * Sets the analytics library to its normal scenario type before any event is recorded;
     * initService calls it first.
     */
    private void setScenario() {
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }



	// 返回true表示有面板显示
	private boolean isAnyPanelShowing() {
		// Checks all six panels and does not stop at the first match. Callers hide the floating
		// menu or the mapping icon while any panel is up, so that neither draws over it.
		boolean showing = false;
		if (strategyWindow != null && strategyWindow.isShowing()) {
			showing = true;
		}
		if (floatingSettingConfig != null && floatingSettingConfig.isShowing()) {
			showing = true;
		}
		if (configImportWindow != null && configImportWindow.isShowing()) {
			showing = true;
		}
		if (saveAsDialog != null && saveAsDialog.isShowing()) {
			showing = true;
		}
		if (toolPanel != null && toolPanel.isShowing()) {
			showing = true;
		}
		if (configPanel != null && configPanel.isShowing()) {
			showing = true;
		}
		return showing;
	}

	// 返回true表示菜单栏不应弹出
	private boolean isMenuShowing() {
		// Debug mode counts as showing, so showFloatingMenu does nothing in debug mode or while a
		// profile save task is running.
		boolean showing = FloatingConfig.debugMode;
		if (profileSaveTask != null && profileSaveTask.isRunning()) {
			showing = true;
		}
		return showing;
	}

	/**
	 * Picks the tutorial activity by configVersion 1, 2 or 3. FLAG_ACTIVITY_NEW_TASK is required
	 * because a Service context has no task of its own to start an activity in.
	 */
	final void openTutorialActivity() {
		EventReporter.reportEvent(112, AppConfig.appContext.getString(R.string.str_lib_text_283));
		Intent tutorialIntent = new Intent();
		if ( AppConfig.configVersion == 1 ){
			tutorialIntent.setComponent(new ComponentName(AppConfig.appContext.getPackageName(), "com.tormeren.android.tutorial.flymapping.ActivityTutorialXiaoYouStep1"));
		}else if ( AppConfig.configVersion == 2 ){
			tutorialIntent.setComponent(new ComponentName(AppConfig.appContext.getPackageName(), "com.tormeren.android.tutorial.flymapping.ActivityTutorial_Wee2"));
		}else if ( AppConfig.configVersion == 3 ){
			tutorialIntent.setComponent(new ComponentName(AppConfig.appContext.getPackageName(), "com.tormeren.android.tutorial.flymapping.ActivityTutorial_Q1"));
		}
		tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(tutorialIntent);
	}

	/**
	 * 开启键位映射
	 */
	final void openMappingActivity() {
		// The authority broadcast goes out before the activity starts. With at least one device
		// counted the mapping screen opens; otherwise the mapping tutorial opens.
		Intent svc = new Intent("tormeren_gamepad_service_event");
        svc.putExtra("action", "floating_authority_on");
        sendBroadcast(svc);
        
		Intent mappingIntent = new Intent();
		if(AppSettings.deviceCount > 0){
			mappingIntent.setComponent(new ComponentName(AppConfig.appContext.getPackageName(),"com.game.motionelf.activity.ActivityMotionelf"));
		}else{
			mappingIntent.setComponent(new ComponentName(AppConfig.appContext.getPackageName(), "com.tormeren.android.tutorial.flymapping.ActivityTutorialFlymapping"));
		}

		mappingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mappingIntent);
		EventReporter.reportEvent(110, AppConfig.appContext.getString(R.string.str_lib_text_285));
	}

	/**
	 * 发送悬浮窗权限检测
	 */
	final void sendPermissionCheck() {
		// Asks the floating service, through its broadcast action, to check the overlay
		// permission; nothing here waits for the answer.
		Intent svc = new Intent("tormeren_floating_service_event");
    	svc.putExtra("action", "floating_permission_check");
        sendBroadcast(svc);
	}

    /**
     * Rejects an empty package, and rejects this app's own package unless debug mode is on. For
     * example, "" is false, the own package is true only in debug mode, and any other package is
     * true.
     */
    private boolean isValidPackage() {
    	String pkg = FloatingConfig.mode;
    	return !pkg.equals("") && (!pkg.equals(getPackageName()) || FloatingConfig.debugMode);
	}
    
    /**
     * 启动APP主页
     */
    private void startStartActivity(){
    	// Launch failures are caught and printed, so a missing home activity cannot stop the
    	// service.
    	try {
        	Intent intent = new Intent(); 
        	intent.setComponent(new ComponentName(AppConfig.appContext.getPackageName(), "com.tormeren.android.activity.Activity_Home"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * True only when a device is connected and the first ConfigItem in the list for the current
     * peripheral type (0 gamepad, 1 keyboard and mouse, 2 the v1 list) binds the given key code. A
     * missing bundle, an empty list or another type gives false.
     */
    private boolean hasButtonWithCode(int code) {
		boolean hasButton = false;
		
		if (AppSettings.deviceCount > 0 && AppSettings.connectState == 1) {
			ConfigBundle bundle = ConfigStore.getLocal(FloatingConfig.mode);
			if (bundle != null) {
				ArrayList<ConfigEntryData> list = new ArrayList<ConfigEntryData>();
				if (AppSettings.peripheralType == 0) {
					if (bundle.gamepadList.size() > 0) {
						list.addAll(((ConfigItem) bundle.gamepadList.get(0)).keys);
					}
				} else if (AppSettings.peripheralType == 1) {
					if (bundle.keydMosList.size() > 0) {
						list.addAll(((ConfigItem) bundle.keydMosList.get(0)).keys);
					}
				} else if (AppSettings.peripheralType == 2) {
					if (bundle.v1List.size() > 0) {
						list.addAll(((ConfigItem) bundle.v1List.get(0)).keys);
					}
				}
				for (int i = 0; i < list.size(); i++) {
					if (((ConfigEntryData) list.get(i)).keyCode == code) {
						hasButton = true;
						break;
					}
				}
			}
		}
		
		return hasButton;
	}
    
    /**
     * 将Toast进队列，依次显示
     * @param text
     */
    public static void enqueueToast(String text) {
		// The queue is attached once when it is created. Texts sent while it exists are only
		// queued and appear one after another.
		if(toastQueue == null){
			toastQueue = new ToastQueue(AppConfig.appContext,toastHandler);
			toastQueue.attach();
		}
		toastQueue.enqueue(text);
	}
    
	/**
	 * handleStatus calls this after a config change, so the strategy check runs as a game start;
	 * the method returns false.
	 */
	private boolean reloadConfig(String arg) {
		
		checkFloatingAppConfig(true);
		
		return false;
	}

	  /**
	   * Sends the test text to the floating service as the "extra" of a "socket_test" action.
	   */
	  final void sendSocketTest(String test) {
			Intent svc = new Intent("tormeren_floating_service_event");
	    	svc.putExtra("action", "socket_test");
	    	svc.putExtra("extra", test);
	        sendBroadcast(svc);
	}

	/**
	 * Each tutorial window is paired with a handler that it uses to report back. Handler() with no
	 * Looper binds to the thread that builds the service, and field initialisers run during
	 * construction, so these handlers run on the main thread.
	 */
	SocketTestWindow socketTestWindow  = null;
	private Handler socketTestHandler  = new SocketTestHandler(this);
	UsbDebugTutorialWindow usbDebugWindow = null;
	private Handler usbDebugHandler = new UsbDebugHandler(this);
	DevelopmentTutorialWindow developmentWindow = null;
	private Handler developmentHandler = new DevelopmentHandler(this);
	ThreeFingerTutorialWindow threeFingerWindow = null;
	private Handler threeFingerHandler = new ThreeFingerHandler(this);
	CommonTutorialWindow commonTutorialWindow = null;
	private Handler commonTutorialHandler = new CommonTutorialHandler(this);
	FloatingTutorialWindow floatingTutorialWindow = null;
	private Handler floatingTutorialHandler = new FloatingTutorialHandler(this);
	FakeConnectionWindow fakeConnectionWindow = null;
	private Handler fakeConnectionHandler = new FakeConnectionHandler(this);
	
	/**
	 * The field is reset as well as dismissed, so case 700 and FakeHandler build a fresh import
	 * window next time.
	 */
	public void closeConfigImportWindow() {
		if ( configImportWindow != null ) {
			configImportWindow.dismiss();
			configImportWindow = null;
		}
	}
	
	public void closeSaveAsDialog() {
		if ( saveAsDialog != null ) {
			saveAsDialog.dismiss();
			saveAsDialog = null;
		}
	}
	
	/**
	 * Tears down the main icon, the menu, the panels, the save task, the strategy and setting
	 * windows, the mapping icon and the import and save-as windows. The tutorial, socket-test and
	 * fake-connection windows stay open.
	 */
	public void closeFloatingWindow() {
		Logger.info("closeFloatingWindow  peripheralType:" + AppSettings.peripheralType);
		
		// Debug mode is cleared before the windows close, so isMenuShowing no longer blocks the
		// menu afterwards.
		FloatingConfig.debugMode = false;
		
		closeMainIconWindow();
		destroyFloatingMenu();

		closeConfigPanel();
		closeToolPanel();
		closeProfileSaveTask();
		closeStrategyWindow();
		closeSettingConfig();
		destroyMappingIcon();
		
		closeConfigImportWindow();
		closeSaveAsDialog();
	}
	
	public void showSocketTestWindow() {
		// The window is built hidden. SocketTestRunnable shows it right after building it.
		if ( socketTestWindow == null ) {
			socketTestWindow = new SocketTestWindow(this,socketTestHandler);
			socketTestWindow.hide();
			socketTestWindow.create();
		}
	}
	
	public void postSocketTest() {
		// Posts the work to socketTestHandler, so the window is built on that handler's thread and
		// not inside the current message.
		socketTestHandler.post(new SocketTestRunnable(this));
	}
	
	public void closeSocketTestWindow() {
		if ( socketTestWindow != null ) {
			socketTestWindow.destroy();
			socketTestWindow = null;
		}
	}
	
	/**
	 * Closes the five tutorial windows, which closeFloatingWindow leaves open.
	 */
	public void closeTutorialWindows() {
		closeFloatingTutorialWindow();
		closeUsbDebugWindow();
		closeDevelopmentWindow();
		closeThreeFingerWindow();
		closeCommonTutorialWindow();
	}
	
	public void createUsbDebugWindow() {
		if ( usbDebugWindow == null ) {
			usbDebugWindow = new UsbDebugTutorialWindow(this,usbDebugHandler);
			usbDebugWindow.create();
			usbDebugWindow.hide();
		}
	}
	
	/**
	 * Both branches end by posting the same delayed show, so a new window gets the same 500 ms
	 * before it appears as an existing one.
	 */
	public void showUsbDebugTutorial() {
		if ( usbDebugWindow != null ) {
			postUsbDebugTutorial();
		} else {
			createUsbDebugWindow();
			postUsbDebugTutorial();
		}
	}
	
	public void postUsbDebugTutorial() {
		// UsbDebugTutorialRunnable checks the field again when it runs, so a window closed during
		// the delay is not shown.
		usbDebugHandler.postDelayed(new UsbDebugTutorialRunnable(this), 500);
	}
	
	public void closeUsbDebugWindow() {
		if ( usbDebugWindow != null ) {
			usbDebugWindow.destroy();
			usbDebugWindow = null;
		}
	}
	
	public void createDevelopmentWindow() {
		if ( developmentWindow == null ) {
			developmentWindow = new DevelopmentTutorialWindow(this,developmentHandler);
			developmentWindow.create();
			developmentWindow.hide();
		}
	}
	
	public void showDevelopmentTutorial() {
		if ( developmentWindow != null ) {
			postDevelopmentTutorial();
		} else {
			createDevelopmentWindow();
			postDevelopmentTutorial();
		}
	}
	
	public void postDevelopmentTutorial() {
		// If the window is not there, nothing is posted.
		if ( developmentWindow != null ) {
			developmentHandler.postDelayed(new DevelopmentTutorialRunnable(this), 500);
		}
	}

	public void closeDevelopmentWindow() {
		if ( developmentWindow != null ) {
			developmentWindow.destroy();
			developmentWindow = null;
		}
	}
	
	public void createThreeFingerWindow() {
		if ( threeFingerWindow == null ) {
			threeFingerWindow = new ThreeFingerTutorialWindow(this,threeFingerHandler);
			threeFingerWindow.create();
			threeFingerWindow.hide();
		}
	}
	
	public void showThreeFingerTutorial() {
		if ( threeFingerWindow != null ) {
			postThreeFingerTutorial();
		} else {
			createThreeFingerWindow();
			postThreeFingerTutorial();
		}
	}
	
	public void postThreeFingerTutorial() {
		if ( threeFingerWindow != null ) {
			threeFingerHandler.postDelayed(new ThreeFingerTutorialRunnable(this), 500);
		}
	}
	
	public void closeThreeFingerWindow() {
		if ( threeFingerWindow != null ) {
			threeFingerWindow.destroy();
			threeFingerWindow = null;
		}
	}
	
	
	public void createCommonTutorialWindow() {
		if ( commonTutorialWindow == null ) {
			commonTutorialWindow = new CommonTutorialWindow(this,commonTutorialHandler);
			commonTutorialWindow.create();
			commonTutorialWindow.hide();
		}
	}
	
	/**
	 * A new window is shown through NewCommonTutorialRunnable, which adds nothing to
	 * CommonTutorialRunnable, so both branches show the window after 500 ms.
	 */
	public void showCommonTutorial() {
		if ( commonTutorialWindow != null ) {
			 commonTutorialHandler.postDelayed(new CommonTutorialRunnable(this), 500);
		} else {
			 createCommonTutorialWindow();
			 commonTutorialHandler.postDelayed(new NewCommonTutorialRunnable(this), 500);
		}
	}

	public void closeCommonTutorialWindow() {
		if ( commonTutorialWindow != null ) {
			commonTutorialWindow.destroy();
			commonTutorialWindow = null;
		}
	}
	
	public void showFloatingTutorial() {
		if ( floatingTutorialWindow != null ) {
			postFloatingTutorial();
		} else {
			createFloatingTutorialWindow();
			postFloatingTutorial();
		}
	}
	
	public void createFloatingTutorialWindow() {
		// Unlike the other tutorial windows, this one is hidden before create() is called.
		if ( floatingTutorialWindow == null ) {
			floatingTutorialWindow = new FloatingTutorialWindow(this,floatingTutorialHandler);
			floatingTutorialWindow.hide();
			floatingTutorialWindow.create();
		}
	}
	
	public void postFloatingTutorial() {
		floatingTutorialHandler.postDelayed(new FloatingTutorialRunnable(this), 500);
	}

	public void closeFloatingTutorialWindow() {
		if ( floatingTutorialWindow != null ) {
			floatingTutorialWindow.destroy();
			floatingTutorialWindow = null;
		}
	}
	
	public void requestWindowChange() {
		// Sends a window-change request to the floating service; onCreate calls it once setup is
		// done.
		Intent svc = new Intent("tormeren_floating_service_event");
    	svc.putExtra("action", "fw_request_change");
        sendBroadcast(svc);
	}

	/**
	 * 保存键位映射配置
	 * 
	 * @param peripheralType
	 */
	public void saveProfile(int peripheralType) {
		// The mapping icon is hidden first so that it does not draw over the save guide. The task
		// is built on first use, and DeviceHandler later receives its result code 2 or 21.
		hideMappingIcon();
        if (profileSaveTask != null) {
        	profileSaveTask.save(peripheralType);
        } else {
            createProfileSaveTask();
            profileSaveTask.save(peripheralType);
        }
	}
	
	/**
	 * Dispatches menu and overlay message codes. MenuHandler forwards them here, onStartCommand
	 * sends them through menuHandler, and case 14 calls back into case 6.
	 */
	public void handleMessage(int type,Object arg){
		switch(type) {
			case 6: {
				// When the current key map binds the checked key code (59 for peripheral type 1, 6
				// otherwise), the press is left to the mapping and the menu is not touched.
				if(hasButtonWithCode(AppSettings.peripheralType == 1 ? 59 : 6)) {
					break;
				}
				// While any panel is open, this message hides the menu instead of showing it.
				if(this.isAnyPanelShowing()) {
					hideFloatingMenu();
				}else if(isValidPackage()){
					if(floatingMenu != null) {
						floatingMenu.show();
					}else {
						showFloatingMenu();
					}
				}
			}
            break;
			case 14: {
					// Peripheral type 2 sends non-menu presses through case 6 unless code 14
					// itself is bound. For example, a null arg on type 2 with nothing bound at 14
					// toggles the menu path, not the mapping icon.
					boolean isMenuMessage = arg != null && arg instanceof String && ((String)arg).equals("menu_show_hide");
					if(AppSettings.peripheralType == 2 && !isMenuMessage) {
						if(!hasButtonWithCode(14)) {
							handleMessage(6,arg);
						}
						break;
					}
					// A null arg comes from menuHandler.sendEmptyMessage(14), which start command
					// type 5 sends. If the matching key is bound, that press is left to the
					// mapping.
					if(arg == null && hasButtonWithCode(AppSettings.peripheralType == 1 ? 58 : 14)) {
						break;
					}
					if (isAnyPanelShowing()) {
						hideMappingIcon();
					}else if (floatingMappingIcon != null) {
							floatingMappingIcon.toggleVisibility();
					} else {
						// No icon exists yet, so the refresh flag is set first; without it
						// refreshMappingIcon would not create the icon.
						FloatingConfig.needRefresh = true;	//游戏内手动开关浮窗时，需要显示悬浮窗图标表示键位映射开启
						refreshMappingIcon();
					}
			}
			break;
			case 99: {
					
					if(isValidPackage() && floatingMenu != null){
						floatingMenu.hide();
					}
			}
			break;
			case 100: {
					// Debug mode ignores this message completely. Otherwise the menu is re-shown
					// before the menu-side strategy check runs.
					if(!FloatingConfig.debugMode){
						if(isValidPackage() && floatingMenu != null){
							floatingMenu.show();
						}
						openFloatingAppConfig();
					}
			}
			break;
			// 300 also hides the floating menu before opening the setting editor; 200 only opens
			// the editor.
			case 300: {
				hideFloatingMenu();
				showSettingConfig();
			}
			break;
			case 200: {
				showSettingConfig();
			}
			break;
			case 400: {
				
				// The hint text depends on the peripheral type and, for type 0, on whether the
				// device name or the last profile passes isWeeDevice. Other types show no hint.
				if(AppSettings.peripheralType == 0) {
					if ((!FloatingConfig.isWeeDevice(AppSettings.deviceName) && !FloatingConfig.isWeeDevice(FloatingConfig.lastProfile))) {
						showToast(getResources().getString(R.string.str_hint_thumbl));
					} else {
						showToast(getResources().getString(R.string.str_hint_thumbl_wee));
					}
				}else if(AppSettings.peripheralType == 1) {
					showToast(getResources().getString(R.string.str_lib_text_422));
				}
			}
			break;//屏幕提示
			case 500: {
				// The arg is the "device" extra that onStartCommand type 7 forwards.
				String mCurPkgName = (String)arg;
				showFakeConnectionWindow(mCurPkgName);
			}
			break;
			case 600: {
				 // Unlocks, opens a fixed page in the tool panel and hides the mapping icon; case
				 // 800 sets the lock again.
				 FloatingConfig.isLocked = false;
	             sendToolEvent("http://www.vendor.example/a/u.php?u=GsqXPPR797X");
	             hideMappingIcon();
			}
			break;
			case 601: {
				 postSocketTest();
			}
			break;
			case 700: {
				ConfigBundle bundle = ConfigStore.getLocal(FloatingConfig.mode);
				// A bundle with modify 1 opens the save-as dialog with the first ConfigItem for
				// the current peripheral type. If that list is empty the dialog gets an empty
				// ConfigItem. Any other bundle opens the import window.
				boolean isTemp = (bundle != null && bundle.modify == 1);
				if(isTemp){
					//当前游戏配置是通用配置则显示另存为对话框
					ConfigItem item = new ConfigItem();
					if (AppSettings.peripheralType == 0) {
						if (bundle.gamepadList.size() > 0) {
							item = (ConfigItem) bundle.gamepadList.get(0);
						}
					} else if (AppSettings.peripheralType == 1) {
						if (bundle.keydMosList.size() > 0) {
							item = (ConfigItem) bundle.keydMosList.get(0);
						}
					} else if (AppSettings.peripheralType == 2) {
						if (bundle.v1List.size() > 0) {
							item = (ConfigItem) bundle.v1List.get(0);
						}
					}
					// An open dialog is dismissed before the field is replaced, so only one dialog
					// stays on screen.
					if(saveAsDialog != null){
						saveAsDialog.dismiss();
					}
					saveAsDialog = new SaveAsDialog(instance, saveAsHandler, item,1);
				}else {
					if(configImportWindow != null){
						configImportWindow.dismiss();
					}
					configImportWindow = new ConfigImportWindow(instance,importHandler);
				}
				hideMappingIcon();
				hideFloatingMenu();
			}
			break;//导出配置对话框显示
			case 800: {
				if (!FloatingConfig.debugMode) {
					FloatingConfig.isLocked = true;
					// The page index is one-based. For example, selectedIndex 2 loads page 3, and
					// the index is then reset to 0 for the next request.
					sendToolEvent(String.format("http://next.vendor.example/static/wzry/?help=%d", FloatingConfig.selectedIndex + 1));
					hideMappingIcon();
					FloatingConfig.selectedIndex = 0;
				}
			}
			break;
			// 1000 hides the menu and main icon and then refreshes the mapping icon; 1001 hides
			// the mapping icon as well.
			case 1000: {
				if(floatingMenu != null){
					floatingMenu.hide();
				}
				if(mainIconWindow != null){
					mainIconWindow.hideView();
				}
				refreshMappingIcon();
			}
			break;
			case 1001: {
				if(floatingMenu != null){
					floatingMenu.hide();
				}
				if(mainIconWindow != null){
					mainIconWindow.hideView();
				}
			instance.hideMappingIcon();
			}
			break;
			case 1003: {
				openFloatingAppConfig();
			}
			break;
			case 2000: {
				String filter = (String)arg;
				// A null filter is ignored, so the config panel is neither created nor sent an
				// empty event.
				if(filter != null){
					dispatchPanelEvent(filter);
				}
			}
			break;
			
		}
		
	}

	public void onForegroundChanged(int event, String pkg) {
		// The event code is stored before the early return, so the next handleStatus report uses
		// it even for the two ignored service packages.
		lastEvent = event;
		if (pkg.contains("com.google.android.gms") || pkg.contains("com.xiaomi.gamecenter.sdk.service"))
			return;

        FloatingConfig.isOverlayVisible = false;
        
        // Launching needs at least one device and a foreground package other than this app.
        boolean launch = (AppSettings.deviceCount > 0);
        // 本应用在前台时不启动映射
        if (getPackageName().equals(pkg)) {
            launch = false;
        }
		
		if (launch && AppSettings.connectState == 1) {
        	
        	// In debug mode the local test key map is loaded, and TickHandler passes its result to
        	// handleStatus; the switch guard is not set on this path.
        	if(FloatingConfig.debugMode) {
            	AppConfig.fetchInBackground(AppConfig.localTestFileName,tickHandler);
            	return;
            }
        	
        	// The guard stays set until handleStatus clears it, so repeated foreground events do
        	// not start overlapping loads.
        	if(switchingGame) {
        		return;
        	}
    		switchingGame = true;
        	Logger.info("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ");
        	ConfigBundle bundle = ConfigStore.getLocal(FloatingConfig.mode);
        	if(bundle != null){
        		
        		// A bundle without entries for the current peripheral type sends message 1 to
        		// configLoadHandler. A bundle with entries goes straight to handleStatus(true),
        		// which also happens when the type is not 0, 1 or 2.
        		if (bundle.gamepadList.size() == 0 && AppSettings.peripheralType == 0) {
        			configLoadHandler.sendEmptyMessage(1);
        		} else if (bundle.keydMosList.size() == 0 && AppSettings.peripheralType == 1) {
        			configLoadHandler.sendEmptyMessage(1);
        		} else if (bundle.v1List.size() == 0 && AppSettings.peripheralType == 2) {
        			configLoadHandler.sendEmptyMessage(1);
        		}else {
        			handleStatus(true);
        		}
        	}else {
        		// With no local bundle, the cloud load runs asynchronously and reports to
        		// configLoadHandler.
        		ConfigStore.loadCloudAsync(ConfigStore.toLocalName(FloatingConfig.mode),configLoadHandler);
        	}
		} else {
			// Not launching, or not connected, closes the overlay through handleStatus(false).
			handleStatus(false);
		}
	}

	public void setDataCallback(DataCallback dataCallback) {
		this.dataCallback = dataCallback;
	}
	
	public void sendToolEvent(String config){
		// Builds and shows the tool panel on first use, then loads the given page into it.
		if (toolPanel != null) {
			toolPanel.loadUrl(config);
		}else{
			createToolPanel();
			toolPanel.loadUrl(config);
		}
	}

	
	public void openFloatingAppConfig() {
		// Runs the strategy check as a menu request; a missing strategy then opens a tool panel
		// page and not the save guide.
		checkFloatingAppConfig(false);
	}

	public void openStartActivity() {
		if(!FloatingConfig.debugMode){
			startStartActivity();
		}
		
	}

	public void shutdown() {
		// The instance is cleared first, so WorkerThread exits at its next tick. Windows close
		// before the receivers are unregistered and the service stops itself.
		instance = null;
		closeFloatingWindow();
		unregisterReceivers();
		this.stopSelf();
	}

	public void startWorkerThread() {
		Thread thread = new WorkerThread(this);
		thread.start();
	}

	public void recordPeriodEvents(){
		// TimerHandler calls this once a minute. Each event fires only when the package differs
		// from the last one counted. For example, three ticks on A give one event, and A, then B,
		// then A again gives three.
		if (FloatingConfig.mode != null && !FloatingConfig.mode.equals("")) {
			if (!FloatingConfig.mode.equals(lastTimedGame)) {
				// 飞翼平台游戏次数
				if (AppConfig.isFloatingAppPackage(FloatingConfig.mode)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("name", FloatingConfig.mode);
					// The device fields are joined with "%", and the hour of day (0 to 23) is sent
					// as the time.
					params.put("box", Build.PRODUCT + "%" + Build.MODEL + "%" + Build.MANUFACTURER);
					Calendar c = Calendar.getInstance();
					params.put("time", String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
					MobclickAgent.onEvent(this, "PeriodTimeGame", params);
				}

				lastTimedGame = FloatingConfig.mode;
			}
			//所有App次数
			if (!FloatingConfig.mode.equals(lastTimedPackage)) {
				lastTimedPackage = FloatingConfig.mode;
				MobclickAgent.onEvent(this, "PeriodTimeAll", FloatingConfig.mode);
			}
		}
	}

	public void registerReceivers() {
		// From Android 13 the receivers are registered as not exported, so broadcasts from other
		// apps are not delivered to them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(serverReceiver, new IntentFilter("tormeren_floating_server_event"), Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(gamepadReceiver, new IntentFilter("tormeren_gamepad_service_event"), Context.RECEIVER_NOT_EXPORTED);
			return;
		}
        registerReceiver(serverReceiver, new IntentFilter("tormeren_floating_server_event"));
    	registerReceiver(gamepadReceiver, new IntentFilter("tormeren_gamepad_service_event"));
	}

	public void unregisterReceivers() {
		// Must follow registerReceivers once; Android throws IllegalArgumentException when a
		// receiver that is not registered is unregistered.
		unregisterReceiver(serverReceiver);
		unregisterReceiver(gamepadReceiver);
	}

	public void syncDeviceConfig() {
		// A connected type-0 device sets real, and a connected type-1 device sets cfg; when not
		// connected both stay false. The sync is then reported as event 4 ("STA") with the config
		// flag off.
		boolean real = false;
		boolean cfg = false;
		if(AppSettings.connectState == 1){
        	if(AppSettings.peripheralType == 0){
        		real = true;
        		cfg = false;
        	}else if(AppSettings.peripheralType == 1){
        		real = false;
        		cfg = true;
        	}
        }
		AppHelper.uploadDeviceInfo(requestQueue, true, 2, real, false, false, cfg, this, true);
		reportBehavior(false,FloatingConfig.mode,4);
	}
	
	public void dispatchPanelEvent(String filter){
		// The config panel is built on first use and receives the filter; the mapping icon is
		// hidden so it does not cover the panel.
		if(configPanel != null){
			configPanel.dispatchEvent(filter);
		}else {
			createConfigPanel();
			configPanel.dispatchEvent(filter);
		}
		hideMappingIcon();
	}
	
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
	
	public void showStrategyWindow(String config) {
		// An existing window is shown again with the config it was built with; only a new window
		// takes the config argument.
		if (strategyWindow != null) {
			strategyWindow.show();
		} else {
			strategyWindow = new GameStrategyWindow(FloatingWindow.instance, config,strategyHandler);
		}
	}

	public void initService() {
		// The analytics scenario and the reporting helper are set up before the receivers and the
		// worker thread start, since both can lead to reports.
		setScenario();
		RemoteData.getInstance().init(this);
		registerReceivers();
		startWorkerThread();
	}

	public void showFakeConnectionWindow(String mCurPkgName) {
		// Only the first call creates the window and its toast. Later calls do nothing until
		// FakeConnectionHandler message 0 clears the field.
		if (fakeConnectionWindow == null) {
			fakeConnectionWindow = new FakeConnectionWindow(this, fakeConnectionHandler, mCurPkgName);
			fakeConnectionWindow.showToast(getResources().getString(R.string.str_floating_fake_tips));
		}
	}

	public void createMainIconWindow() {
		if (mainIconWindow == null) {
			// stateHandler receives message 0 when the icon is tapped and opens the floating menu.
			mainIconWindow = new MainIconWindow(this,stateHandler);
			mainIconWindow.show();
		}
	}
	
	/**
	 * showToast passes the text through this handler, so enqueueToast runs on the handler's thread
	 * whatever thread called showToast.
	 */
	private Handler toastDisplayHandler = new ToastDisplayHandler(this);
	
	public void showToast(String msg) {
		Message m = new Message();
		m.obj = msg;
		toastDisplayHandler.sendMessage(m);
	}

	public void showMainIcon() {
		// Test mode never shows the main icon. Otherwise the window is created and shown the first
		// time, and only re-shown after that.
		if (!FloatingConfig.isTestMode()) {
			if (mainIconWindow == null) {
				createMainIconWindow();
            }else {
            	mainIconWindow.showView();
            }
		}
	}

	public void hideMainIcon() {
		if (mainIconWindow != null) {
			mainIconWindow.hideView();
		}
	}

	/**
	 * Unlike hideMainIcon, this removes the window and clears the field, so the next show creates
	 * a new one.
	 */
	public void closeMainIconWindow() {
		if (mainIconWindow != null) {
			mainIconWindow.remove();
			mainIconWindow = null;
		}
	}

	public void createProfileSaveTask() {
		// Built with the application context, and it reports its guide results to deviceHandler.
		if (profileSaveTask == null) {
			profileSaveTask = new ProfileSaveTask(getApplicationContext());
			profileSaveTask.setHandler(deviceHandler);
        }
	}

	public void closeProfileSaveTask() {
		if (profileSaveTask != null) {
			profileSaveTask.close();// 关闭保存处理任务
			profileSaveTask = null;
        }
	}

	public void createToolPanel() {
		if (toolPanel == null) {
			// The view is loaded before show(). The panel's close button reaches MenuConfigHandler
			// message 0.
			toolPanel = new ToolPanelWindow(getApplicationContext(),menuConfigHandler);
			toolPanel.loadView();// 加载视图
			toolPanel.show();// 显示浮窗
		}
	}

	public void closeToolPanel() {
		if (toolPanel != null) {
			toolPanel.close();// 关闭浮窗
			toolPanel = null;
        }
	}

	public void createConfigPanel() {
		 if (configPanel == null) {
			 // Results from the config panel come back through fakeHandler: 0 closes it, and 100
			 // swaps it for the import window.
			 configPanel = new ConfigPanelWindow(getApplicationContext(),fakeHandler);
			 configPanel.loadView();// 加载视图
			 configPanel.show();// 显示浮窗
	    }
	}

	public void closeConfigPanel() {
		if (configPanel != null) {
			configPanel.close();// 关闭浮窗
			configPanel = null;
        }
	}

	public void createFloatingMenu() {
		if (floatingMenu == null) {
			//创建菜单容器
			floatingMenu = new FloatingMenu(getApplicationContext());
			// The menu is added to the window hidden and appears only through show(); menuHandler
			// receives its events.
			floatingMenu.addToWindow(menuHandler);
			floatingMenu.hide();
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and is driven only by start commands
		// and broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// If an instance already exists, this second service object clears it, stops itself and
		// kills the whole process, so only one overlay service keeps running.
		FloatingConfig.isPaused = false;
		if (instance != null) {
			instance = null;
			stopSelf();
			Process.killProcess(Process.myPid());
		} else {
			instance = this;
			// The queue exists before initService, so the reports sent during setup have a queue
			// to use.
			requestQueue = Volley.newRequestQueue(this);
			
			initService();
			requestWindowChange();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clearing the instance stops WorkerThread at its next tick and makes onStartCommand
		// ignore any later intents.
		instance = null;
		FloatingConfig.isPaused = true;
	}
	
	/**
	 * Set by onForegroundChanged while a config load is in progress, and cleared by handleStatus.
	 */
	private boolean switchingGame = false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents that arrive while no instance is registered, or null intents, are ignored. The
		// command is then START_NOT_STICKY, so Android does not restart the service after a kill.
		if(instance != null){
			if(intent != null) {
				int type = intent.getIntExtra("type", -1);
				switch(type){
					case 0:
					{
						// Type 0 always restarts the overlay through startHandler message 0.
						pid = intent.getStringExtra("pid");
						FloatingConfig.mode = intent.getStringExtra("pkg");
						AppSettings.connectState = intent.getIntExtra("x9", -1);
						startHandler.sendEmptyMessage(0);
						Logger.info("Float\u3000mCurPkgName:" + FloatingConfig.mode);
					}
					break;
					case 1:
					{
						// Types 1 and 5 restart only when the package or the connection state
						// changed. For example, the same package with state 1 followed by 1 again
						// skips the restart, yet the menu (type 1) or mapping icon (type 5) still
						// toggles.
						boolean configChanged = false;
					    String pkgName = intent.getStringExtra("pkg");
						int connect = intent.getIntExtra("x9", -1);
						pid = intent.getStringExtra("pid");
						if(!FloatingConfig.mode.equals(pkgName) || connect != AppSettings.connectState){
							configChanged = true;
						}
						FloatingConfig.mode = pkgName;
						AppSettings.connectState = connect;
						if(configChanged){
							startHandler.sendEmptyMessage(0);
						}
						menuHandler.sendEmptyMessage(6);
					}
					break;
					case 2:
					{
						// Types 2 and 3 load the device state from the intent, show or hide the
						// connection status, and send message 1. Type 300 does the same without
						// touching the status.
						FloatingConfig.mode = intent.getStringExtra("pkg");
						pid = intent.getStringExtra("pid");
						AppConfig.loadDeviceStateFromIntent(intent);
						FloatingConfig.showConnectionStatus(this);
						startHandler.sendEmptyMessage(1);
					}
					break;
					case 3:
					{
						FloatingConfig.mode = intent.getStringExtra("pkg");
						pid = intent.getStringExtra("pid");
						AppConfig.loadDeviceStateFromIntent(intent);
						FloatingConfig.hideConnectionStatus(this);
						startHandler.sendEmptyMessage(1);
					}
					break;
					case 5:
					{
						forceReload = true;
						boolean configChanged = false;
						String pkgName = intent.getStringExtra("pkg");
						int connect = intent.getIntExtra("x9",-1);
						pid = intent.getStringExtra("pid");
						if (!FloatingConfig.mode.equals(pkgName)
								|| connect != AppSettings.connectState) {
							configChanged = true;
						}
						FloatingConfig.mode = pkgName;
						AppSettings.connectState = connect;
						
						if (configChanged) {
							startHandler.sendEmptyMessage(0);
						}
						menuHandler.sendEmptyMessage(14);
					}
					break;
					case 6:
					{
						FloatingConfig.mode = intent.getStringExtra("pkg");
						pid = intent.getStringExtra("pid");
						AppSettings.connectState = intent.getIntExtra("x9", -1);
						syncDeviceConfig();
					}
					break;
					case 7:
					{
						Message msg = new Message();
						msg.what = 500;
						msg.obj= intent.getStringExtra("device");
						menuHandler.sendMessage(msg);
					}
					break;
					case 8:
					{
						showToast(getString(R.string.str_lib_text_4));
					}
					break;
					case 200:
					{
						FloatingConfig.showConnectionStatus(this);
					}
					break;
					case 201:
					{
						FloatingConfig.hideConnectionStatus(this);
					}
					break;
					
					case 300:
					{
						FloatingConfig.mode = intent.getStringExtra("pkg");
						pid = intent.getStringExtra("pid");
						AppConfig.loadDeviceStateFromIntent(intent);
						startHandler.sendEmptyMessage(1);
					}
					break;
					case 500: {
						// Switching the peripheral type closes the whole overlay and restarts it
						// before the main icon is shown again. A toast confirms types 0 and 1
						// only.
						AppSettings.peripheralType = intent.getIntExtra("peripheral_type", 0);

						closeFloatingWindow();
						startHandler.sendEmptyMessage(0);
						showMainIcon();
						switch (AppSettings.peripheralType) {
						case 0:
							enqueueToast(AppConfig.appContext.getString(R.string.str_lib_text_276));
							break;
						case 1:
							enqueueToast(AppConfig.appContext.getString(R.string.str_lib_text_277));
							break;
						}
					}
						break;
					case 1000:
					{
						showFloatingTutorial();
					}
					break;
					case 1001:
					{
						showUsbDebugTutorial();
					}
					break;
					case 1002:
					{
						showDevelopmentTutorial();
					}
					break;
					case 1003:
					{
						showThreeFingerTutorial();
					}
					break;
					case 1004:
					{
						showCommonTutorial();
					}
					break;
				}
			}
			
		}
		
		return Service.START_NOT_STICKY;
	}

	public void showFloatingMenu() {
		// Does nothing while isMenuShowing is true. Otherwise the menu is built on first use and
		// shown.
		if (!isMenuShowing()) {
			if (floatingMenu != null) {
				floatingMenu.show();
			} else {
				createFloatingMenu();
				floatingMenu.show();
			}
		}
    }

	public void postConfigReload() {
		// The main icon appears 200 ms later through deviceHandler, after handleStatus has
		// finished its other steps.
		deviceHandler.postDelayed(new ConfigReloadRunnable(this),200);
	}

	public void hideFloatingMenu() {
		if (floatingMenu != null) {
			floatingMenu.hide();// 关闭浮窗
		}
	}

	public void destroyFloatingMenu() {
		if (floatingMenu != null) {
			floatingMenu.removeFromWindow();// 销毁浮窗
			floatingMenu = null;
		}
	}

	public void showSettingConfig() {
		
		// A new editor hides the mapping icon. An existing one is only shown again, and the icon
		// is left as it is.
		if (floatingSettingConfig != null) {
			floatingSettingConfig.show();
		}else {
			floatingSettingConfig = new FloatingSettingConfig(instance,tutorialHandler);
			hideMappingIcon();
		}
	}

	public void closeSettingConfig() {
		if (floatingSettingConfig != null) {
			floatingSettingConfig.release();// 销毁浮窗
			floatingSettingConfig = null;
		}
	}

	public void closeStrategyWindow() {
		if (strategyWindow != null) {
			strategyWindow.dismiss();
			strategyWindow = null;
		}
	}

	public void refreshMappingIcon() {
        // Any open panel keeps the icon hidden. Otherwise the icon is shown only when needRefresh
        // is set, and with neither condition it is left as it is.
        if(isAnyPanelShowing()) {
        	hideMappingIcon();
        }else if(FloatingConfig.needRefresh){
        	showMappingIcon();
        	Logger.debug("forceShowMappingIcon 111111111111111111");
        }
	}

	public void showMappingIcon() {
		// A reused icon refreshes its icons before it is shown, so it reflects a key map loaded
		// since it was hidden.
		if (floatingMappingIcon != null) {
			floatingMappingIcon.refreshIcons();
			floatingMappingIcon.show();
			return;
		}

		floatingMappingIcon = new FloatingMappingIcon(instance,mappingIconHandler);
	}

	public void destroyMappingIcon() {
		// Unlike hideMappingIcon, this destroys the icon and clears the field, so the next
		// showMappingIcon builds a new one.
		if(floatingMappingIcon != null){
			floatingMappingIcon.destroy();// 销毁浮窗
			floatingMappingIcon = null;
		}
	}

	public void hideMappingIcon() {
		if (floatingMappingIcon != null) {
			floatingMappingIcon.hide();// 关闭浮窗
		}
	}

	
	Handler refreshHandler = new RefreshHandler(this);
	
	public Handler fakeHandler = new FakeHandler(this);
	
	Handler tutorialHandler = new TutorialHandler(this);
	Handler strategyHandler = new StrategyHandler(this);
	Handler mappingIconHandler = new MappingIconHandler(this);
	
	Handler importHandler = new StatusHandler(this);
	Handler saveAsHandler = new ConfigMessageHandler(this);
	
	/**
	 * 检测连接时配置是否需要更新
	 */
	public Handler configLoadHandler = new LocalReadHandler(this);
	Handler downloadHandler = new DownloadHandler(this);
	
	public Handler timerHandler = new TimerHandler(this);
	
	public Handler stateHandler = new StateHandler(this);
	
	public Handler deviceHandler = new DeviceHandler(this);
	
	
	public Handler menuConfigHandler = new MenuConfigHandler(this);
	
	
	public Handler tickHandler = new TickHandler(this);
	
	public Handler dismissHandler = new DismissHandler(this);
	
	
	public Handler menuHandler = new MenuHandler(this);

	public Handler loadedHandler = new LoadedHandler(this);

	/**
	 * Holds the last "ble_row_data" payload, replaced by each new broadcast even when no callback
	 * is set.
	 */
	byte[] pendingBytes = null;

	/**
	 * 服务器变化事件监听器
	 */
	private BroadcastReceiver serverReceiver = new ServerEventReceiver(this);

	private final BroadcastReceiver gamepadReceiver = new GamepadEventReceiver(this);

	static class ToastQueueHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 0: the queue has shown its last message and removed its window
			if (msg.what == 0) {
				// The queue is dropped so that enqueueToast builds and attaches a new one for the
				// next text.
				toastQueue = null;
			}
		}
	}

	static class MenuHandler extends Handler {
		final FloatingWindow window;

		MenuHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// Passes the message code and object unchanged to the service's dispatcher.
			window.handleMessage(msg.what, msg.obj);
		}
	}

	static class StateHandler extends Handler {
		final FloatingWindow window;

		StateHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// 0: the main icon was tapped
			if (msg.what == 0) {
				window.showFloatingMenu();
			}
		}
	}

	static class ToastDisplayHandler extends Handler {
		final FloatingWindow window;

		ToastDisplayHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on this handler's thread, so the toast queue is created and fed there.
			enqueueToast((String) msg.obj);
		}
	}

	static class ConfigResponseListener implements Response.Listener<JSONObject> {
		final FloatingWindow window;
		final Boolean isStart;

		ConfigResponseListener(FloatingWindow window, Boolean isStart) {
			this.window = window;
			this.isStart = isStart;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A null strategy is stored as "", so the second pass through checkFloatingAppConfig
			// takes the no-strategy branch and does not request again.
			String strategy = AppHelper.updateStrategy(response.toString(), FloatingConfig.mode);
			// "" marks a package with no strategy
			AppConfig.requestCache.put(FloatingConfig.mode, strategy != null ? strategy : "");
			window.checkFloatingAppConfig(isStart);
		}
	}

	static class ConfigErrorListener implements Response.ErrorListener {
		final FloatingWindow window;
		final Boolean isStart;

		ConfigErrorListener(FloatingWindow window, Boolean isStart) {
			this.window = window;
			this.isStart = isStart;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// no strategy to show; nothing is cached, so the next request asks again
			if (isStart) {
				// Same fallback as the empty-strategy branch: the save guide on the first game
				// start, or the fixed page for a menu request.
				if (AppHelper.isFirstGameStart()) {
					window.saveProfile(2);
				}
			} else {
				window.sendToolEvent("http://www.vendor.example/a/u.php?u=1509524343&hidden=1");
			}
		}
	}

	static class StartStrategyRunnable implements Runnable {
		final FloatingWindow window;

		StartStrategyRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			// Hides the mapping icon after the strategy window shown on game start has had 500 ms
			// to appear.
			window.hideMappingIcon();
		}
	}

	static class MenuStrategyRunnable implements Runnable {
		final FloatingWindow window;

		MenuStrategyRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			window.hideFloatingMenu();
			window.hideMappingIcon();
		}
	}

	static class StrategyHandler extends Handler {
		final FloatingWindow window;

		StrategyHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// 0 closes the strategy window and brings the mapping icon back if no other panel is
			// open; 1 loads the page in msg.obj into the tool panel.
			switch (msg.what) {
			case 0:
				window.closeStrategyWindow();
				window.refreshMappingIcon();
				break;
			case 1:
				window.sendToolEvent((String) msg.obj);
				break;
			}
		}
	}

	static class SocketTestHandler extends Handler {
		final FloatingWindow window;

		SocketTestHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 must carry a non-null object, because its text is taken with
				// toString().
				window.sendSocketTest(msg.obj.toString());
				break;
			case 1:
				window.closeSocketTestWindow();
				break;
			}
		}
	}

	static class SocketTestRunnable implements Runnable {
		final FloatingWindow window;

		SocketTestRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			// Builds the window hidden if it is missing and shows it at once.
			window.showSocketTestWindow();
			window.socketTestWindow.show();
		}
	}

	static class UsbDebugHandler extends Handler {
		final FloatingWindow window;

		UsbDebugHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// 1: confirmed
			if (msg.what == 1) {
				window.closeUsbDebugWindow();
			}
		}
	}

	static class DevelopmentHandler extends Handler {
		final FloatingWindow window;

		DevelopmentHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				window.closeDevelopmentWindow();
			}
		}
	}

	static class ThreeFingerHandler extends Handler {
		final FloatingWindow window;

		ThreeFingerHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				window.closeThreeFingerWindow();
			}
		}
	}

	static class CommonTutorialHandler extends Handler {
		final FloatingWindow window;

		CommonTutorialHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				window.closeCommonTutorialWindow();
			}
		}
	}

	static class FloatingTutorialHandler extends Handler {
		final FloatingWindow window;

		FloatingTutorialHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				window.closeFloatingTutorialWindow();
			}
		}
	}

	static class UsbDebugTutorialRunnable implements Runnable {
		final FloatingWindow window;

		UsbDebugTutorialRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			// The field is checked again when the runnable runs, because the window may have been
			// closed during the 500 ms delay.
			if (window.usbDebugWindow != null) {
				window.usbDebugWindow.show();
			}
		}
	}

	static class DevelopmentTutorialRunnable implements Runnable {
		final FloatingWindow window;

		DevelopmentTutorialRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			if (window.developmentWindow != null) {
				window.developmentWindow.show();
			}
		}
	}

	static class ThreeFingerTutorialRunnable implements Runnable {
		final FloatingWindow window;

		ThreeFingerTutorialRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			if (window.threeFingerWindow != null) {
				window.threeFingerWindow.show();
			}
		}
	}

	static class CommonTutorialRunnable implements Runnable {
		final FloatingWindow window;

		CommonTutorialRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			if (window.commonTutorialWindow != null) {
				window.commonTutorialWindow.show();
			}
		}
	}

	/**
	 * Adds no behaviour of its own and runs the parent's show.
	 */
	static class NewCommonTutorialRunnable extends CommonTutorialRunnable {
		NewCommonTutorialRunnable(FloatingWindow window) {
			super(window);
		}
	}

	static class FloatingTutorialRunnable implements Runnable {
		final FloatingWindow window;

		FloatingTutorialRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			if (window.floatingTutorialWindow != null) {
				window.floatingTutorialWindow.show();
			}
		}
	}

	static class FakeConnectionHandler extends Handler {
		final FloatingWindow window;

		FakeConnectionHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// 0 dismisses the fake-connection window and clears the field so that
			// showFakeConnectionWindow can build a new one; 1 loads the page in msg.obj into the
			// tool panel.
			switch (msg.what) {
			case 0:
				if (window.fakeConnectionWindow != null) {
					window.fakeConnectionWindow.dismiss();
					window.fakeConnectionWindow = null;
				}
				break;
			case 1:
				window.sendToolEvent((String) msg.obj);
				break;
			}
		}
	}

	static class TutorialHandler extends Handler {
		final FloatingWindow window;

		TutorialHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// 0: the editor saved, 404: it was cancelled
			if (msg.what == 0 || msg.what == 404) {
				window.closeSettingConfig();
				window.refreshMappingIcon();
			}
		}
	}

	static class MappingIconHandler extends Handler {
		final FloatingWindow window;

		// 100 tells the new screen width (arg1), which the icons already read from ScreenScale
		MappingIconHandler(FloatingWindow window) {
			// Has no handleMessage override, so the Handler default ignores every message sent
			// here.
			this.window = window;
		}
	}

	static class RefreshHandler extends Handler {
		final FloatingWindow window;

		RefreshHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// 101: a save-as or import window closed
			if (msg.what == 101) {
				window.refreshMappingIcon();
			}
		}
	}

	static class DeviceHandler extends Handler {
		final FloatingWindow window;

		DeviceHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// the first-game guide: 2 = "I know", 21 = open the strategy
			switch (msg.what) {
			case 2:
				// Both results close the save task and mark the first game as started, so later
				// starts skip the guide. 2 then refreshes the icon, and 21 runs the menu strategy
				// check.
				window.closeProfileSaveTask();
				AppHelper.markFirstGameStarted();
				window.refreshMappingIcon();
				break;
			case 21:
				window.closeProfileSaveTask();
				AppHelper.markFirstGameStarted();
				window.openFloatingAppConfig();
				break;
			}
		}
	}

	static class ConfigReloadRunnable implements Runnable {
		final FloatingWindow window;

		ConfigReloadRunnable(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			// postConfigReload runs this 200 ms after a config change.
			window.showMainIcon();
		}
	}

	static class MenuConfigHandler extends Handler {
		final FloatingWindow window;

		MenuConfigHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// 0: the tool panel's close button
			if (msg.what == 0) {
				// Message 0 closes the tool panel and lets refreshMappingIcon decide on the icon.
				window.closeToolPanel();
				window.refreshMappingIcon();
			}
		}
	}

	public static class FakeHandler extends Handler {
		final FloatingWindow window;

		FakeHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 0 closes the config panel and refreshes the icon. 100 closes the panel and any
				// open import window before it builds a new import window.
				window.closeConfigPanel();
				window.refreshMappingIcon();
				break;
			case 100:
				// a config picked on the page: open the import window, which lists the cloud configs
				window.closeConfigPanel();
				window.closeConfigImportWindow();
				window.configImportWindow = new ConfigImportWindow(window, window.importHandler);
				break;
			}
		}
	}

	static class TickHandler extends Handler {
		final FloatingWindow window;

		TickHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// the debug test keymap: 0 = loaded
			window.handleStatus(msg.what == 0);
		}
	}

	static class TimerHandler extends Handler {
		final FloatingWindow window;

		TimerHandler(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void handleMessage(Message msg) {
			// Each minute tick from WorkerThread arrives here, so the statistics run on this
			// handler's thread.
			window.recordPeriodEvents();
		}
	}

	static class DismissHandler extends Handler {
		/**
		 * Has no handleMessage override, so messages sent here are ignored; LoadedHandler is the
		 * same.
		 */
		DismissHandler(FloatingWindow window) {
		}
	}

	static class LoadedHandler extends Handler {
		LoadedHandler(FloatingWindow window) {
		}
	}

	static class WorkerThread extends Thread {
		final FloatingWindow window;

		WorkerThread(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void run() {
			// one tick a minute while the service lives
			while (true) {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					return;
				}
				if (instance != window) {
					return;
				}
				window.timerHandler.sendEmptyMessage(0);
			}
		}
	}

	static class ServerEventReceiver extends BroadcastReceiver {
		final FloatingWindow window;

		ServerEventReceiver(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "all" action is handled; all others are ignored.
			if ("all".equals(intent.getStringExtra("action"))) {
				loadDeviceState(intent);
			}
		}
	}

	static class GamepadEventReceiver extends BroadcastReceiver {
		final FloatingWindow window;

		GamepadEventReceiver(FloatingWindow window) {
			this.window = window;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// "all" refreshes the device state, "keymapping_killed" closes the overlay, and
			// "ble_row_data" stores the payload and forwards it when a callback is set.
			String action = intent.getStringExtra("action");
			if ("all".equals(action)) {
				loadDeviceState(intent);
			} else if ("keymapping_killed".equals(action)) {
				window.closeFloatingWindow();
			} else if ("ble_row_data".equals(action)) {
				window.pendingBytes = intent.getByteArrayExtra("extra");
				if (window.dataCallback != null && window.pendingBytes != null) {
					window.dataCallback.onDataReceived(window.pendingBytes);
				}
			}
		}
	}

	/**
	 * The key-mapping service's state broadcast: the overlay reads the driver as its device count
	 * and its launch mode (1 while the driver runs), the bond as the connection mode (0 system,
	 * 1 app), and the peripheral type as the menu guide's page.
	 */
	static void loadDeviceState(Intent intent) {
		// The intent is read first, so the values derived below use fresh driver, bond, connection
		// and peripheral state.
		AppConfig.loadDeviceStateFromIntent(intent);
		AppSettings.deviceCount = AppSettings.driverState;
		// the driver has just come up (launch mode turns 1): key mapping opens
		if (AppSettings.launchMode == 0 && AppSettings.deviceCount > 0) {
			instance.openMappingActivity();
		}
		AppSettings.launchMode = AppSettings.driverState > 0 ? 1 : 0;
		// A true bond maps to work mode 0, which reportBehavior tags "_sys"; false maps to 1,
		// tagged "_rem".
		AppSettings.workMode = AppSettings.bondState ? 0 : 1;
		// reportBehavior reads this as true only when the connection state is exactly 1.
		AppSettings.configEnabled = AppSettings.connectState;
		AppSettings.guideShown = AppSettings.peripheralType;
	}
}
