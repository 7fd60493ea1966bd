/*
 * Holds the cheat key sequence and the place reached in it, which a wrong key sets back to 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class GameSettings {
    /** The keypad sequence that KeyState.pressKey follows: * 1 2 3 #. */
    public static int[] cheatCode = {Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_POUND};
    public static int cheatIndex;
    public static boolean debugMode;
}
