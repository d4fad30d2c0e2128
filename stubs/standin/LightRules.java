/*
 * Stand-in for the melody light's firmware, its rules side (the bulb is not rebuilt; a plain stand-in
 * so the app's code can run against it), as commands of the Device stand-in, answered on the LAN and,
 * passed on by the cloud, through the cloud: 535 lists the bulb's rules, 235 adds (mode 0), edits
 * (mode 1) or deletes (mode 2) one, at most twelve kept; 238 plays one of its alert sounds (a sensor
 * hub plays its rings the same way).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LightRules {

    /** As many rules as the bulb keeps. */
    public static final int MAX = 12;
    private static final String[] FIELDS = {"id", "en", "r", "g", "b", "br", "point", "switch", "delay", "spk", "day", "time"};

    /** The bulb's rules, in the order they were added. */
    @SuppressWarnings("unchecked")
    public static synchronized List<JSONObject> rules(Device d) {
        return (List<JSONObject>) d.state.computeIfAbsent("rules", k -> new ArrayList<JSONObject>());
    }

    /** The alert sound the bulb played last (index of the app's sound list), null = none yet. */
    public static Integer sound(Device d) {
        return (Integer) d.state.get("sound");
    }

    static void register() {
        Device.on(535, (d, json) -> {
            JSONArray list = new JSONArray();
            synchronized (LightRules.class) {
                for (JSONObject r : rules(d)) {
                    list.put(new JSONObject(r.toString()));
                }
            }
            return Cloud.ok(new JSONObject().put("rule", list));
        });
        Device.on(235, (d, json) -> {
            JSONObject rule = new JSONObject();
            for (String f : FIELDS) {
                rule.put(f, json.getInt(f));
            }
            JSONArray week = json.getJSONArray("week");
            if (week.length() != 7) {
                return Cloud.reply(400);
            }
            rule.put("week", week);
            synchronized (LightRules.class) {
                List<JSONObject> rules = rules(d);
                int at = -1;
                for (int i = 0; i < rules.size(); i++) {
                    at = rules.get(i).getInt("id") == rule.getInt("id") ? i : at;
                }
                switch (json.getInt("mode")) {
                    case 0:
                        if (at >= 0 || rules.size() >= MAX) {
                            return Cloud.reply(400);
                        }
                        rules.add(rule);
                        break;
                    case 1:
                        if (at < 0) {
                            return Cloud.reply(400);
                        }
                        rules.set(at, rule);
                        break;
                    case 2:
                        if (at < 0) {
                            return Cloud.reply(400);
                        }
                        rules.remove(at);
                        break;
                    default:
                        return Cloud.reply(400);
                }
            }
            return Cloud.reply(200);
        });
        Device.on(238, (d, json) -> {
            d.state.put("sound", json.getInt("spk"));
            return Cloud.reply(200);
        });
        Device.viaCloud(535, 235, 238);
    }
}
