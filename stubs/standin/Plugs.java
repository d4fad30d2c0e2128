/*
 * Stand-in for the plug side of the vendor's devices and cloud (smart plug SWW1/SWP1, six-port strip
 * SWW6/SWP6); the hardware is not rebuilt, this is a plain stand-in. Each plug keeps, in Device.state:
 * a countdown timer per port (cmd 204 sets, 515 reads; when one runs out the port switches), its
 * schedule rules (cmd 203 adds/edits/deletes, 514 lists; at most 12, as the app allows), and a meter:
 * a port's load draws power (Device.watts, mW) only while the port is on, and every change of the
 * drawn watts is kept as a sample, from which cmd 510 integrates the energy (mWh) of each
 * hour/day/month slot.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public final class Plugs {

    static final int MAX_RULES = 12;
    private static Thread meter;

    private Plugs() {
    }

    static synchronized void register() {
        Device.on(204, (d, json) -> {        // timer: port 0 = the plug, 1..6 = a strip's port
            int port = Math.max(json.optInt("port"), 1) - 1;
            if (port >= d.switches.length) {
                return Cloud.reply(400);
            }
            synchronized (d) {
                timers(d)[port] = new int[]{json.optInt("delay"), json.optInt("start"), json.optInt("switch")};
            }
            return Cloud.reply(200);
        });
        Device.on(515, (d, json) -> {
            JSONArray ports = new JSONArray();
            synchronized (d) {
                for (int[] t : timers(d)) {
                    ports.put(new JSONObject().put("delay", t[0]).put("start", t[1]).put("switch", t[2]));
                }
            }
            return Cloud.ok(new JSONObject().put("port", ports));
        });
        Device.on(203, (d, json) -> {        // mode 0 add, 1 edit (or switch on/off), 2 delete
            int mode = json.optInt("mode"), id = json.optInt("id");
            synchronized (d) {
                List<JSONObject> rules = rules(d);
                int at = -1;
                for (int i = 0; i < rules.size(); i++) {
                    at = rules.get(i).optInt("id") == id ? i : at;
                }
                JSONObject rule = new JSONObject().put("id", id).put("en", json.optInt("en"))
                        .put("port", json.optJSONArray("port")).put("day", json.optInt("day"))
                        .put("time", json.optInt("time")).put("week", json.optJSONArray("week"));
                if (mode == 0 && at < 0 && rules.size() < MAX_RULES) {
                    rules.add(rule);
                } else if (mode == 1 && at >= 0) {
                    rules.set(at, rule);
                } else if (mode == 2 && at >= 0) {
                    rules.remove(at);
                } else {
                    return Cloud.reply(400);
                }
            }
            return Cloud.reply(200);
        });
        Device.on(514, (d, json) -> {
            synchronized (d) {
                return Cloud.ok(new JSONObject().put("rule", new JSONArray(rules(d))));
            }
        });
        Device.on(510, (d, json) -> {        // type 0: 24 hours up to the given one; 1: 30 days, 2: 12 months before it
            int type = json.optInt("type");
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(json.optLong("time") * 1000);
            int field = type == 0 ? Calendar.HOUR_OF_DAY : type == 1 ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
            if (type == 0) {
                at.add(field, 1);
            }
            JSONArray watt = new JSONArray();
            for (int port = 0; port < d.switches.length; port++) {
                watt.put(new JSONArray());
            }
            for (int slot = 0; slot < (type == 0 ? 24 : type == 1 ? 30 : 12); slot++) {
                long end = at.getTimeInMillis() / 1000;
                at.add(field, -1);
                long[] energy = energy(d, at.getTimeInMillis() / 1000, end);
                for (int port = 0; port < energy.length; port++) {
                    watt.getJSONArray(port).put(energy[port]);
                }
            }
            return Cloud.ok(new JSONObject().put("type", type).put("watt", watt));
        });
        Device.viaCloud(203, 204, 510, 514, 515);
        if (meter == null) {
            meter = new Thread(Plugs::meter, "plug-meter");
            meter.setDaemon(true);
            meter.start();
        }
    }

    /** Adds a sample to the plug's history: from this time on it drew these watts (mW) per port. */
    public static void drew(Device d, long epochSec, int... watts) {
        synchronized (d) {
            List<long[]> history = history(d);
            long[] sample = new long[watts.length + 1];
            sample[0] = epochSec;
            for (int i = 0; i < watts.length; i++) {
                sample[i + 1] = watts[i];
            }
            int i = history.size();
            while (i > 0 && history.get(i - 1)[0] > epochSec) {
                i--;
            }
            history.add(i, sample);
        }
    }

    private static boolean isPlug(Device d) {
        return d.sn.startsWith("SWW") || d.sn.startsWith("SWP");
    }

    @SuppressWarnings("unchecked")
    private static <T> T kept(Device d, String key, T initial) {
        return (T) d.state.computeIfAbsent(key, k -> initial);
    }

    private static int[][] timers(Device d) {
        return kept(d, "timers", new int[d.switches.length][3]);
    }

    private static List<JSONObject> rules(Device d) {
        return kept(d, "rules", new ArrayList<>());
    }

    private static List<long[]> history(Device d) {
        return kept(d, "history", new ArrayList<>());
    }

    /** Energy (mWh) per port drawn in [from, to), epoch seconds. */
    private static long[] energy(Device d, long from, long to) {
        double[] sum = new double[d.switches.length];
        long now = System.currentTimeMillis() / 1000;
        synchronized (d) {
            List<long[]> history = history(d);
            for (int k = 0; k < history.size(); k++) {
                long start = Math.max(history.get(k)[0], from);
                long end = Math.min(k + 1 < history.size() ? history.get(k + 1)[0] : now, to);
                for (int port = 0; end > start && port < sum.length; port++) {
                    sum[port] += history.get(k)[port + 1] * (end - start) / 3600.0;
                }
            }
        }
        long[] out = new long[sum.length];
        for (int port = 0; port < sum.length; port++) {
            out[port] = Math.round(sum[port]);
        }
        return out;
    }

    /** Runs out the timers, lets each port's load follow its switch and samples what is drawn. */
    private static void meter() {
        while (true) {
            long nowMs = System.currentTimeMillis();
            for (Device d : Device.devices) {
                synchronized (d) {
                    int[][] timers = timers(d);
                    for (int i = 0; i < timers.length; i++) {      // "start" is local wall-clock seconds
                        long due = (timers[i][1] + (long) timers[i][0]) * 1000 - TimeZone.getDefault().getRawOffset();
                        if (timers[i][0] > 0 && nowMs >= due) {
                            d.switches[i] = timers[i][2];
                            timers[i] = new int[3];
                        }
                    }
                    if (!isPlug(d)) {                              // a light's timer runs out too; no meter
                        continue;
                    }
                    int[] load = kept(d, "load", d.watts.clone());
                    int[] seen = kept(d, "seen", new int[d.switches.length]);
                    for (int i = 0; i < load.length; i++) {
                        if (seen[i] == 1 && d.switches[i] == 0) {
                            load[i] = d.watts[i];
                        }
                        d.watts[i] = d.switches[i] == 1 ? (seen[i] == 1 ? d.watts[i] : load[i]) : 0;
                        seen[i] = d.switches[i];
                    }
                    List<long[]> history = history(d);
                    long[] last = history.isEmpty() ? null : history.get(history.size() - 1);
                    if (last == null || !Arrays.equals(Arrays.copyOfRange(last, 1, last.length),
                            Arrays.stream(d.watts).asLongStream().toArray())) {
                        drew(d, nowMs / 1000, d.watts);
                    }
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
