/*
 * Stand-in for the plug/strip settings the vendor's devices keep (a plain stand-in of hardware that
 * is not rebuilt): master/slave roles per port with the limit level (set 202, read 512) and reboot
 * protection (set 206, read 516). The device keeps them in its state; the cloud passes the commands on.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class PlugSettings {

    private PlugSettings() {
    }

    static void register() {
        Device.on(202, (d, json) -> {    // master/slave: one role per port, and the limit level
            d.state.put("limit", json.optInt("limit"));
            d.state.put("master", json.optJSONArray("master"));
            return Cloud.reply(200);
        });
        Device.on(512, (d, json) -> Cloud.ok(new JSONObject().put("limit", d.state.getOrDefault("limit", 0))
                .put("master", ports(d, "master"))));
        Device.on(206, (d, json) -> {    // reboot protection: enabled, and the ports it covers
            d.state.put("rebootEn", json.optInt("en"));
            d.state.put("reboot", json.optJSONArray("port"));
            return Cloud.reply(200);
        });
        Device.on(516, (d, json) -> Cloud.ok(new JSONObject().put("en", d.state.getOrDefault("rebootEn", 0))
                .put("port", ports(d, "reboot"))));
        Device.viaCloud(202, 512, 206, 516);
    }

    /** The kept list, or one 0 per port while nothing was set. */
    private static JSONArray ports(Device d, String key) {
        Object kept = d.state.get(key);
        return kept != null ? (JSONArray) kept : Cloud.array(new int[d.switches.length]);
    }
}
