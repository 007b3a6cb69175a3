package com.android.motionelf;

import android.content.Intent;

import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.ConfigItem;
import com.tormeren.config.ConfigPayload;
import com.tormeren.config.KeyMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The key-mapping engine: with a game's profile applied, each pad key held down is a touch at
 * that key's place on the screen (x, y are fractions of the screen), each stick a drag around
 * its joystick's centre, and in keyboard/mouse mode the mouse moves the floating cursor.
 */
public class MappingController {
    final FloatingWindow window;
    ConfigItem config;
    int mode = 0;
    private boolean paused = false;
    /**
     * The keys held in the previous report; each report is compared against it.
     */
    private Set<Integer> pressed = new HashSet<Integer>();
    /** key code (or 1000 + stick code) -> the pointers it holds, with their last positions */
    private final Map<Integer, ArrayList<float[]>> held = new HashMap<Integer, ArrayList<float[]>>();
    /**
     * Ten touch slots; a touch is refused when all are taken.
     */
    private final boolean[] pointerUsed = new boolean[10];
    /**
     * -1 means the cursor has not been placed; its first move starts at the screen centre.
     */
    private float cursorX = -1;
    private float cursorY = -1;

    MappingController(FloatingWindow window) {
        this.window = window;
    }

    public synchronized void applyConfig(ConfigItem item, int profileMode) {
        // The old profile's touches are lifted before the profile is swapped, while their pointers
        // are still tracked.
        releaseAll();
        config = item;
        mode = profileMode;
    }

    public synchronized void pauseMapping() {
        paused = true;
        releaseAll();
    }

    public synchronized void resumeMapping() {
        paused = false;
    }

    synchronized void onReport(byte[] data) {
        // decodeKeys reads up to byte 9, so shorter reports are ignored.
        if (data == null || data.length < 10) {
            return;
        }
        Set<Integer> now = decodeKeys(data);
        // New keys go down before released keys go up, and only then is pressed replaced. With {1,
        // 2} held and {2, 3} now: 3 goes down, 1 goes up.
        for (Integer key : now) {
            if (!pressed.contains(key)) {
                onKeyDown(key);
            }
        }
        for (Integer key : pressed) {
            if (!now.contains(key)) {
                release(key);
            }
        }
        pressed = now;
        if (mode == 1) {
            // In mouse mode, bytes 0 and 1 are signed cursor deltas.
            moveCursor(data[0], data[1]);
            if (config != null && !paused) {
                // A keyboard stick is driven by its keys: sub types 0..3 are up, right, down, left.
                for (ConfigPayload stick : config.joysticks) {
                    // 128 is the stick centre; a key pushes one axis to an end, up+right giving
                    // (255, 0). Up and down together give 127, inside the dead zone, so opposite
                    // keys cancel.
                    int ax = 128;
                    int ay = 128;
                    for (KeyMapping key : stick.mappingKeys) {
                        if (now.contains(key.keyCode)) {
                            ax += key.subType == 1 ? 127 : (key.subType == 3 ? -128 : 0);
                            ay += key.subType == 2 ? 127 : (key.subType == 0 ? -128 : 0);
                        }
                    }
                    moveStick(stick, ax, ay);
                }
            }
        } else if (config != null && !paused) {
            for (ConfigPayload stick : config.joysticks) {
                // Code 240 is driven by bytes 0-1 and 241 by bytes 2-3; other stick codes get no
                // input here.
                if (stick.keyCode == 240) {
                    moveStick(stick, data[0] & 0xFF, data[1] & 0xFF);
                } else if (stick.keyCode == 241) {
                    moveStick(stick, data[2] & 0xFF, data[3] & 0xFF);
                }
            }
        }
    }

    private Set<Integer> decodeKeys(byte[] data) {
        Set<Integer> keys = new HashSet<Integer>();
        int b4 = data[4] & 0xFF;
        int b5 = data[5] & 0xFF;
        int b8 = data[8] & 0xFF;
        int b9 = data[9] & 0xFF;
        if (mode == 1) {
            // Keyboard mode: byte 5 is the key code itself, and the low four bits of byte 8 are
            // the mouse buttons.
            if (b5 != 0) {
                keys.add(b5);
            }
            int[] mouseBits = {1, 2, 4, 8};
            int[] mouseKeys = {109, 108, 111, 110};
            for (int i = 0; i < 4; i++) {
                if ((b8 & mouseBits[i]) != 0) {
                    keys.add(mouseKeys[i]);
                }
            }
            // Byte 9 must equal one value exactly (0x80 plus one modifier bit), so two modifiers
            // held at once match none.
            int[] modValues = {129, 130, 132, 144, 136, 160, 192};
            for (int i = 0; i < modValues.length; i++) {
                if (b9 == modValues[i]) {
                    keys.add(100 + i);
                }
            }
            return keys;
        }
        // Gamepad mode: byte 4 gives codes 0-7 and byte 5 codes 8-15. Three bits of byte 8 give
        // 18-20, and the low six bits of byte 9 give 37-42.
        for (int i = 0; i < 8; i++) {
            if ((b4 & (1 << i)) != 0) {
                keys.add(i);
            }
            if ((b5 & (1 << i)) != 0) {
                keys.add(8 + i);
            }
        }
        if ((b8 & 0x10) != 0) {
            keys.add(18);
        }
        if ((b8 & 0x08) != 0) {
            keys.add(19);
        }
        if ((b8 & 0x01) != 0) {
            keys.add(20);
        }
        for (int i = 0; i < 6; i++) {
            if ((b9 & (1 << i)) != 0) {
                keys.add(37 + i);
            }
        }
        return keys;
    }

