/*
 * Stand-in for the sensor hub's alarm clock and ring preview (hub hardware not rebuilt; a plain
 * stand-in so the app's code can run). Adds to the hub state of Hubs: "alarms" (the hub's alarm
 * list as last set, at most three). Cloud commands: 525 alarm list, 245 set the whole alarm list.
 * A ring is previewed with 238 like a light's alert sound (LightRules: state "sound", 255 = none).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HubModes {

    private HubModes() {
    }

    static void register() {
        Hubs.on(525, (d, json) -> Cloud.ok(new JSONObject().put("alarm", d.state.getOrDefault("alarms", new JSONArray()))));
        Hubs.on(245, (d, json) -> {     // the hub keeps three alarms at most
            JSONArray alarms = json.optJSONArray("alarm");
            if (alarms == null || alarms.length() > 3) {
                return null;
            }
            d.state.put("alarms", alarms);
            return Cloud.reply(200);
        });
    }
}
