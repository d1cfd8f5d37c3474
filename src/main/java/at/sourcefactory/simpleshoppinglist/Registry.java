package at.sourcefactory.simpleshoppinglist;

import java.util.HashMap;

/**
 * Process-wide store of shared objects, such as the open database under DATABASE.
 */
public class Registry
{
    public static final String DATABASE = "database";

    private static final HashMap<String, Object> entries = new HashMap<>();

    public static void set(String key, Object value)
    {
        entries.put(key, value);
    }

    public static Object get(String key)
    {
        return entries.get(key);
    }
}