    /** The self-test's key event gets the touch time and point only when the key's DOWN went out. */
    private void onKeyDown(int key) {
        Intent intent = new Intent("keymapping_test_event");
        intent.putExtra("key", key);
        if (config != null && !paused) {
            for (ConfigEntryData entry : config.keys) {
                float x = entry.x * KeymappingUtils.realWidth;
                float y = entry.y * KeymappingUtils.realHeight;
                // Every entry with this key code gets its own pointer; if several succeed, the
                // last one fills the event's extras.
                if (entry.keyCode == key && touch(key, x, y)) {
                    intent.putExtra("ts_time", System.currentTimeMillis());
                    intent.putExtra("x", (int) x);
                    intent.putExtra("y", (int) y);
                }
            }
        }
        if (window.keyEventEnabled) {
            window.sendBroadcast(intent);
        }
    }

    private void moveStick(ConfigPayload stick, int ax, int ay) {
        // Maps 0..255 to about -1..1: 255 gives 0.992, 0 gives -1, 128 gives 0.
        float dx = (ax - 128) / 128f;
        float dy = (ay - 128) / 128f;
        int id = 1000 + stick.keyCode;
        float cx = stick.x * KeymappingUtils.realWidth;
        float cy = stick.y * KeymappingUtils.realHeight;
        // Inside the dead zone on both axes, the stick's finger is lifted.
        if (Math.abs(dx) < 0.1f && Math.abs(dy) < 0.1f) {
            release(id);
            return;
        }
        float px = cx + dx * stick.radius;
        float py = cy + dy * stick.radius;
        ArrayList<float[]> pointers = held.get(id);
        // The first deflection puts a finger down at the centre, then drags it. With no free
        // pointer, nothing is held and the move is skipped.
        if (pointers == null) {
            touch(id, cx, cy);
            pointers = held.get(id);
        }
        if (pointers != null) {
            float[] p = pointers.get(0);
            p[1] = px;
            p[2] = py;
            window.socketClient.touchMove((int) p[0], px, py);
        }
    }

    private void moveCursor(byte dx, byte dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        if (cursorX < 0) {
            cursorX = KeymappingUtils.realWidth / 2f;
            cursorY = KeymappingUtils.realHeight / 2f;
        }
        // dx and dy are signed bytes (-128..127), and the cursor is clamped to the screen.
        cursorX = Math.max(0, Math.min(KeymappingUtils.realWidth - 1, cursorX + dx));
        cursorY = Math.max(0, Math.min(KeymappingUtils.realHeight - 1, cursorY + dy));
        if (window.cursor != null && KeymappingUtils.showCursor) {
            window.cursor.moveTo(cursorX, cursorY, 0);
        }
    }

    private boolean touch(int id, float x, float y) {
        int pointer = -1;
        for (int i = 0; i < pointerUsed.length; i++) {
            if (!pointerUsed[i]) {
                pointer = i;
                break;
            }
        }
        if (pointer < 0) {
            return false;
        }
        // The slot stays taken even if the DOWN line was not sent, until release frees it.
        pointerUsed[pointer] = true;
        ArrayList<float[]> pointers = held.get(id);
        if (pointers == null) {
            pointers = new ArrayList<float[]>();
            held.put(id, pointers);
        }
        pointers.add(new float[]{pointer, x, y});
        return window.socketClient.touchDown(pointer, x, y);
    }

    private void release(int id) {
        ArrayList<float[]> pointers = held.remove(id);
        if (pointers != null) {
            for (float[] p : pointers) {
                pointerUsed[(int) p[0]] = false;
                window.socketClient.touchUp((int) p[0], p[1], p[2]);
            }
        }
    }

    /** Lifts every touch the mapping holds (paused, new profile or the pad gone). */
    synchronized void releaseAll() {
        // Iterates over a copy because release removes entries from held.
        for (Integer id : new ArrayList<Integer>(held.keySet())) {
            release(id);
        }
        // Keys still held after a resume or a new profile then come in as fresh downs.
        pressed = new HashSet<Integer>();
    }
}
