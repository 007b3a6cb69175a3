/*
 * Two lookup tables, one per mode, are filled once by the static block when the class loads, so
 * they are complete before any method runs. Each add call writes four maps at once: code to name,
 * code to own icon, code to disabled icon, and name to code. getKeyName, getIcon and
 * getDisabledIcon take only a code, so they try the current peripheral mode first and fall back to
 * the other; getKeyCode takes its mode from the caller. The wait key 999 and its name "?" sit
 * outside the tables and are checked before any lookup.
 */
package com.tormeren.config;

import android.util.SparseArray;

import com.app.util.AppUtils;
import com.game.motionelf.R;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppSettings;

import java.util.HashMap;

/**
 * Key code, key name and key icon of each key. The names are the "key" values of the profile
 * files. Gamepad and v1 codes (mode 0) and keyboard and mouse codes (mode 1) overlap, so a name is
 * looked up in the table of a mode, and a code in the table of the current peripheral mode first.
 */
public class KeyCodeUtil {
    /**
     * Index of the gamepad table, which v1 uses as well; every array below has this slot and the
     * KEYBOARD slot.
     */
    private static final int GAMEPAD = 0;
    private static final int KEYBOARD = 1;
    /** The question-mark key that waits for a key press. */
    private static final int WAIT_KEY = 999;
    /**
     * getKeyCode maps this name to WAIT_KEY in either mode, and getKeyName maps WAIT_KEY back to
     * it.
     */
    private static final String WAIT_KEY_NAME = "?";

    /**
     * Each array is indexed by mode, 0 or 1, and SparseArray keys on the int code; the arrays are
     * raw because Java cannot create generic arrays.
     */
    private static final SparseArray<String>[] NAMES = new SparseArray[]{new SparseArray<String>(), new SparseArray<String>()};
    /**
     * Holds only keys given a non-zero icon in add; a code absent here makes getIcon fall back to
     * the AppUtils icon methods.
     */
    private static final SparseArray<Integer>[] ICONS = new SparseArray[]{new SparseArray<Integer>(), new SparseArray<Integer>()};
    private static final SparseArray<Integer>[] DISABLED_ICONS = new SparseArray[]{new SparseArray<Integer>(), new SparseArray<Integer>()};
    /**
     * The reverse of NAMES per mode; since no name repeats within a mode, each name maps back to
     * exactly one code.
     */
    private static final HashMap<String, Integer>[] CODES = new HashMap[]{new HashMap<String, Integer>(), new HashMap<String, Integer>()};

