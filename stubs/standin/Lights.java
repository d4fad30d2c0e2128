/*
 * Stand-in for the melody light's firmware (the bulb is not rebuilt; a plain stand-in so the app's code
 * can run against it), as commands of the Device stand-in, answered on the LAN and, passed on by the
 * cloud, through the cloud: 534 state, 237 colour/brightness/switch, 236 volume, 239 disco/save and
 * 240 play/pause: the bulb FETCHES the song from the URL it is given (the phone's own HTTP server) and
 * counts the bytes as played over time. Also the cloud's 246 (a voice message uploaded for the bulb)
 * and the countdown timers 204/515, kept per port for any device.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Lights {

    /** How fast a bulb plays: bytes per second (128 kbit/s). A test may raise it to fast-forward. */
    public static volatile int bytesPerSecond = 16000;
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "device-timers");
        t.setDaemon(true);
        return t;
    });

    /** What one bulb keeps; its on/off is the device's switches[0]. */
    public static final class Bulb {
        public int br = 200, r = 255, g = 255, b = 255, volume = 50, disco, save;
        public String url = "";      // the song it plays, or played last
        public long size;            // bytes of that song: the offset it started at + what the server sent
        public byte[] voice;         // the last voice message the cloud passed on
        private long from, received, paused, startedAt;
        private boolean playing;
        private int fetch;           // which fetch counts (a new play or a pause ends the older one)

        /** Bytes played: from the start offset on, as fast as it plays, never past what arrived. */
        public synchronized long location() {
            return !playing ? paused
                    : from + Math.min(received, (System.currentTimeMillis() - startedAt) * bytesPerSecond / 1000);
        }

        public synchronized boolean playing() {
            return playing;
        }
    }

    public static synchronized Bulb bulb(Device d) {
        return (Bulb) d.state.computeIfAbsent("bulb", k -> new Bulb());
    }

    static void register() {
        Device.on(534, (d, json) -> {
            Bulb l = bulb(d);
            return Cloud.ok(new JSONObject().put("switch", d.switches[0]).put("br", l.br).put("r", l.r).put("g", l.g)
                    .put("b", l.b).put("volume", l.volume).put("disco", l.disco).put("save", l.save).put("spkmode", 0)
                    .put("name", d.name).put("location", l.location()));
        });
        Device.on(237, (d, json) -> {
            Bulb l = bulb(d);
            l.r = json.getInt("r");
            l.g = json.getInt("g");
            l.b = json.getInt("b");
            l.br = json.getInt("br");
            d.switches[0] = json.getInt("switch");
            return Cloud.reply(200);
        });
        Device.on(236, (d, json) -> {
            bulb(d).volume = json.getInt("volume");
            return Cloud.reply(200);
        });
        Device.on(239, (d, json) -> {
            bulb(d).disco = json.getInt("disco");
            bulb(d).save = json.getInt("save");
            return Cloud.reply(200);
        });
        Device.on(240, Lights::play);
        Device.viaCloud(534, 237, 236, 239, 240);

        Cloud.on(246, c -> {            // a voice message for the account's bulb
            Device d = Device.find(c.json.optString("sn"));
            if (d == null || !d.regid.equals(c.account.regid) || c.file == null || !"mp3".equals(c.json.optString("type"))) {
                return Cloud.reply(400);
            }
            if (!d.online) {
                return Cloud.reply(500);
            }
            bulb(d).voice = c.file;
            return Cloud.reply(200);
        });

        Device.on(204, (d, json) -> {   // countdown: after "delay" s set the port to "switch"; delay 0 stops it
            int port = json.getInt("port");
            for (int i = 0; i < d.switches.length; i++) {
                if (port == 0 || port == i + 1) {
                    setTimer(d, i, json.getInt("delay") > 0 ? json : null);
                }
            }
            return Cloud.reply(200);
        });
        Device.on(515, (d, json) -> {
            int port = json.optInt("port");
            JSONArray ports = new JSONArray();
            for (int i = 0; i < d.switches.length; i++) {
                if (port == 0 || port == i + 1) {
                    Countdown t;
                    synchronized (Lights.class) {
                        t = (Countdown) d.state.get("timer" + i);
                    }
                    ports.put(t == null ? new JSONObject() : new JSONObject().put("switch", t.set.getInt("switch"))
                            .put("start", t.set.getInt("start")).put("delay", t.set.getInt("delay")));
                }
            }
            return Cloud.ok(new JSONObject().put("port", ports));
        });
        Device.viaCloud(204, 515);
    }

    /** mode 1: fetch "url" (it serves the song from byte "location") and play it; mode 2: pause. */
    private static JSONObject play(Device d, JSONObject json) throws Exception {
        Bulb l = bulb(d);
        if (json.getInt("mode") != 1) {
            synchronized (l) {
                l.paused = l.location();
                l.playing = false;
                l.fetch++;
            }
            return Cloud.reply(200).put("location", l.paused);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(json.getString("url")).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (c.getResponseCode() != 200) {
            c.disconnect();
            return Cloud.reply(400);
        }
        final int fetch;
        synchronized (l) {
            l.url = json.getString("url");
            l.from = json.getLong("location");
            l.size = l.from + Math.max(0, c.getContentLengthLong());
            l.received = 0;
            l.startedAt = System.currentTimeMillis();
            l.playing = true;
            fetch = ++l.fetch;
        }
        Thread t = new Thread(() -> {
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    synchronized (l) {
                        if (l.fetch != fetch) {
                            return;
                        }
                        l.received += n;
                    }
                }
            } catch (Exception e) {
                // the phone's server went away: it plays what arrived
            }
        }, "bulb-fetch");
        t.setDaemon(true);
        t.start();
        return Cloud.reply(200).put("location", l.from);
    }

    private static final class Countdown {
        JSONObject set;
        ScheduledFuture<?> end;
    }

    private static synchronized void setTimer(Device d, int port, JSONObject set) {
        Countdown old = (Countdown) d.state.remove("timer" + port);
        if (old != null) {
            old.end.cancel(false);
        }
        if (set != null) {
            Countdown t = new Countdown();
            t.set = set;
            t.end = clock.schedule(() -> {
                synchronized (Lights.class) {
                    if (d.state.get("timer" + port) == t) {
                        d.switches[port] = set.optInt("switch");
                        d.state.remove("timer" + port);
                    }
                }
            }, set.optInt("delay"), TimeUnit.SECONDS);
            d.state.put("timer" + port, t);
        }
    }
}
