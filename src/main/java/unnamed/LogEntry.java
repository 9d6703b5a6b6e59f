package unnamed;

import org.json.JSONObject;

/**
 * One log line that the game sends: a label and its data as JSON text.
 */
public final class LogEntry {
    public String label;
    public String jsonData;

    /** The entry that a bridge call's JSON describes; an absent "label" or "jsonData" stays null. */
    public static LogEntry parse(JSONObject json) {
        LogEntry entry = new LogEntry();
        entry.label = JsonFieldReader.getString(json, "label", null);
        entry.jsonData = JsonFieldReader.getString(json, "jsonData", null);
        return entry;
    }
}