    static {
        // Gamepad codes 0 to 51 plus the two sticks; entries with 0 as icon, such as codes 0 to
        // 21, get their normal icon from AppUtils.getGamepadKeyIcon.
        add(GAMEPAD, 0, "UP", 0, R.drawable.tormeren_gp_key_up_disabled);
        add(GAMEPAD, 1, "RIGHT", 0, R.drawable.tormeren_gp_key_right_disabled);
        add(GAMEPAD, 2, "DOWN", 0, R.drawable.tormeren_gp_key_down_disabled);
        add(GAMEPAD, 3, "LEFT", 0, R.drawable.tormeren_gp_key_left_disabled);
        add(GAMEPAD, 4, "A", 0, R.drawable.tormeren_gp_key_a_disabled);
        add(GAMEPAD, 5, "B", 0, R.drawable.tormeren_gp_key_b_disabled);
        add(GAMEPAD, 6, "SELECT", 0, R.drawable.tormeren_gp_key_select_disabled);
        add(GAMEPAD, 7, "X", 0, R.drawable.tormeren_gp_key_x_disabled);
        add(GAMEPAD, 8, "Y", 0, R.drawable.tormeren_gp_key_y_disabled);
        add(GAMEPAD, 9, "START", 0, R.drawable.tormeren_gp_key_start_disabled);
        add(GAMEPAD, 10, "LB", 0, R.drawable.tormeren_gp_key_lb_disabled);
        add(GAMEPAD, 11, "RB", 0, R.drawable.tormeren_gp_key_rb_disabled);
        add(GAMEPAD, 12, "LT", 0, R.drawable.tormeren_gp_key_lt_disabled);
        add(GAMEPAD, 13, "RT", 0, R.drawable.tormeren_gp_key_rt_disabled);
        add(GAMEPAD, 14, "L3", 0, R.drawable.tormeren_gp_key_l3_disabled);
        add(GAMEPAD, 15, "R3", 0, R.drawable.tormeren_gp_key_r3_disabled);
        add(GAMEPAD, 16, "C", 0, R.drawable.tormeren_gp_key_c_disabled);
        add(GAMEPAD, 17, "Z", 0, R.drawable.tormeren_gp_key_z_disabled);
        add(GAMEPAD, 18, "M1", 0, R.drawable.tormeren_gp_key_m1_disabled);
        add(GAMEPAD, 19, "M2", 0, R.drawable.tormeren_gp_key_m2_disabled);
        add(GAMEPAD, 20, "M3", 0, R.drawable.tormeren_gp_key_m3_disabled);
        add(GAMEPAD, 21, "M4", 0, R.drawable.tormeren_gp_key_m4_disabled);
        // From here the K-numbered keys carry an icon of their own, so getIcon returns it without
        // asking AppUtils; MENU, HOME and BACK among them do not.
        add(GAMEPAD, 22, "K22", R.drawable.tormeren_gp_key_k22, R.drawable.tormeren_gp_key_k22_disabled);
        add(GAMEPAD, 23, "K23", R.drawable.tormeren_gp_key_k23, R.drawable.tormeren_gp_key_k23_disabled);
        add(GAMEPAD, 24, "MENU", 0, R.drawable.tormeren_gp_key_menu_disabled);
        add(GAMEPAD, 25, "K25", R.drawable.tormeren_gp_key_k25, R.drawable.tormeren_gp_key_k25_disabled);
        add(GAMEPAD, 26, "K26", R.drawable.tormeren_gp_key_k26, R.drawable.tormeren_gp_key_k26_disabled);
        add(GAMEPAD, 27, "HOME", 0, R.drawable.tormeren_gp_key_home_disabled);
        add(GAMEPAD, 28, "BACK", 0, R.drawable.tormeren_gp_key_back_disabled);
        add(GAMEPAD, 29, "K29", R.drawable.tormeren_gp_key_k29, R.drawable.tormeren_gp_key_k29_disabled);
        add(GAMEPAD, 30, "K30", R.drawable.tormeren_gp_key_k30, R.drawable.tormeren_gp_key_k30_disabled);
        add(GAMEPAD, 31, "K31", R.drawable.tormeren_gp_key_k31, R.drawable.tormeren_gp_key_k31_disabled);
        add(GAMEPAD, 32, "K32", R.drawable.tormeren_gp_key_k32, R.drawable.tormeren_gp_key_k32_disabled);
        add(GAMEPAD, 33, "K33", R.drawable.tormeren_gp_key_k33, R.drawable.tormeren_gp_key_k33_disabled);
        add(GAMEPAD, 34, "K34", R.drawable.tormeren_gp_key_k34, R.drawable.tormeren_gp_key_k34_disabled);
        add(GAMEPAD, 35, "K35", R.drawable.tormeren_gp_key_k35, R.drawable.tormeren_gp_key_k35_disabled);
        add(GAMEPAD, 36, "K36", R.drawable.tormeren_gp_key_k36, R.drawable.tormeren_gp_key_k36_disabled);
        add(GAMEPAD, 37, "K37", R.drawable.tormeren_gp_key_k37, R.drawable.tormeren_gp_key_k37_disabled);
        add(GAMEPAD, 38, "K38", R.drawable.tormeren_gp_key_k38, R.drawable.tormeren_gp_key_k38_disabled);
        add(GAMEPAD, 39, "K39", R.drawable.tormeren_gp_key_k39, R.drawable.tormeren_gp_key_k39_disabled);
        add(GAMEPAD, 40, "K40", R.drawable.tormeren_gp_key_k40, R.drawable.tormeren_gp_key_k40_disabled);
        add(GAMEPAD, 41, "K41", R.drawable.tormeren_gp_key_k41, R.drawable.tormeren_gp_key_k41_disabled);
        add(GAMEPAD, 42, "K42", R.drawable.tormeren_gp_key_k42, R.drawable.tormeren_gp_key_k42_disabled);
        add(GAMEPAD, 43, "K43", R.drawable.tormeren_gp_key_k43, R.drawable.tormeren_gp_key_k43_disabled);
        add(GAMEPAD, 44, "K44", R.drawable.tormeren_gp_key_k44, R.drawable.tormeren_gp_key_k44_disabled);
        add(GAMEPAD, 45, "K45", R.drawable.tormeren_gp_key_k45, R.drawable.tormeren_gp_key_k45_disabled);
        add(GAMEPAD, 46, "K46", R.drawable.tormeren_gp_key_k46, R.drawable.tormeren_gp_key_k46_disabled);
        add(GAMEPAD, 47, "K47", R.drawable.tormeren_gp_key_k47, R.drawable.tormeren_gp_key_k47_disabled);
        add(GAMEPAD, 48, "K48", R.drawable.tormeren_gp_key_k48, R.drawable.tormeren_gp_key_k48_disabled);
        add(GAMEPAD, 49, "K49", R.drawable.tormeren_gp_key_k49, R.drawable.tormeren_gp_key_k49_disabled);
        add(GAMEPAD, 50, "K50", R.drawable.tormeren_gp_key_k50, R.drawable.tormeren_gp_key_k50_disabled);
        add(GAMEPAD, 51, "K51", R.drawable.tormeren_gp_key_k51, R.drawable.tormeren_gp_key_k51_disabled);
        // The sticks sit at 240 and 241, outside the button range; 240 is shared with the
        // keyboard's WASD entry.
        add(GAMEPAD, 240, "LS", 0, R.drawable.tormeren_gp_key_leftstick_disabled);
        add(GAMEPAD, 241, "RS", 0, R.drawable.tormeren_gp_key_rightstick_disabled);
        // Keyboard codes start at 4 and overlap gamepad codes 4 to 51, so the same number names
        // different keys: 22 is K22 in the gamepad table and S here.
        add(KEYBOARD, 4, "A", 0, R.drawable.tormeren_km_key_a_disabled);
        add(KEYBOARD, 5, "B", 0, R.drawable.tormeren_km_key_b_disabled);
        add(KEYBOARD, 6, "C", 0, R.drawable.tormeren_km_key_c_disabled);
        add(KEYBOARD, 7, "D", 0, R.drawable.tormeren_km_key_d_disabled);
        add(KEYBOARD, 8, "E", 0, R.drawable.tormeren_km_key_e_disabled);
        add(KEYBOARD, 9, "F", 0, R.drawable.tormeren_km_key_f_disabled);
        add(KEYBOARD, 10, "G", 0, R.drawable.tormeren_km_key_g_disabled);
        add(KEYBOARD, 11, "H", 0, R.drawable.tormeren_km_key_h_disabled);
        add(KEYBOARD, 12, "I", 0, R.drawable.tormeren_km_key_i_disabled);
        add(KEYBOARD, 13, "J", 0, R.drawable.tormeren_km_key_j_disabled);
        add(KEYBOARD, 14, "K", 0, R.drawable.tormeren_km_key_k_disabled);
        add(KEYBOARD, 15, "L", 0, R.drawable.tormeren_km_key_l_disabled);
        add(KEYBOARD, 16, "M", 0, R.drawable.tormeren_km_key_m_disabled);
        add(KEYBOARD, 17, "N", 0, R.drawable.tormeren_km_key_n_disabled);
        add(KEYBOARD, 18, "O", 0, R.drawable.tormeren_km_key_o_disabled);
        add(KEYBOARD, 19, "P", 0, R.drawable.tormeren_km_key_p_disabled);
        add(KEYBOARD, 20, "Q", 0, R.drawable.tormeren_km_key_q_disabled);
        add(KEYBOARD, 21, "R", 0, R.drawable.tormeren_km_key_r_disabled);
        add(KEYBOARD, 22, "S", 0, R.drawable.tormeren_km_key_s_disabled);
        add(KEYBOARD, 23, "T", 0, R.drawable.tormeren_km_key_t_disabled);
        add(KEYBOARD, 24, "U", 0, R.drawable.tormeren_km_key_u_disabled);
        add(KEYBOARD, 25, "V", 0, R.drawable.tormeren_km_key_v_disabled);
        // In keyboard mode code 26 reads as W; in gamepad mode getKeyName(26) gives K26, because
        // the current mode's table is tried first.
        add(KEYBOARD, 26, "W", 0, R.drawable.tormeren_km_key_w_disabled);
        add(KEYBOARD, 27, "X", 0, R.drawable.tormeren_km_key_x_disabled);
        add(KEYBOARD, 28, "Y", 0, R.drawable.tormeren_km_key_y_disabled);
        add(KEYBOARD, 29, "Z", 0, R.drawable.tormeren_km_key_z_disabled);
        add(KEYBOARD, 30, "1", 0, R.drawable.tormeren_km_key_1_disabled);
        add(KEYBOARD, 31, "2", 0, R.drawable.tormeren_km_key_2_disabled);
        add(KEYBOARD, 32, "3", 0, R.drawable.tormeren_km_key_3_disabled);
        add(KEYBOARD, 33, "4", 0, R.drawable.tormeren_km_key_4_disabled);
        add(KEYBOARD, 34, "5", 0, R.drawable.tormeren_km_key_5_disabled);
        add(KEYBOARD, 35, "6", 0, R.drawable.tormeren_km_key_6_disabled);
        add(KEYBOARD, 36, "7", 0, R.drawable.tormeren_km_key_7_disabled);
        add(KEYBOARD, 37, "8", 0, R.drawable.tormeren_km_key_8_disabled);
        add(KEYBOARD, 38, "9", 0, R.drawable.tormeren_km_key_9_disabled);
        add(KEYBOARD, 39, "0", 0, R.drawable.tormeren_km_key_0_disabled);
        add(KEYBOARD, 40, "ENTER", 0, R.drawable.tormeren_km_key_enter_disabled);
        add(KEYBOARD, 41, "ESC", 0, R.drawable.tormeren_km_key_esc_disabled);
        add(KEYBOARD, 42, "BACKSPACE", 0, R.drawable.tormeren_km_key_backspace_disabled);
        add(KEYBOARD, 43, "TAB", 0, R.drawable.tormeren_km_key_tab_disabled);
        add(KEYBOARD, 44, "SPACE", 0, R.drawable.tormeren_km_key_space_disabled);
        add(KEYBOARD, 45, "MINUSSIGN", 0, R.drawable.tormeren_km_key_minussign_disabled);
        add(KEYBOARD, 46, "PLUS", 0, R.drawable.tormeren_km_key_plus_disabled);
        add(KEYBOARD, 47, "LEFTBRACKETS", 0, R.drawable.tormeren_km_key_leftbrackets_disabled);
        add(KEYBOARD, 48, "RIGHTBRACKETS", 0, R.drawable.tormeren_km_key_rightbrackets_disabled);
        add(KEYBOARD, 49, "BACKSLASH", 0, R.drawable.tormeren_km_key_backslash_disabled);
        // Code 50 has no keyboard entry, so in keyboard mode getKeyName(50) falls through to the
        // gamepad table and returns K50.
        add(KEYBOARD, 51, "SEMICOLON", 0, R.drawable.tormeren_km_key_semicolon_disabled);
        add(KEYBOARD, 52, "QUOTATIONMARKS", 0, R.drawable.tormeren_km_key_quotationmarks_disabled);
        add(KEYBOARD, 53, "GRAVEACCENT", 0, R.drawable.tormeren_km_key_graveaccent_disabled);
        add(KEYBOARD, 54, "COMMA", 0, R.drawable.tormeren_km_key_comma_disabled);
        add(KEYBOARD, 55, "FULLSTOP", 0, R.drawable.tormeren_km_key_fullstop_disabled);
        add(KEYBOARD, 56, "QUESTIONMARK", 0, R.drawable.tormeren_km_key_questionmark_disabled);
        add(KEYBOARD, 57, "CAPSLOCK", 0, R.drawable.tormeren_km_key_capslock_disabled);
        add(KEYBOARD, 58, "F1", 0, R.drawable.tormeren_km_key_f1_disabled);
        add(KEYBOARD, 59, "F2", 0, R.drawable.tormeren_km_key_f2_disabled);
        add(KEYBOARD, 60, "F3", 0, R.drawable.tormeren_km_key_f3_disabled);
        add(KEYBOARD, 61, "F4", 0, R.drawable.tormeren_km_key_f4_disabled);
        add(KEYBOARD, 62, "F5", 0, R.drawable.tormeren_km_key_f5_disabled);
        add(KEYBOARD, 63, "F6", 0, R.drawable.tormeren_km_key_f6_disabled);
        add(KEYBOARD, 64, "F7", 0, R.drawable.tormeren_km_key_f7_disabled);
        add(KEYBOARD, 65, "F8", 0, R.drawable.tormeren_km_key_f8_disabled);
        add(KEYBOARD, 66, "F9", 0, R.drawable.tormeren_km_key_f9_disabled);
        add(KEYBOARD, 67, "F10", 0, R.drawable.tormeren_km_key_f10_disabled);
        add(KEYBOARD, 68, "F11", 0, R.drawable.tormeren_km_key_f11_disabled);
        add(KEYBOARD, 69, "F12", 0, R.drawable.tormeren_km_key_f12_disabled);
        add(KEYBOARD, 70, "PRTSCRSYSRQ", 0, R.drawable.tormeren_km_key_prtscrsysrq_disabled);
        add(KEYBOARD, 71, "SCROLLLOCK", 0, R.drawable.tormeren_km_key_scrolllock_disabled);
        add(KEYBOARD, 72, "PAUSEBREAK", 0, R.drawable.tormeren_km_key_pausebreak_disabled);
        add(KEYBOARD, 73, "INSERT", 0, R.drawable.tormeren_km_key_insert_disabled);
        add(KEYBOARD, 74, "HOME", 0, R.drawable.tormeren_km_key_home_disabled);
        add(KEYBOARD, 75, "PAGEUP", 0, R.drawable.tormeren_km_key_pageup_disabled);
        add(KEYBOARD, 76, "DELETE", 0, R.drawable.tormeren_km_key_delete_disabled);
        add(KEYBOARD, 77, "END", 0, R.drawable.tormeren_km_key_end_disabled);
        add(KEYBOARD, 78, "PAGEDOWN", 0, R.drawable.tormeren_km_key_pagedown_disabled);
        add(KEYBOARD, 79, "RIGHT", 0, R.drawable.tormeren_km_key_right_disabled);
        add(KEYBOARD, 80, "LEFT", 0, R.drawable.tormeren_km_key_left_disabled);
        add(KEYBOARD, 81, "DOWN", 0, R.drawable.tormeren_km_key_down_disabled);
        add(KEYBOARD, 82, "UP", 0, R.drawable.tormeren_km_key_up_disabled);
        add(KEYBOARD, 83, "NUMLOCK", 0, R.drawable.tormeren_km_key_numlock_disabled);
        add(KEYBOARD, 84, "NUMFORWARDSLASH", 0, R.drawable.tormeren_km_key_numforwardslash_disabled);
        add(KEYBOARD, 85, "NUMASTERISK", 0, R.drawable.tormeren_km_key_numasterisk_disabled);
        add(KEYBOARD, 86, "NUMMINUSSIGN", 0, R.drawable.tormeren_km_key_numminussign_disabled);
        add(KEYBOARD, 87, "NUMPLUS", 0, R.drawable.tormeren_km_key_numplus_disabled);
        add(KEYBOARD, 88, "NUMENTER", 0, R.drawable.tormeren_km_key_numenter_disabled);
        add(KEYBOARD, 89, "NUM1", 0, R.drawable.tormeren_km_key_num1_disabled);
        add(KEYBOARD, 90, "NUM2", 0, R.drawable.tormeren_km_key_num2_disabled);
        add(KEYBOARD, 91, "NUM3", 0, R.drawable.tormeren_km_key_num3_disabled);
        add(KEYBOARD, 92, "NUM4", 0, R.drawable.tormeren_km_key_num4_disabled);
        add(KEYBOARD, 93, "NUM5", 0, R.drawable.tormeren_km_key_num5_disabled);
        add(KEYBOARD, 94, "NUM6", 0, R.drawable.tormeren_km_key_num6_disabled);
        add(KEYBOARD, 95, "NUM7", 0, R.drawable.tormeren_km_key_num7_disabled);
        add(KEYBOARD, 96, "NUM8", 0, R.drawable.tormeren_km_key_num8_disabled);
        add(KEYBOARD, 97, "NUM9", 0, R.drawable.tormeren_km_key_num9_disabled);
        add(KEYBOARD, 98, "NUM0", 0, R.drawable.tormeren_km_key_num0_disabled);
        add(KEYBOARD, 99, "NUMDEL", 0, R.drawable.tormeren_km_key_numdel_disabled);
        // Mouse buttons and wheel take codes 100 to 106; none of them exists in the gamepad table,
        // so in gamepad mode every lookup of them lands here by fallback.
        add(KEYBOARD, 100, "LEFTMOUSE", 0, R.drawable.tormeren_km_key_leftmouse_disabled);
        add(KEYBOARD, 101, "RIGHTMOUSE", 0, R.drawable.tormeren_km_key_rightmouse_disabled);
        add(KEYBOARD, 102, "MIDDLEMOUSE", 0, R.drawable.tormeren_km_key_middlemouse_disabled);
        add(KEYBOARD, 103, "MOUSEFORWARD", 0, R.drawable.tormeren_km_key_mouseforward_disabled);
        add(KEYBOARD, 104, "MOUSEBACKWARD", 0, R.drawable.tormeren_km_key_mousebackward_disabled);
        add(KEYBOARD, 105, "MIDDLEUPMOUSE", 0, R.drawable.tormeren_km_key_middleupmouse_disabled);
        add(KEYBOARD, 106, "MIDDLEDOWNMOUSE", 0, R.drawable.tormeren_km_key_middledownmouse_disabled);
        // Codes 107 and 112 to 115 are not used, so they have no name in either table and
        // getKeyName returns an empty string for them.
        add(KEYBOARD, 108, "SHIFT", 0, R.drawable.tormeren_km_key_shift_disabled);
        add(KEYBOARD, 109, "CTRL", 0, R.drawable.tormeren_km_key_ctrl_disabled);
        add(KEYBOARD, 110, "WIN", 0, R.drawable.tormeren_km_key_win_disabled);
        add(KEYBOARD, 111, "ALT", 0, R.drawable.tormeren_km_key_alt_disabled);
        add(KEYBOARD, 116, "MOUSE", 0, R.drawable.tormeren_km_key_mouse_disabled);
        // Same code as the gamepad's LS: getKeyName(240) gives WASD in keyboard mode and LS
        // otherwise.
        add(KEYBOARD, 240, "WASD", 0, R.drawable.tormeren_km_key_asdw_disabled);
    }

