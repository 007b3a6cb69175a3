/*
 * Static helpers for an Android app that drives a key-mapping floating window: they read device
 * identity, format version numbers, keep settings and per-package strategy counters in
 * SharedPreferences, and send commands to the floating-window service. Most methods read
 * AppConfig.appContext, so it must be set before they are called. Device identity follows a
 * fallback chain: the telephony ID, then the SIM serial, then the Wi-Fi MAC, then the eth0
 * address, then a supplied default. Floating-service commands are broadcasts with the action
 * "tormeren_floating_service_event" and an "action" extra that names the command. Logs go through
 * AppConfig.requestQueue and analytics through MobclickAgent, while static fields hold the reused
 * toast, the last peripheral type and a game package waiting to be launched.
 */
package com.tormeren.config2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.motionelf.DeviceState;
import com.android.motionelf.FloatingWindow;
import com.android.motionelf.KeymappingUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tormeren.floating.FloatingConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility helpers shared by the app.
 */
public class AppHelper {

	/**
	 * One Toast is created lazily by showToast and reused afterwards, so new text replaces the
	 * visible message instead of stacking more toasts.
	 */
	protected static Toast toast = null;
	/**
	 * Millisecond times from System.currentTimeMillis; showToast compares them to decide whether a
	 * repeat of the same text is shown.
	 */
	private static long lastToastTime = 0,currentToastTime=0;  
	/**
	 * Text last set on the shared toast; it stays null after the first showToast call, because
	 * that call does not record its text.
	 */
	private static String lastToastText;
	
    public static int defaultMode = 0x0000;
    
    public static int currentMode = 0;
    
    /**
     * Starts at 0, so the first nonzero DeviceState.peripheralType seen by updatePeripheralType
     * counts as a change.
     */
    private static int lastPeripheralType = 0;
    
    /**
     * Package to launch later; launchPendingGame consumes it and sets it back to null.
     */
    public static String pendingStartPackage = null;

	/**
	 * Masks off sign extension, e.g. the byte 0xF0 (-16 as a Java byte) gives 240.
	 */
	public static int unsignedByteToInt(byte b) {
		return (int) b & 0xFF;
	}

