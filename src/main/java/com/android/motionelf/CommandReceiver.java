/*
 * Receives service-event broadcasts and dispatches on the string extra "action". Each command
 * becomes a change to KeymappingUtils or DeviceState statics, a call on the floating window's
 * socket client, gamepad manager, USB helper or mapping controller, or a message posted to one of
 * the window's handlers. Most branches check for a component that is still null and then silently
 * do nothing. A null or empty action, and an action that matches no branch, are ignored;
 * close_x9_socket is ignored on purpose by the negated test that opens the second half of the
 * chain.
 */
package com.android.motionelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tormeren.config.ConfigStore;
import com.tormeren.config.CoordinateMapper;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.config2.StatsReporter;

class CommandReceiver extends BroadcastReceiver {
    final FloatingWindow window;

    CommandReceiver(FloatingWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty action goes straight to the return without touching any state.
        String action = intent.getStringExtra("action");
        if ((action != null) && (!action.equals(""))) {
            if (action.equals("start_game_event")) {
                // The package is stored in the static before setTaskState and switchGame run, and
                // switchGame is handed that same static value.
                KeymappingUtils.gamePackage = intent.getStringExtra("pkg_name_extra");
                this.window.setTaskState(0);
                this.window.switchGame(KeymappingUtils.gamePackage);
            }
            else if (action.equals("set_rotation_event")) {
                // Rotation defaults to 0 when the extra is absent; it is narrowed to a byte for
                // the socket, so only values in -128..127 pass through unchanged.
                KeymappingUtils.screenRotation = intent.getIntExtra("extra", 0);
                if (this.window.socketClient != null) {
                    this.window.socketClient.SocketWriteSetTSRotation(((byte) KeymappingUtils.screenRotation));
                }
            }
            else if (action.equals("send_simulator_ip")) {
                // The string is kept in KeymappingUtils.lastMessage and also sent as message 1 to
                // serviceHandler, so the handler does the work when its looper processes the
                // message, not inside onReceive.
                KeymappingUtils.lastMessage = intent.getStringExtra("extra");
                Message message = new Message();
                message.what = 1;
                message.obj = KeymappingUtils.lastMessage;
                this.window.serviceHandler.sendMessage(message);
            }
            else if (action.equals("usb_host_event")) {
                if (this.window.usbHelper != null) {
                    this.window.usbHelper.onUsbHostEvent();
                }
            }
            else if (action.equals("check_ble_profile")) {
                if (this.window.gamepadManager != null) {
                    this.window.gamepadManager.checkProfile();
                }
            }
            else if (action.equals("ble_scan_event")) {
                if (this.window.gamepadManager != null) {
                    // A missing ble_extra defaults to 1, which starts a scan with argument 0;
                    // value 0 starts one with argument 3; any other value starts no scan.
                    int scanExtra = intent.getIntExtra("ble_extra", 1);
                    if (scanExtra == 1) {
                        this.window.gamepadManager.startScan(0);
                    }
                    else if (scanExtra == 0) {
                        this.window.gamepadManager.startScan(3);
                    }
                }
            }
            else if (action.equals("ble_scan_cancel_event")) {
                if (this.window.gamepadManager != null) {
                    this.window.gamepadManager.cancelScan();
                }
            }
            else if (action.equals("start_test_keymapping")) {
                Logger.info("BROADCAST_ACTION_START_TEST_KEYMAPPING");
                // currentGameName is set to this app's package and gamePackage to the test name
                // before message 10 is posted; end_test_keymapping below restores gamePackage only
                // and leaves currentGameName alone.
                KeymappingUtils.currentGameName = this.window.getPackageName();
                KeymappingUtils.gamePackage = KeymappingUtils.keymappingTestName;
                this.window.mainHandler.sendEmptyMessage(10);
            }
            else if (action.equals("end_test_keymapping")) {
                Logger.info("BROADCAST_ACTION_END_TEST_KEYMAPPING");
                KeymappingUtils.gamePackage = this.window.getPackageName();
                this.window.mainHandler.sendEmptyMessage(10);
            }
            else if (action.equals("stop_service")) {
                this.window.stopService();
            }
            else if (!action.equals("close_x9_socket")) {
                if (action.equals("selfdefine_updateframe")) {
                    // The cached local config for the current game is evicted before message 2 is
                    // posted, so the entry is already gone when mainHandler handles that message.
                    ConfigStore.evictLocal(KeymappingUtils.gamePackage);
                    this.window.mainHandler.sendEmptyMessage(2);
                }
                else if (action.equals("set_otg_mode")) {
                    // When KeymappingUtils.isRooted() returns true, only the visible flag is set
                    // and the socket client is not told the mode; otherwise the extra, default 0,
                    // is sent through setOTGMode.
                    if (KeymappingUtils.isRooted()) {
                        KeymappingUtils.visible = true;
                    }
                    else if (this.window.socketClient != null) {
                        int otgMode = intent.getIntExtra("extra", 0);
                        this.window.socketClient.setOTGMode(otgMode);
                    }
                }
                else if (action.equals("update_macro_mode")) {
                    // Extra 1 clears firstRun, and any other value, including the default 0, sets
                    // it; updateMacroMode is called only after the flag is written.
                    if (intent.getIntExtra("extra", 0) == 1) {
                        KeymappingUtils.firstRun = false;
                    }
                    else {
                        KeymappingUtils.firstRun = true;
                    }

                    if (this.window.gamepadManager != null) {
                        this.window.gamepadManager.updateMacroMode();
                    }
                }
                else if (action.equals("reset_idc")) {
                    if (this.window.socketClient != null) {
                        this.window.socketClient.resetIDC();
                    }
                }
                else if (action.equals("reset_server")) {
                    // keyMappingLoaded is set even when no socket client exists to tell the server
                    // to exit.
                    AppConfig.keyMappingLoaded = true;
                    if (this.window.socketClient != null) {
                        this.window.socketClient.exitServer();
                    }
                }
                else if (action.equals("km_enable_key_event")) {
                    // A missing extra turns key events off because the default is false.
                    this.window.keyEventEnabled = intent.getBooleanExtra("extra", false);
                }
                else if (action.equals("km_enable_ble_frame")) {
                    boolean enabled = intent.getBooleanExtra("extra", false);
                    this.window.setBleFrameEnabled(enabled);
                }
                else if (action.equals("request_change")) {
                    KeymappingUtils.broadcastAllState();
                }
                else if (action.equals("fw_request_change")) {
                    // The floating state is broadcast before the firmware reload is requested.
                    KeymappingUtils.broadcastFloatingState();
                    this.window.reloadFirmware();
                }
                else if (action.equals("key_test_three_down")) {
                    // Three touch points are read, with 0 as the default for any missing
                    // coordinate; only the x values go through CoordinateMapper.mapX, and the y
                    // values are passed as received.
                    float x1 = intent.getFloatExtra("x1", 0f);
                    float y1 = intent.getFloatExtra("y1", 0f);
                    float x2 = intent.getFloatExtra("x2", 0f);
                    float y2 = intent.getFloatExtra("y2", 0f);
                    float x3 = intent.getFloatExtra("x3", 0f);
                    float y3 = intent.getFloatExtra("y3", 0f);
                    if (this.window.socketClient != null) {
                        this.window.socketClient.InsertEvent(CoordinateMapper.mapX(x1), y1, CoordinateMapper.mapX(x2), y2, CoordinateMapper.mapX(x3), y3);
                    }
                }
                else if (action.equals("key_test_three_up")) {
                    // Same coordinate handling as the three-point down command, sent as the
                    // matching release.
                    float x1 = intent.getFloatExtra("x1", 0f);
                    float y1 = intent.getFloatExtra("y1", 0f);
                    float x2 = intent.getFloatExtra("x2", 0f);
                    float y2 = intent.getFloatExtra("y2", 0f);
                    float x3 = intent.getFloatExtra("x3", 0f);
                    float y3 = intent.getFloatExtra("y3", 0f);
                    if (this.window.socketClient != null) {
                        this.window.socketClient.InsertEvent_UP(CoordinateMapper.mapX(x1), y1, CoordinateMapper.mapX(x2), y2, CoordinateMapper.mapX(x3), y3);
                    }
                }
                else if (action.equals("insert_touch_one")) {
                    // The single touch passes both coordinates as received, with no mapX step.
                    float x1 = intent.getFloatExtra("x1", 0f);
                    float y1 = intent.getFloatExtra("y1", 0f);
                    if (this.window.socketClient != null) {
                        this.window.socketClient.InsertEvent(x1, y1);
                    }
                }
                else if (action.equals("check_mi_another_model")) {
                    Intent answer = new Intent("tormeren_gamepad_service_event");
                    answer.putExtra("action", "answer_mi_another_model");
                    // Answers with extra 1 if miModelCheck is set and 0 otherwise, then clears the
                    // flag, so a positive answer is given once until something sets the flag
                    // again.
                    int anotherModel = 0;
                    if (this.window.miModelCheck) {
                        anotherModel = 1;
                    }

                    answer.putExtra("extra", anotherModel);
                    this.window.sendBroadcast(answer);
                    this.window.miModelCheck = false;
                }
                else if (action.equals("close_floating")) {
                    // Closing the floating view is done by switching to this app's own package as
                    // the current game.
                    this.window.switchGame(this.window.getApplication().getPackageName());
                }
                else if (action.equals("floating_permission_check")) {
                    if (this.window.socketClient != null) {
                        // The failure event is reported and the tutorial started only when a
                        // socket client exists.
                        AppHelper.reportEventBasic(this.window, "FloatingTurnOn2Fail");
                        this.window.socketClient.startFloatingTutorial();
                    }
                }
                else if (action.equals("uart_mode_start")) {
                    this.window.startUartMode();
                }
                else if (action.equals("uart_mode_end")) {
                    this.window.stopUartMode();
                }
                else if (action.equals("ble_row_data")) {
                    // The array is null when the extra is missing and is passed on unchanged.
                    byte[] rawData = intent.getByteArrayExtra("extra");
                    if (this.window.gamepadManager != null) {
                        this.window.gamepadManager.handleRawData(rawData);
                    }
                }
                else if (action.equals("apex_urat_mode_start")) {
                    // For both start and end, the static is updated before refreshApexMode runs.
                    DeviceState.apexUartMode = true;
                    this.window.refreshApexMode();
                }
                else if (action.equals("apex_urat_mode_end")) {
                    DeviceState.apexUartMode = false;
                    this.window.refreshApexMode();
                }
                else if (action.equals("socket_test")) {
                    if (this.window.socketClient != null) {
                        String testData = intent.getStringExtra("extra");
                        this.window.socketClient.setSocketTest(testData);
                    }
                }
                else if (action.equals("clear_config_cache")) {
                    String configKey = intent.getStringExtra("extra");
                    // A missing key is skipped rather than passed to evictLocal.
                    if (configKey != null) {
                        ConfigStore.evictLocal(configKey);
                    }
                }
                else if (action.equals("do_pause_mapping")) {
                    // There is no null check on these two actions, so mappingController must
                    // already exist when they arrive.
                    this.window.mappingController.pauseMapping();
                }
                else if (action.equals("do_resume_mapping")) {
                    this.window.mappingController.resumeMapping();
                }
                else if (action.equals("FloatingMappingIcon_Width")) {
                    // Width defaults to 0 when absent; message 1 to mainHandler is posted after
                    // the static is updated.
                    KeymappingUtils.displayWidth = intent.getIntExtra("width", 0);
                    Logger.debug("Remote RRRRRRR  width:" + KeymappingUtils.displayWidth);
                    this.window.mainHandler.sendEmptyMessage(1);
                }
                else if (action.equals("Event_MappingTestFail_To_Remote")) {
                    StatsReporter.reportMappingTestFail();
                }
                else if (action.equals("tcpip_have_able_to_active")) {
                    // This receiver only ever sets the flag to true and never clears it.
                    FloatingWindow.tcpipReady = true;
                }
            }
        }

        return;
    }
}