    /**
     * Because no code or name repeats within a mode, NAMES and CODES are exact inverses for each
     * mode, and every code has a disabled icon.
     */
    private static void add(int mode, int code, String name, int icon, int disabledIcon) {
        NAMES[mode].put(code, name);
        // An icon of 0 means the key has no own icon; leaving the code out lets getIcon detect
        // that with a null check.
        if (icon != 0) {
            ICONS[mode].put(code, icon);
        }
        DISABLED_ICONS[mode].put(code, disabledIcon);
        CODES[mode].put(name, code);
    }

    private static int currentMode() {
        // peripheralType 1 is keyboard and mouse; 0, 2 (v1) and any other value use the gamepad
        // table.
        return AppSettings.peripheralType == 1 ? KEYBOARD : GAMEPAD;
    }

    /**
     * Returns the code's name from the current mode, else from the other mode, else an empty
     * string; for example, 999 gives ? without a lookup, and 107 gives an empty string.
     */
    public static String getKeyName(int keyCode) {
        if (keyCode == WAIT_KEY) {
            return WAIT_KEY_NAME;
        }
        int mode = currentMode();
        String name = NAMES[mode].get(keyCode);
        if (name == null) {
            // 1 - mode flips between 0 and 1, picking the other table.
            name = NAMES[1 - mode].get(keyCode);
        }
        return name == null ? "" : name;
    }