	/**
	 * Returns an empty string when the package lookup throws, so callers that build labels or JSON
	 * never get null from here.
	 */
	public static String getAppVersionName() {
		PackageManager packageManager = AppConfig.appContext
				.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(
					AppConfig.appContext.getPackageName(), 16384);

			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
    public static String getVersionLabel(int mode) {
		return "V" + formatVersionDigits(mode);
	}

    /**
	 * Converts a mode value into a dotted version, e.g. 0x1012 becomes 1.0.1.2.
	 * @param mode
	 *            mode value
	 * @return dotted version
	 */
    public static String formatVersionDigits(int mode) {

		String ret = "";

		// Splits the low 16 bits into four 4-bit fields, high to low; for 0x1A2F (6703) module is
		// 26 and fractionModule is 47, giving the digits 1, 10, 2 and 15.
		int module = mode / 256;
		int fractionModule = mode % 256;

		int v1 = module / 16;
		int v2 = module % 16;
		int v3 = fractionModule / 16;
		int v4 = fractionModule % 16;

		String v1Hex = Integer.toHexString(v1);
		String v2Hex = Integer.toHexString(v2);
		String v3Hex = Integer.toHexString(v3);
		String v4Hex = Integer.toHexString(v4);

		v1Hex = hexDigitToDecimal(v1Hex);
		v2Hex = hexDigitToDecimal(v2Hex);
		v3Hex = hexDigitToDecimal(v3Hex);
		v4Hex = hexDigitToDecimal(v4Hex);

		ret = v1Hex + "." + v2Hex + "." + v3Hex + "." + v4Hex;

		return ret;
	}
	/**
	 * Maps a single hex digit a-f, in either case, to its decimal value "10" to "15"; any other
	 * string, including "0" to "9", comes back unchanged.
	 */
	public static String hexDigitToDecimal(String s){
    	String ret = "";
    	
    	if(s.toLowerCase().equals("a")){
    		ret = "10";
    	}else if(s.toLowerCase().equals("b")){
    		ret = "11";
    	}else if(s.toLowerCase().equals("c")){
    		ret = "12";
    	}else if(s.toLowerCase().equals("d")){
    		ret = "13";
    	}else if(s.toLowerCase().equals("e")){
    		ret = "14";
    	}else if(s.toLowerCase().equals("f")){
    		ret = "15";
    	}else{
    		ret = s;
    	}
    	
    	return ret;
    }
    
    /**
     * Returns null for null or empty input; otherwise each byte becomes two lowercase hex digits
     * followed by a comma, the last byte included, e.g. {0x0A, 0xFF} gives "0a,ff,".
     */
    public static String bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
            String hv = Integer.toHexString(v);   
            if (hv.length() < 2) {   
                stringBuilder.append(0);   
            }   
            stringBuilder.append(hv);   
            stringBuilder.append(",");   
        }   
        return stringBuilder.toString();   
    }
    
    /** 
     * Returns the first non-loopback IPv4 address of this device.
     * @return the address, or null if none was found
     */  
    public static InetAddress getLocalInetAddress() {  
        // Walks every interface and its addresses and keeps an address only if it is not loopback
        // and its text has no colon, which excludes IPv6; the first match ends both loops.
        InetAddress ip = null;  
        try {  
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();  
            while (en_netInterface.hasMoreElements()) {  
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();  
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();  
                while (en_ip.hasMoreElements()) {  
                    ip = en_ip.nextElement();  
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)  
                        break;  
                    else  
                        ip = null;  
                }  
  
                // ip is reset to null after each rejected address, so a non-null value here is
                // always an accepted one.
                if (ip != null) {  
                    break;  
                }  
            }  
        } catch (SocketException e) {  
        }  
  
        return ip;  
        
    }
    
    
    
    /**
     * Formats the hardware address of the interface that holds getLocalInetAddress() as
     * colon-separated uppercase hex pairs, in the form 0A:1B:2C:3D:4E:5F.
     */
    public static String getMacAddressFromInterface() {  
        String macSerial = "";  
        try {  
  
            // NetworkInterface.getHardwareAddress needs API level 9, so older systems go straight
            // to the fallback.
            if (Build.VERSION.SDK_INT > 8) {  
                InetAddress ip = getLocalInetAddress();  
                if (ip != null) {  
                    byte[] mac = NetworkInterface.getByInetAddress(ip)  
                            .getHardwareAddress();  
  
                    StringBuffer buffer = new StringBuffer();  
                    for (int i = 0; i < mac.length; i++) {  
                        if (i != 0) {  
                            buffer.append(':');  
                        }  
                        String str1 = Integer.toHexString(mac[i] & 0xFF);  
                        // Adding 0 to a String concatenates, which pads a single digit such as "a"
                        // to "0a".
                        buffer.append(str1.length() == 1 ? 0 + str1 : str1);  
                    }  
                    macSerial = buffer.toString().toUpperCase();  
                }  
            }  
  
        } catch (Exception e) {  
        }  
 
        // Any failure ends here with the fixed fallback string rather than an empty result,
        // including a null hardware address that throws inside the try.
        if (macSerial.equals("")) {  
            macSerial = "80:80:80:80:80:80";  
        }  
  
        return macSerial;  
   } 
    
    /**
     * Resets the key-mapping index before starting the floating window service with the
     * "startKeyMapping" action.
     */
    public static void startKeyMapping() {
		AppSettings.keymappingIndex = 0;
		Bundle extras = new Bundle();
		extras.putString("action", "startKeyMapping");
		startFloatingWindow(AppConfig.appContext, extras);
    }
    
    public static void startFloatingWindow(Context context, Bundle extras) {
		// Records the start time in AppConfig.lastSyncTime before the service is started.
		AppConfig.lastSyncTime = System.currentTimeMillis();
		// Targets the com.android.motionelf FloatingWindow service; the extras bundle is copied
		// into the intent, so callers pass the command under their own keys such as "action".
		Intent intent = new Intent(context, FloatingWindow.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(extras);
		context.startService(intent);
	}
    /**
     * Broadcasts a floating-service command by name; the send* methods further down do the same
     * with fixed command names.
     */
    public static void sendFloatingAction(String action){
    	Intent intent = new Intent("tormeren_floating_service_event");
		intent.putExtra("action", action);
		AppConfig.appContext.sendBroadcast(intent);
    }
   
    /**
     * Hex-encodes the MD5 of the text's bytes in the platform default charset as 32 lowercase
     * characters. Returns null when hashing throws, including for null text.
     */
    public static String md5Hex(String text) {  
        final  char _hex_chars[] = {'0', '1', '2', '3', '4', '5',  
                                   '6', '7', '8', '9', 'a', 'b',  
                                   'c', 'd', 'e', 'f'};
        MessageDigest message_digest = null;  
        String encrypt_text = null;  
        try {  
            byte[] src = text.getBytes();  
            message_digest = MessageDigest.getInstance("MD5");  
            message_digest.update(src);  
  
            byte[] md5 = message_digest.digest();  
            char[] encrypt_chars = new char[md5.length * 2];  
            int k = 0;  
            for (int i = 0; i < md5.length; i++) {  
                byte byte0 = md5[i];  
                // Masking after the unsigned shift keeps the index in 0-15 even for negative
                // bytes, so 0xA7 yields 'a' then '7'.
                encrypt_chars[k++] = _hex_chars[byte0 >>> 4 & 0x0f];  
                encrypt_chars[k++] = _hex_chars[byte0 & 0x0f];  
            }  
            encrypt_text = new String(encrypt_chars);  
        }catch(Exception e) {  
        }  
        return encrypt_text;  
    }
	/**
	 * Delegates to getDeviceIdOrDefault with AppSettings.defaultDeviceId as the last fallback.
	 */
	public static String getMacAddress3(Context context) {
		return getDeviceIdOrDefault(context, AppSettings.defaultDeviceId);
	}
	/**
	 * Runs cat on the eth0 address file and returns its first line, trimmed. Returns null when the
	 * command prints nothing or an IOException occurs.
	 */
	public static String getEthernetMacAddress(Context context) {
		Process pro = null;
		Runtime runtime = Runtime.getRuntime();
		String line = "";
		String ret = null;

		try {

			pro = runtime.exec("cat /sys/class/net/eth0/address ");
			InputStreamReader ir = new InputStreamReader(pro.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Reads until the first non-null line; a null first read ends the loop with ret still
			// null.
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					ret = line.trim();
					break;
				}
			}
		} catch (IOException e) {

			e.printStackTrace();
		}

		return ret;
	}
	 /**
	  * Uses the MAC from the Wi-Fi connection info and falls back to the eth0 file only when that
	  * MAC is null.
	  */
	 public static String getWifiMacAddress(Context context) {
	
	    	  WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    	   WifiInfo info = wifiManager.getConnectionInfo();
	    	   String macAddr = info.getMacAddress();
	    	   if(macAddr == null)
	    		   macAddr = getEthernetMacAddress(context);
	    	   return macAddr;
		}
	    public static String getUmengChannel(Context context) {	
		// Missing meta-data becomes the four-letter text "null", not a null reference, so the
		// value can go straight into JSON.
		String umeng_channel = getMetaData("UMENG_CHANNEL");		
		if(umeng_channel==null)umeng_channel="null";
		return umeng_channel;	     
		
	}
	/**
	 * Stored under X86_SIMULATOR_IP in the APP_MANAGE_SHARE preferences, and commit writes
	 * synchronously. getX86SimulatorIp returns an empty string when nothing was saved.
	 */
	public static void setX86SimulatorIp(Context context, String text) {
		SharedPreferences shared = context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
		shared.edit().putString("X86_SIMULATOR_IP", text).commit();
	}

	public static String getX86SimulatorIp(Context context) {
		SharedPreferences shared = context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
		return shared.getString("X86_SIMULATOR_IP", "");
	}
	
	/**
	 * Makes the view focusable in both key and touch mode first, since a focus request has no
	 * effect on a view that cannot take focus in the current mode.
	 */
	public static void requestViewFocus(View view) {
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	view.requestFocus();
    	view.requestFocusFromTouch();
    }
	
	public static String getMetaData(String key) 
	{		
	    Object value = null;	  
	    PackageManager packageManager = AppConfig.appContext.getPackageManager();	  
	    ApplicationInfo applicationInfo;	  
	    
	    try 
	    {	    	
	    	// Any failure returns null, including a missing metaData bundle when the manifest
	    	// declares none. Non-string values are converted with toString, so an integer 5 gives
	    	// "5".
	    	applicationInfo = packageManager.getApplicationInfo(AppConfig.appContext.getPackageName(), PackageManager.GET_META_DATA);	    	
	        value = applicationInfo.metaData.get(key);	        	
	    } 
	    catch (Exception e) {	    
	    	return null;	
	    }	
	    return value==null?null:value.toString();	  
	}
	/**
	 * Tries the telephony ID, then the SIM serial, then the Wi-Fi MAC, which falls back to eth0.
	 * Returns defaultStr when the result is empty or equals either of the two listed MAC strings.
	 */
	public static String getDeviceIdOrDefault(Context context, String defaultStr) {
		String deviceId = getDeviceIdentifier(context);
		if (isNullOrEmpty(deviceId)) {
			deviceId = getWifiMacAddress(context);
		}
		if (isNullOrEmpty(deviceId) || deviceId.equals("00:00:00:00:00:00") || deviceId.equals("02:00:00:00:00:00")) {
			deviceId = defaultStr;
		}
		return deviceId;
	}
	public static String getDeviceIdentifier(Context context) {
		String deviceId = "";
		try {
			// Any exception, such as a missing phone permission, is swallowed. The result can be
			// "" or null, the latter when both telephony calls return null.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if (isNullOrEmpty(deviceId)) {
				deviceId = tm.getSimSerialNumber();
			}
		} catch (Exception e) {
		}
		return deviceId;
	}
	/**
     * Maps the connected controller model name to its numeric code.
     * @return model code, or -1 if unknown
     */
    public static int getDeviceModelCode() {
    	// Returns the code of the first matching substring in order, so a name containing both
    	// "x8" and "x9" gives 0. Names containing "wee" are split by whether they also contain "2"
    	// (4) or not (2).
    	int model = -1;
    	// AppSettings.deviceName must be non-null here; lowercasing makes the match
    	// case-insensitive.
    	String deviceModel = AppSettings.deviceName.toLowerCase();
    	if (deviceModel.contains("x8")) {
			model = 0;
		} else if (deviceModel.contains("x9")) {
			model = 1;
		} else if (deviceModel.contains("wee") && !deviceModel.contains("2")) {
			model = 2;
		} else if (deviceModel.contains("wee") && deviceModel.contains("2")) {
			model = 4;
		} else if (deviceModel.contains("apex")) {
			model = 3;
		} else if (deviceModel.contains("q1")) {
			model = 5;
		} else if (deviceModel.contains("wasp") || deviceModel.contains("v1")) {
			model = 6;
		}
    	
    	return model;
    }
    /**
     * Returns -1 when no rotation type has been saved.
     */
    public static int getRotationType() {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
    	return shared.getInt("SF_ROTATION_TYPE", -1);
    }
    
    /**
     * The defaults differ: OTG counts as enabled until a value is set, while the macro function
     * counts as disabled.
     */
    public static boolean isOtgFunctionEnabled(Context context) {
    	SharedPreferences shared = context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
    	return shared.getBoolean("FUNCTION_OTG", true);
    }
    
    public static boolean isMacroFunctionEnabled(Context context) {
    	SharedPreferences shared = context.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
    	return shared.getBoolean("FUNCTION_MACRO", false);
    }
    
    /**
     * Updates the in-memory FloatingConfig and flags it as a first run, then persists the value
     * that getRotationType reads back.
     */
    public static void saveRotationType(int rotation) {
    	FloatingConfig.rotationType = rotation;
    	FloatingConfig.isFirstRun = true;
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("APP_MANAGE_SHARE", Context.MODE_PRIVATE);
    	shared.edit().putInt("SF_ROTATION_TYPE", rotation).commit();
    }
	/**
     * Checks whether the value is null or empty.
     * @param value
     * @return
     */
    public static boolean isNullOrEmpty(String value) {
    	boolean isNullOrEmpty = false;
    	if (value == null || value.equals("")) {
    		isNullOrEmpty = true;
    	}
    	
    	return isNullOrEmpty;
    }
	/**
	 * Toast.makeText needs a thread with a Looper, normally the main thread. The first call
	 * creates and shows the toast; later calls either reshow it for the same text or replace its
	 * text.
	 */
	public static void showToast(final String cotent) {   	
		    
		if(toast==null)
		{
			toast = Toast.makeText(AppConfig.appContext, cotent, Toast.LENGTH_SHORT);			
			toast.show();
			lastToastTime = System.currentTimeMillis();    
			
		}
		else
		{  
			currentToastTime = System.currentTimeMillis();
			// The same text as last time is reshown only when the clock has moved forward since
			// the previous call. New text is recorded and set on the existing toast.
			if(cotent.equals(lastToastText)){  
				if (currentToastTime - lastToastTime > 0) {  
					toast.show();  
				}  
			}else{  
				lastToastText = cotent;  
				toast.setText(cotent);  
				toast.show();
			}
		}  
		lastToastTime = currentToastTime;
		
	} 
	
	/**
	 * Lowercases Build.MODEL and matches it against five model substrings, so a longer model name
	 * that contains one of them also counts.
	 */
	public static boolean isSpecialVivoModel() {
		boolean isVivo = false;
		String phoneModel = Build.MODEL.toLowerCase();
		if (phoneModel.contains("vivo x9plus") 
				|| phoneModel.contains("vivo xplay5")
				|| phoneModel.contains("vivo xplay6")
				|| phoneModel.contains("vivo x6")
				|| phoneModel.contains("pafm00")) {
			isVivo = true;
		}
		
		return isVivo;
	}
	
	public static boolean isVivoX20() {
		boolean isVivo = false;
		String phoneModel = Build.MODEL.toLowerCase();
		if (phoneModel.contains("vivo x20")) {
			isVivo = true;
		}
		return isVivo;
	}
	public static boolean isVivoX21OrY85() {
		boolean isX21 = false;
		// Matches Build.MODEL case-sensitively, unlike the two checks above, which lowercase it
		// first.
		if (Build.MODEL.contains("vivo X21") || Build.MODEL.contains("vivo Y85")) {
			isX21 = true;
		}
		
		return isX21;
	}
	// phones whose developer options must allow USB debugging with security settings (Xiaomi)
	public static boolean needsUsbSecurityPermission() {
		// Substring match on the lowercased manufacturer.
		return Build.MANUFACTURER.toLowerCase().contains("xiaomi");
	}
	// phones whose developer options must allow simulated USB clicks (OPPO)
	public static boolean needsUsbSimulateClick() {
		return Build.MANUFACTURER.toLowerCase().contains("oppo");
	}
	/**
	 * Only sets the in-memory AppConfig value; nothing is persisted.
	 */
	public static void saveRetryCount(int count) {
		AppConfig.retryCount = count;
	}
	/**
	 * Joins brand, product and model with "@" in that order.
	 */
	public static String getDeviceFingerprint() {
			 StringBuilder sb = new StringBuilder(); 
	         sb.append(Build.BRAND).append("@").append(Build.PRODUCT).append("@").append(Build.MODEL); 
	         return sb.toString();
	}
	public static String getAndroidVersion() {
			return Build.VERSION.RELEASE;
	}

	/**
	 * Sends a MobclickAgent event tagged with manufacturer, model and app version, with
	 * event_content under "type". reportEventBasic sends the same tags without "type".
	 */
	public static void reportEvent(Context context, String event_id,
			String event_content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("factory", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("version", AppHelper.getAppVersionName());
		params.put("type", event_content);
		MobclickAgent.onEvent(context, event_id, params);

	}
	public static void reportEventBasic(Context context, String event_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("factory", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("version", AppHelper.getAppVersionName());
		MobclickAgent.onEvent(context, event_id, params);

	}
	/**
	 * Queues a POST on the shared AppConfig.requestQueue, which Volley runs asynchronously. params
	 * goes both into the request and to the response listener.
	 */
	public static void postBehaviorLog(String url, Map params){
		BehaviorRequest stringRequest = new BehaviorRequest(
					 Request.Method.POST
					,url
					,new BehaviorResponseListener(params)
					, new BehaviorErrorListener()
					,params
					);
		
		AppConfig.requestQueue.add(stringRequest);
	}	
	/**
	 * Sends the given string as the POST body to the fixed start-log endpoint, using
	 * EmptyResponseListener and EmptyErrorListener.
	 */
	public static void postStartLog(String param){
		StartLogRequest stringRequest  = new StartLogRequest(
				Request.Method.POST
				, "http://data.app.example/api/android/startLog"
				,new EmptyResponseListener()
				, new EmptyErrorListener()
				,param
				);
		AppConfig.requestQueue.add(stringRequest);
	}
	public static void updatePeripheralType() {
		// The type is copied to AppSettings on every call, but the service is notified only when
		// it differs from the last value seen.
		AppSettings.peripheralType = DeviceState.peripheralType;
		if (lastPeripheralType != DeviceState.peripheralType) {
    		// The new type is recorded before the window instance is checked, so a change seen
    		// while no window exists is not replayed later.
    		lastPeripheralType = DeviceState.peripheralType;
    		
    		if (FloatingWindow.instance != null) {
	    		Logger.log("peripheralType " + lastPeripheralType + " updateFrameHandle.sendEmptyMessage(10)");
	    		
	    		// Built from the com.android.motionelf window instance but targets the
	    		// com.tormeren.floating FloatingWindow service, passing "type" 500 and the new
	    		// peripheral type.
	    		Intent intent = new Intent(FloatingWindow.instance, com.tormeren.floating.FloatingWindow.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 500);
				intent.putExtra("peripheral_type", DeviceState.peripheralType);
				FloatingWindow.instance.startService(intent);
	    		
	    		// After the service start, all key-mapping state is broadcast and the window's
	    		// handler gets message 10.
	    		KeymappingUtils.broadcastAllState();
				FloatingWindow.instance.mainHandler.sendEmptyMessage(10);
    		}
    	}
	}
	/**
	 * Kept in its own preferences file; reads true until markFirstGameStarted writes false.
	 */
	public static boolean isFirstGameStart() {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("MyAppFirstGameStart", Context.MODE_PRIVATE);
    	return shared.getBoolean("state", true);
    }
	public static void markFirstGameStarted() {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("MyAppFirstGameStart", Context.MODE_PRIVATE);
    	shared.edit().putBoolean("state", false).commit();
    }
	/**
	 * Parses the reply's "data" field as a strategy object and compares its numeric "date" with
	 * the stored one. It then resets or caps the show counter and stores the new strategy for the
	 * package.
	 */
	public static String updateStrategy(String jsonStr,String packName) {
    	String strategyStr = null;
    	try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject strategyJsonObject = new JSONObject(jsonObject.getString("data"));
			if (strategyJsonObject != null) {
				SharedPreferences shared = AppConfig.appContext.getSharedPreferences("FloatingGameStrategy", Context.MODE_PRIVATE);
				String sharedStr = shared.getString(packName, null);
				// A newer strategy from the server resets or caps the show count
				if (sharedStr != null) {
					// Dates are parsed with Integer.valueOf, so a non-numeric date throws
					// NumberFormatException, which the JSONException handler does not catch.
					if (Integer.valueOf(strategyJsonObject.getString("date")) > Integer.valueOf(new JSONObject(sharedStr).getString("date"))) {
						// A "show" of 1 resets the counter to -1; any other value sets it to 4.
						if (strategyJsonObject.getInt("show") == 1) {
							resetStrategyCount(packName);
						} else {
							markStrategyCountMax(packName);
						}
					}
				} else {
					// With no stored strategy, the new one is handled as if it were newer.
					if (strategyJsonObject.getInt("show") == 1) {
						resetStrategyCount(packName);
					} else {
						markStrategyCountMax(packName);
					}
				}
				// The strategy is saved even when it is not newer, so the stored date always
				// follows the latest reply, while the counter is left as it was.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(packName, strategyJsonObject.toString());
				editor.commit();
				// Returns the raw "data" text; a null result means a JSONException occurred.
				strategyStr = jsonObject.getString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return strategyStr;
    }
    

    /**
     * Returns the JSON text stored by updateStrategy, or null if none has been stored.
     */
    public static String getStrategy(String packName) {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("FloatingGameStrategy", Context.MODE_PRIVATE);
    	return shared.getString(packName, null);
    }
   /**
    * -1 is also what getStrategyCount reports for a package with no counter, so a reset package
    * looks like a new one.
    */
   public static void resetStrategyCount(String packName) {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("FloatingGameStrategy_Count", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putInt(packName, -1);
    	editor.commit();
    }
    
    /**
     * Writes the fixed count 4, the value updateStrategy uses when "show" is not 1.
     */
    public static void markStrategyCountMax(String packName) {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("FloatingGameStrategy_Count", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	editor.putInt(packName, 4);
    	editor.commit();
    }

    public static void incrementStrategyCount(String packName) {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("FloatingGameStrategy_Count", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = shared.edit();
    	int count = shared.getInt(packName, -1);
    	// A missing or reset counter (-1) goes straight to 1, skipping 0, so successive calls give
    	// 1, 2, 3.
    	if (count == -1) {
    		editor.putInt(packName, 1);
    	} else {
    		count++;
    		editor.putInt(packName, count);
    	}
    	editor.commit();
    }
    public static int getStrategyCount(String packName) {
    	SharedPreferences shared = AppConfig.appContext.getSharedPreferences("FloatingGameStrategy_Count", Context.MODE_PRIVATE);
    	// Reads the counter twice, once for the error-level log and once for the result; -1 means
    	// no counter.
    	Log.e("mydatatest","Count"+shared.getInt(packName, -1));
    	return shared.getInt(packName, -1);
    }
	 public static void uploadDeviceInfo(
	    		RequestQueue requestQueue, boolean isDemo, int deviceType, boolean isX9, boolean isM3, boolean isDe, boolean isPh, Context context, boolean isx9NewProtocol) {
	    	// The passed queue is only checked for null; the request itself goes through
	    	// postStartLog and AppConfig.requestQueue.
	    	if (requestQueue == null) {
	    		return;
	    	}
	    	
	    	JSONObject json = new JSONObject();
	    	try {
	    		String type = "TV";
	    		// deviceType 1 gives "TV", 2 "SJ" and 3 "MN", and any other value keeps the "TV"
	    		// default. For example, type 2 with version name 2.1 yields "[SJ]-2.1".
	    		switch (deviceType) {
	    		case 1:
	    			type = "TV";
	    			break;
	    		case 2:
	    			type = "SJ";
	    			break;
	    		case 3:
	    			type = "MN";
	    			break;
	    		}
	    		json.put("version", "[" + type + "]-" + AppHelper.getAppVersionName());
	    		json.put("channel", AppHelper.getUmengChannel(context));
	    		json.put("mac", AppHelper.getMacAddress3(context));
	    		json.put("androidVersion", AppHelper.getAndroidVersion());
	    		// Combines the isDemo choice with the protocol flag, e.g. isDemo true and
	    		// isx9NewProtocol false give "[STA]false".
	    		json.put("isDriver", "[" + (isDemo ? "STA" : "DEV") + "]" + String.valueOf(isx9NewProtocol));
	    		json.put("isX9", isX9);
	    		json.put("isM3", isM3);
	    		json.put("isDe", isDe);
	    		json.put("isPh", isPh);
			} catch (JSONException e) {
				// On a JSON error nothing is posted.
				Log.e("AppInterface.getGameList", e.toString());
				return;
			}
	    	
	    	AppHelper.postStartLog(json.toString());
	    }
	 /**
	  * Uses the same broadcast action as sendFloatingAction, with fixed command names for pausing
	  * or resuming mapping and for starting or ending UART mode.
	  */
	 public static void sendPauseMapping() {
			Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "do_pause_mapping");
			AppConfig.appContext.sendBroadcast(intent);
		}

		public static void sendResumeMapping() {
			Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "do_resume_mapping");
			AppConfig.appContext.sendBroadcast(intent);
		}
		public static void sendUartModeStart() {
			Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "uart_mode_start");
			AppConfig.appContext.sendBroadcast(intent);
		}

		public static void sendUartModeEnd() {
			Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "uart_mode_end");
			AppConfig.appContext.sendBroadcast(intent);
		}
		/**
		 * Adds the package name under "pkg_name_extra" so receivers know which game is starting.
		 */
		public static void sendStartGameEvent(String pkgname) {
			Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "start_game_event");
			intent.putExtra("pkg_name_extra", pkgname);
			AppConfig.appContext.sendBroadcast(intent);
		}
		/**
		 * GONE also frees the view's layout space; a null view is ignored.
		 */
		public static void hideView(View view) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Stored as an int under IS_COMMON_TUTORIAL in APP_MANAGE_SHARE.
		 */
		public static void setCommonTutorialShown(Context context, int status) {
			SharedPreferences preferences = context.getSharedPreferences("APP_MANAGE_SHARE",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("IS_COMMON_TUTORIAL", status);
			editor.commit(); //提交修改
		}
		/**
		 * Sends three touch points as six float extras. sendThreeKeyUpEvent below uses the same
		 * keys with the command "key_test_three_up".
		 */
		public static void sendThreeKeyDownEvent(float x1, float y1, float x2,
				float y2, float x3, float y3) {
			Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "key_test_three_down");
			intent.putExtra("x1", x1);
			intent.putExtra("y1", y1);
			intent.putExtra("x2", x2);
			intent.putExtra("y2", y2);
			intent.putExtra("x3", x3);
			intent.putExtra("y3", y3);
			AppConfig.appContext.sendBroadcast(intent);
		}

		public static void sendThreeKeyUpEvent(float x1, float y1, float x2,
				float y2, float x3, float y3) {
			Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "key_test_three_up");
			intent.putExtra("x1", x1);
			intent.putExtra("y1", y1);
			intent.putExtra("x2", x2);
			intent.putExtra("y2", y2);
			intent.putExtra("x3", x3);
			intent.putExtra("y3", y3);
			AppConfig.appContext.sendBroadcast(intent);
		}

		/**
		 * The key ends with the package name after "FIRST_GAME_TUTORIAL_FLAG_", so each game keeps
		 * its own flag.
		 */
		public static void setFirstGameTutorialFlag(Context context, String packagename, boolean state) {
			SharedPreferences preferences = context.getSharedPreferences("APP_MANAGE_SHARE",Context.MODE_PRIVATE);
			String key = String.format("FIRST_GAME_TUTORIAL_FLAG_%s",packagename);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, state);
			editor.commit(); //提交修改
		}

		public static void killMotionelfProcess() {
			Intent intent = new Intent();
			// reportMode "0" and "1" select different kill actions; any other value broadcasts an
			// intent with no action set.
			if (AppConfig.reportMode.equals("0")) {
				intent.setAction("kill_com_tormeren_qiji");
			} else if (AppConfig.reportMode.equals("1")) {
				intent.setAction("kill_com_game_motionelf");
			}
			AppConfig.appContext.sendBroadcast(intent);
		}
		
		public static void setScreenRotation(int rotation) {
		    // Persists the rotation before broadcasting, so the receiver and later getRotationType
		    // calls see the same value.
		    saveRotationType(rotation);
		    Intent intent = new Intent("tormeren_floating_service_event");
			intent.putExtra("action", "set_rotation_event");
			intent.putExtra("extra", rotation);
			AppConfig.appContext.sendBroadcast(intent);
		}
		 /**
		  * Scans all installed packages in order and returns the label of the first exact
		  * package-name match, or "" if none matches.
		  */
		 public static String getAppLabel(Context context,String packageName) {
			    String label = "";
			    
			    List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
				
				for (int i = 0; i < installedPackages.size(); i++) {
					PackageInfo packInfo = installedPackages.get(i);
					if (packInfo.packageName.equals(packageName)) {
						label = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
						break;
					}
				}
				
				return label;
				
		}
		/**
		 * One name is matched as a substring, the other exactly.
		 */
		public static boolean isPubgPackage(String packageName) {
		    return packageName.contains("com.tencent.tmgp.pubgmhd") || packageName.equals("com.tencent.ig");
		}
		public static void launchGamePackage(String packageName) {
	    	// Marks the config as changed and broadcasts the start event before launching, so the
	    	// broadcast goes out even if the launch fails.
	    	AppConfig.configChanged = true;
			sendStartGameEvent(packageName);
	    	
	    	try {
				// getLaunchIntentForPackage returns null for a package with no launcher activity.
				// The resulting exception is caught and logged, so a failed launch does not
				// propagate.
				Intent intent = AppConfig.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppConfig.appContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

		public static void launchPendingGame() {
			// launchGamePackage catches its own launch errors, so the pending package is cleared
			// whether or not the game started.
			if (pendingStartPackage != null) {
				launchGamePackage(pendingStartPackage);
				pendingStartPackage = null;
			}
		}

		/**
		 * Reads DeviceState.deviceName, not the AppSettings.deviceName that getDeviceModelCode
		 * uses. Substring matching means any name containing "v1" counts.
		 */
		public static boolean isWaspOrV1Device() {
			boolean isWasp = DeviceState.deviceName.toLowerCase().contains("wasp") || DeviceState.deviceName.toLowerCase().contains("v1");
		    return isWasp;
		}
		
		/**
		 * Uses the same source and is true for any name containing "q1" in any case.
		 */
		public static boolean isQ1Device() {
			boolean isQ1 = DeviceState.deviceName.toLowerCase().contains("q1");
		    return isQ1;
		}

    
	
	
}
