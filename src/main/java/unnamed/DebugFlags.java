package unnamed;

public final class DebugFlags {
    /** Turned on and off by the cheat sequence; while on, the entities' bounds are outlined. */
    public static boolean enabled;
}
