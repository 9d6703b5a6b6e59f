package unnamed;

import org.json.JSONObject;

/**
 * One log record that the game sends: a label and its data as JSON text.
 */
public class LogEntry {
    public String label;
    public String jsonData;

    /** Takes "label" and "jsonData" from the object; a missing one stays null. */
    public void parse(JSONObject object) {
        label = JsonFieldReader.getString(object, "label", null);
        jsonData = JsonFieldReader.getString(object, "jsonData", null);
    }
}
