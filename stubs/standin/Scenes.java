/*
 * Stand-in for the scenes side of the vendor's cloud (part of the Cloud stand-in, not rebuilt): it keeps
 * each account's scene rules as the app sends them (cmd 224 manual "one-tap" scenes, sn
 * "TUCH000000000000"; cmd 225 scenes started by a hub's sensor; mode 0 new, 1 edit or on/off, 2 delete),
 * lists them (cmd 518) and records each run of a manual scene it is asked for (cmd 227). Carrying the
 * scenes out on the devices is the vendor server's work and is not rebuilt.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Scenes {

    public static final String MANUAL = "TUCH000000000000";
    /** The rules of each account (by e-mail), as the app last sent them. */
    public static final Map<String, List<JSONObject>> rules = new ConcurrentHashMap<>();
    /** Every run asked for with cmd 227: {email, sn, id}. */
    public static final List<JSONObject> runs = new CopyOnWriteArrayList<>();

    private Scenes() {
    }

    public static List<JSONObject> of(Cloud.Account account) {
        return rules.computeIfAbsent(account.email, k -> new CopyOnWriteArrayList<>());
    }

    static JSONObject find(Cloud.Account account, int id) {
        for (JSONObject r : of(account)) {
            if (r.optInt("id") == id) {
                return r;
            }
        }
        return null;
    }

    static void register() {
        rules.clear();
        runs.clear();
        Cloud.on(518, c -> {         // the account's rules ("all" or those of one sn)
            String sn = c.json.optString("sn");
            JSONArray list = new JSONArray();
            for (JSONObject r : of(c.account)) {
                if (sn.equals("all") || sn.equals(r.optString("sn"))) {
                    list.put(r);
                }
            }
            return Cloud.ok(new JSONObject().put("total", list.length()).put("page", c.json.optInt("page")).put("rule", list));
        });
        Cloud.Handler edit = c -> {  // 224 manual, 225 sensor: mode 0 new, 1 edit, 2 delete
            String sn = c.json.optString("sn");
            Device hub = Device.find(sn);
            if ((c.cmd == 224) != sn.equals(MANUAL)
                    || c.cmd == 225 && (hub == null || !hub.regid.equals(c.account.regid))) {
                return Cloud.reply(400);
            }
            int mode = c.json.optInt("mode"), id = c.json.optInt("id");
            JSONObject old = find(c.account, id);
            if (mode == 0 ? old != null : old == null) {
                return Cloud.reply(400);
            }
            JSONObject rule = new JSONObject();
            for (String key : new String[]{"sn", "id", "en", "if", "do", "week", "time", "msg"}) {
                rule.put(key, c.json.opt(key));
            }
            List<JSONObject> list = of(c.account);
            if (mode == 0) {
                list.add(rule);
            } else if (mode == 1) {
                list.set(list.indexOf(old), rule);
            } else {
                list.remove(old);
            }
            return Cloud.reply(200);
        };
        Cloud.on(224, edit);
        Cloud.on(225, edit);
        Cloud.on(227, c -> {         // run a manual scene now
            JSONObject rule = find(c.account, c.json.optInt("id"));
            if (rule == null || !rule.optString("sn").equals(c.json.optString("sn"))) {
                return Cloud.reply(400);
            }
            runs.add(new JSONObject().put("email", c.account.email).put("sn", rule.optString("sn")).put("id", rule.optInt("id")));
            return Cloud.reply(200);
        });
    }
}
