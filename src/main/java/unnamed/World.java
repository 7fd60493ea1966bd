package unnamed;

import java.util.Vector;

/** The entities of the current level, in the order they were placed. */
public final class World {
    public static Vector entities = new Vector();
}
