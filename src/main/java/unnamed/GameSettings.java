package unnamed;

public final class GameSettings {
    /** The keypad sequence that KeyState.pressKey follows: * 1 2 3 #. */
    public static int[] cheatCode = {42, 49, 50, 51, 35};
    public static int cheatIndex;
    public static boolean debugMode;
}
