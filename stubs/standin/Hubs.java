/*
 * Stand-in for the sensor hub side of the vendor's cloud and hub (hardware and radio sensors are
 * not rebuilt; a plain stand-in so the app's code can run). A hub is a Device (SRW1.../SRP1...)
 * whose state holds its sensors ("sensors": [{id, name, data, batt}], id hex with the sensor type
 * in its first two digits, data as the app decodes it per type), the armed and night-light states
 * ("alarmstate", "light"), the night-light and guard modes as last set ("nightlight", "guard"),
 * each sensor's readings ("history") and trigger events ("events"), and the pairing window. The
 * cloud commands of this file (229, 222, 232, 223, 228, 523, 524, 522, 521; 517, 201 and 120 are in
 * Device) answer from that state; a test presses a new sensor's button with pressSensorButton
 * while the hub pairs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hubs {

    private Hubs() {
    }

    /** The hub's sensors as cmd 517 reports them. */
    public static synchronized JSONArray sensors(Device hub) {
        return (JSONArray) hub.state.computeIfAbsent("sensors", k -> new JSONArray());
    }

    /** Adds a sensor of this type (0x01 temperature ... 0x15 door ...) to the hub; returns it. */
    public static synchronized JSONObject addSensor(Device hub, int type, String name, int data, int batt) {
        int next = (Integer) hub.state.getOrDefault("next", 1);
        hub.state.put("next", next + 1);
        try {
            JSONObject s = new JSONObject().put("id", String.format("%02X%06X", type, next)).put("name", name)
                    .put("data", data).put("batt", batt);
            hub.state.put("sensors", without(sensors(hub), "").put(s));
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new sensor's button pressed: the hub takes it in while pairing (cmd 229 op 0), else ignores it. */
    public static synchronized JSONObject pressSensorButton(Device hub, int type) {
        if ((Long) hub.state.getOrDefault("pairing", 0L) < System.currentTimeMillis()) {
            return null;
        }
        hub.state.remove("pairing");
        return addSensor(hub, type, "Sensor " + (sensors(hub).length() + 1), 0, 100);
    }

    /** A reading of the sensor at epoch seconds `time`; the newest one is its current data. */
    public static synchronized void record(Device hub, String id, long time, int value) throws Exception {
        TreeMap<Long, Integer> h = history(hub).computeIfAbsent(id, k -> new TreeMap<>());
        h.put(time, value);
        find(hub, id).put("data", h.lastEntry().getValue());
    }

    /** A trigger event of the sensor (state: door 1 open, 0 closed); its time becomes the sensor's data. */
    public static synchronized void trigger(Device hub, String id, long time, int state) throws Exception {
        events(hub).computeIfAbsent(id, k -> new ArrayList<>()).add(0, new long[]{time, state});
        find(hub, id).put("data", time);
    }

    public static synchronized JSONObject find(Device hub, String id) {
        JSONArray list = sensors(hub);
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("id").equals(id)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** A new list without that sensor (the list being sent by cmd 517 is never changed). */
    private static JSONArray without(JSONArray list, String id) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (!list.optJSONObject(i).optString("id").equals(id)) {
                out.put(list.opt(i));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, TreeMap<Long, Integer>> history(Device hub) {
        return (Map<String, TreeMap<Long, Integer>>) hub.state.computeIfAbsent("history", k -> new HashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<long[]>> events(Device hub) {
        return (Map<String, List<long[]>>) hub.state.computeIfAbsent("events", k -> new HashMap<>());
    }

    /** Registers a hub command: the account's online hub named by "sn" answers it. */
    static void on(int cmd, Device.Command command) {
        Cloud.on(cmd, c -> {
            Device d = Device.owned(c);
            if (d == null || !d.sn.startsWith("SR")) {
                return Cloud.reply(400);
            }
            if (!d.online) {
                return Cloud.reply(500);
            }
            synchronized (Hubs.class) {
                JSONObject out = command.handle(d, c.json);
                return out == null ? Cloud.reply(400) : out;
            }
        });
    }

    static void register() {
        on(229, (d, json) -> {      // op 0: pair a new sensor (one minute); op 1: delete one
            if (json.optInt("op") == 0) {
                d.state.put("pairing", System.currentTimeMillis() + 60_000);
                return Cloud.reply(200);
            }
            String seid = json.optString("seid");
            if (find(d, seid) == null) {
                return null;
            }
            d.state.put("sensors", without(sensors(d), seid));
            history(d).remove(seid);
            events(d).remove(seid);
            return Cloud.reply(200);
        });
        on(222, (d, json) -> {      // rename a sensor
            JSONObject s = find(d, json.optString("seid"));
            if (s == null) {
                return null;
            }
            s.put("name", json.optString("name"));
            return Cloud.reply(200);
        });
        on(232, (d, json) -> {      // arm / disarm (mode 1), night light on / off (mode 0)
            d.state.put(json.optInt("mode") == 1 ? "alarmstate" : "light", json.optInt("operation"));
            return Cloud.reply(200);
        });
        on(223, (d, json) -> mode(d, json, "nightlight", "light"));
        on(228, (d, json) -> mode(d, json, "guard", "alarmstate"));
        on(523, (d, json) -> Cloud.ok(d.state.getOrDefault("nightlight", new JSONObject())));
        on(524, (d, json) -> Cloud.ok(d.state.getOrDefault("guard", new JSONObject())));
        on(522, (d, json) -> {      // events, newest first, from index
            List<long[]> all = events(d).getOrDefault(json.optString("id"), new ArrayList<>());
            JSONArray out = new JSONArray();
            for (int i = json.optInt("index"); i >= 0 && i < all.size() && out.length() < json.optInt("number"); i++) {
                out.put(new JSONObject().put("time", all.get(i)[0]).put("state", all.get(i)[1]));
            }
            return Cloud.ok(new JSONObject().put("event", out));
        });
        on(521, (d, json) -> {      // averages per hour (24, this hour first), day (30) or month (12) before
            TreeMap<Long, Integer> h = history(d).getOrDefault(json.optString("id"), new TreeMap<>());
            int type = json.optInt("type");
            int field = type == 0 ? Calendar.HOUR_OF_DAY : type == 1 ? Calendar.DATE : Calendar.MONTH;
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(Long.parseLong(json.optString("time")) * 1000);
            if (type == 0) {
                end.add(field, 1);
            }
            JSONArray content = new JSONArray();
            boolean any = false;
            for (int i = 0; i < (type == 0 ? 24 : type == 1 ? 30 : 12); i++) {
                long to = end.getTimeInMillis() / 1000;
                end.add(field, -1);
                Map<Long, Integer> slot = h.subMap(end.getTimeInMillis() / 1000, to);
                long sum = 0;
                for (int v : slot.values()) {
                    sum += v;
                }
                content.put(slot.isEmpty() ? 0 : sum / slot.size());
                any |= !slot.isEmpty();
            }
            return Cloud.ok(new JSONObject().put("content", any ? content : new JSONArray()));
        });
    }

    /** Sets a mode as sent (cmd 223 / 228); turning it off also ends what it runs. */
    private static JSONObject mode(Device d, JSONObject json, String key, String running) throws Exception {
        JSONObject m = new JSONObject(json.toString());
        m.remove("protocol");
        d.state.put(key, m);
        if (m.optInt("en") == 0) {
            d.state.put(running, 0);
        }
        return Cloud.reply(200);
    }
}
