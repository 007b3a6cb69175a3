/*
 * Checks the firmware management screen, which asks the vendor server for firmware of the pad's
 * type and merges the answer with records saved in shared preferences. setUp starts the server,
 * installs a stub BLE pad and saves two X9 records. tearDown restarts the server and removes the
 * pad, since one test stops the server. Each test opens the screen for that pad and waits for the
 * list to fill before checking rows, the detail screen and where install leads.
 */
package com.tormeren.dfu.activity;

import static com.tormeren.dfu.activity.DfuTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.motionelf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.device.BlePad;
import stubs.server.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class DfuManageTest {
    BlePad pad;

    @Before
    public void setUp() {
        VendorServer.start();
        VendorServer.clearCalls();
        pad = BlePad.install();
        // records of earlier installs, as the upgrade screen saves them
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_main", Context.MODE_PRIVATE).edit()
                .putString("firmware_info", "{\"X9\":[" + record("X9_V2.2", "2018-01-15") + "," + record("X9_V2.3", "2018-05-01") + "]}")
                .commit();
    }

    @After
    public void tearDown() {
        VendorServer.start();
        BlePad.uninstall();
    }

    /**
     * Builds one saved record as JSON. Only the name and the date vary, desc is always saved, and
     * the url ends in the name.
     */
    static String record(String name, String date) {
        return "{\"version\":\"v\",\"type\":\"X9\",\"name\":\"" + name + "\",\"date\":\"" + date
                + "\",\"desc\":\"saved\",\"url\":\"https://api.padtool.example/firmware/" + name + ".zip\"}";
    }

    /**
     * version is passed as given, null included. The wait ends as soon as the list has any row.
     */
    Activity_DFU_Hardware_Manage open(String version) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_DFU_Hardware_Manage.class)
                .putExtra("device", pad.device).putExtra("version", version);
        Activity_DFU_Hardware_Manage manage = Robolectric.buildActivity(Activity_DFU_Hardware_Manage.class, intent).setup().get();
        waitFor("the firmware list", () -> !manage.firmwareList.isEmpty());
        return manage;
    }

    static FirmwareInfo row(Activity_DFU_Hardware_Manage manage, int i) {
        return (FirmwareInfo) manage.firmwareList.get(i);
    }

    @Test
    public void listsServerFirmwareMergedWithSavedAndOpensDetail() throws Exception {
        Activity_DFU_Hardware_Manage manage = open("1.2.3");
        // The list request is the first call the server recorded.
        VendorServer.Call call = VendorServer.calls().get(0);
        assertEquals("api.padtool.example", call.host);
        assertEquals("getFirmwares", call.params.get("action"));
        assertEquals("X9", call.params.get("type"));
        assertEquals("固件版本 1.2.3", ((TextView) manage.findViewById(R.id.current_version)).getText().toString());

        // The merge yields two rows, ordered X9_V2.3 then X9_V2.2, and only the older row counts
        // as downloaded.
        assertEquals(2, manage.firmwareList.size());
        assertEquals("X9_V2.3", row(manage, 0).getVersion());
        assertFalse(row(manage, 0).isDownloaded()); // the server's is newer than the saved one
        assertEquals("X9_V2.2", row(manage, 1).getVersion());
        assertTrue(row(manage, 1).isDownloaded());

        ListView list = manage.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals("固件版本 X9_V2.3", ((TextView) first.findViewById(R.id.version)).getText().toString());
        first.performClick();
        Intent detail = shadowOf(manage).getNextStartedActivity();
        assertEquals(Activity_DFU_Hardware_Detail.class.getName(), detail.getComponent().getClassName());
        Activity_DFU_Hardware_Detail shown = Robolectric.buildActivity(Activity_DFU_Hardware_Detail.class, detail).setup().get();
        assertEquals("固件版本 X9_V2.3", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(row(manage, 0).getDescription(), ((TextView) shown.findViewById(R.id.tv_desc)).getText().toString());
        shown.findViewById(R.id.ok).performClick();
        assertTrue(shown.isFinishing());

        // Install on a row that is not downloaded goes to the DFU scan with gamepad_type 1 and
        // carries the chosen firmware along.
        first.findViewById(R.id.install).performClick();
        Intent install = shadowOf(manage).getNextStartedActivity();
        assertEquals(Activity_DFU_Scan_DFU.class.getName(), install.getComponent().getClassName());
        assertEquals(1, install.getIntExtra("gamepad_type", -1));
        assertEquals("X9_V2.3", ((FirmwareInfo) install.getSerializableExtra("firmware")).getVersion());
    }

    @Test
    public void serverErrorShowsOnlySavedRecords() throws Exception {
        VendorServer.stop();
        Activity_DFU_Hardware_Manage manage = open(null); // a pad found in DFU mode: no version
        // Without an answer only the two saved records are listed, the first marked downloaded
        // with desc saved, and the missing version shows as --.
        assertEquals(2, manage.firmwareList.size());
        assertTrue(row(manage, 0).isDownloaded());
        assertEquals("saved", row(manage, 0).getDescription());
        assertEquals("固件版本 --", ((TextView) manage.findViewById(R.id.current_version)).getText().toString());

        ListView list = manage.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Install on a downloaded record skips the scan and opens the upgrade screen directly for
        // the pad's device.
        list.getChildAt(0).findViewById(R.id.install).performClick();
        Intent install = shadowOf(manage).getNextStartedActivity();
        assertEquals(Activity_DFU_Hardware_Upgrade.class.getName(), install.getComponent().getClassName());
        assertEquals(pad.address, ((android.bluetooth.BluetoothDevice) install.getParcelableExtra("device")).getAddress());
    }

    @Test
    public void answerWithErrorAddsNothing() throws Exception {
        Activity_DFU_Hardware_Manage manage = open("1.2.3");
        // The list is emptied first, so any row after the call could only come from this answer.
        // An err of 1 makes the listener add none of the answer's data.
        manage.firmwareList.clear();
        new FirmwareListResponseListener(manage).onResponse("{\"err\":1,\"data\":[" + record("X9_V2.4", "2018-06-01") + "]}");
        assertTrue(manage.firmwareList.isEmpty());
    }
}
