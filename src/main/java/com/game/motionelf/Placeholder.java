/*
 * Empty final class with no members and no behavior.
 */
package com.game.motionelf;

public final class Placeholder {
}
