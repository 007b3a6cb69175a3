package com.game.motionelf.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The gamepad key events received by the app, in arrival order. The key test clears them before it
 * starts listening again.
 */
public class GamepadInput {
    private static GamepadInput instance = null;
    public final List<Integer> events = new ArrayList<Integer>();

    public static synchronized GamepadInput getInstance() {
        if (instance == null) {
            instance = new GamepadInput();
        }
        return instance;
    }
}
