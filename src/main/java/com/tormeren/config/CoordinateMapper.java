package com.tormeren.config;

import com.android.motionelf.FloatingCursor;

/**
 * Maps an x on the app's window to the touch panel's x: the inverse of the status and navigation
 * bar shift that FloatingCursor.adjustForNavigationBar applies.
 */
public class CoordinateMapper {
    public static float mapX(float x) {
        // If adjustForNavigationBar moves x by d, this moves it by -d. For example, if
        // adjustForNavigationBar(500) is 470, the result is 530.
        return x + (x - FloatingCursor.adjustForNavigationBar(x));
    }
}