    /**
     * mode 0 is the gamepad and v1 lists, 1 the keyboard and mouse list. An unknown or null name
     * gives -1.
     */
    public static int getKeyCode(String name, int mode) {
        if (name == null) {
            return -1;
        }
        // The wait name is checked before the table, so it resolves in both modes.
        if (name.equals(WAIT_KEY_NAME)) {
            return WAIT_KEY;
        }
        // Any mode other than 1, including v1's 2, reads the gamepad table; for example, W gives
        // 26 with mode 1 and -1 with mode 0.
        Integer code = CODES[mode == KEYBOARD ? KEYBOARD : GAMEPAD].get(name);
        return code == null ? -1 : code;
    }

    /**
     * Chooses the table the same way as getKeyName, then prefers the icon stored by add; a key
     * without one gets its icon from the AppUtils method for the chosen table.
     */
    public static int getIcon(int keyCode) {
        if (keyCode == WAIT_KEY) {
            // 999 has no table entry, so the question icon is returned directly.
            return R.drawable.floatingsetting__icon_question;
        }
        int mode = currentMode();
        // The table switches only when the code is unknown in the current mode and known in the
        // other, so a code in both keeps the current mode. For example, 22 gives S's keyboard icon
        // in keyboard mode and K22's own icon in gamepad mode.
        if (NAMES[mode].get(keyCode) == null && NAMES[1 - mode].get(keyCode) != null) {
            mode = 1 - mode;
        }
        Integer own = ICONS[mode].get(keyCode);
        if (own != null) {
            return own;
        }
        // This is also reached when the code is in neither table; the current mode's AppUtils
        // method then decides.
        return mode == KEYBOARD ? AppUtils.getKeyboardKeyIcon(keyCode) : AppUtils.getGamepadKeyIcon(keyCode);
    }

    /**
     * This method has no wait-key check of its own: 999 misses both tables and falls back to
     * getIcon, which returns the question icon.
     */
    public static int getDisabledIcon(int keyCode) {
        int mode = currentMode();
        Integer icon = DISABLED_ICONS[mode].get(keyCode);
        // Every add call stores a disabled icon, so this lookup misses only when the code is
        // unknown in both modes.
        if (icon == null) {
            icon = DISABLED_ICONS[1 - mode].get(keyCode);
        }
        // Falling back to getIcon gives an unknown code the same result as getIcon, including its
        // AppUtils default.
        return icon == null ? getIcon(keyCode) : icon;
    }

    /**
     * The hint shown while a panel waits for a key: a gamepad key, or a keyboard or mouse key.
     */
    public static String getWaitClickText() {
        // Uses currentMode, so v1 (type 2) gets the gamepad hint.
        if (currentMode() == KEYBOARD) {
            return AppConfig.appContext.getString(R.string.str_wait_key_keyboard);
        }
        return AppConfig.appContext.getString(R.string.str_wait_key_gamepad);
    }
}
