/*
 * Maps names to values in one shared Hashtable; put replaces any earlier value under a name.
 */
package unnamed;

import java.util.Hashtable;

/** The game's variables by name. */
public final class VariableStore {
    public static Hashtable variables = new Hashtable();

    public static final void put(String name, Object value) {
        variables.put(name, value);
    }
}
