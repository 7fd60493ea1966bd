package unnamed;

public final class InputRouter {
    /** While set, keys that KeyState sets are also posted to the game's event queue. */
    public static boolean forwarding;

    public static final boolean isForwarding() {
        return forwarding;
    }
}
