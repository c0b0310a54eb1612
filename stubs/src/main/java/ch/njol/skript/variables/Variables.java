/* Stand-in for Skript's global variables: values by name (names are not case-sensitive). */
package ch.njol.skript.variables;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.event.Event;

public class Variables {
    private static final Map<String, Object> GLOBALS = new HashMap<>();

    /**
     * Ignores e and local; Skript keeps local variables per event.
     */
    public static synchronized Object getVariable(String name, Event e, boolean local) {
        return GLOBALS.get(name.toLowerCase(Locale.ROOT));
    }

    public static synchronized void setVariable(String name, Object value, Event e, boolean local) {
        if (value == null)
            GLOBALS.remove(name.toLowerCase(Locale.ROOT));
        else
            GLOBALS.put(name.toLowerCase(Locale.ROOT), value);
    }
}
