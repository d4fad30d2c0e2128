/*
 * Stand-in for the melody light's firmware (the bulb is not rebuilt; a plain stand-in so the app's code
 * can run against it), as commands of the Device stand-in, answered on the LAN and, passed on by the
 * cloud, through the cloud: 534 state, 237 colour/brightness/switch, 236 volume, 239 disco/save and
 * 240 play/pause: the bulb FETCHES the song from the URL it is given (the phone's own HTTP server) and
 * counts the bytes as played over time. Also the cloud's 246 (a voice message uploaded for the bulb).
 * The light's countdown timer (204/515) is the plugs' one (Plugs).
 */
package standin;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Lights {

    /** How fast a bulb plays: bytes per second (128 kbit/s). A test may raise it to fast-forward. */
    public static volatile int bytesPerSecond = 16000;

    /** What one bulb keeps; its on/off is the device's switches[0]. */
    public static final class Bulb {
        public volatile int br = 200, r = 255, g = 255, b = 255, volume = 50, disco, save;
        public volatile long size;        // bytes of the song it plays or played last: the offset it started at + what the server sent
        public volatile byte[] voice;     // the last voice message the cloud passed on
        public volatile int plays;        // songs (or resumes) it started
        private long from, received, paused, startedAt;
        private boolean playing;
        private int fetch;                // which fetch counts (a new play or a pause ends the older one)

        /** Bytes played: from the start offset on, as fast as it plays, never past what arrived. */
        public synchronized long location() {
            return !playing ? paused
                    : from + Math.min(received, (System.currentTimeMillis() - startedAt) * bytesPerSecond / 1000);
        }

        public synchronized boolean playing() {
            return playing;
        }
    }

    public static Bulb bulb(Device d) {
        synchronized (d) {
            return (Bulb) d.state.computeIfAbsent("bulb", k -> new Bulb());
        }
    }

    static void register() {
        bytesPerSecond = 16000;
        Device.on(534, (d, json) -> {
            Bulb l = bulb(d);
            return Cloud.ok(new JSONObject().put("switch", d.switches[0]).put("br", l.br).put("r", l.r).put("g", l.g)
                    .put("b", l.b).put("volume", l.volume).put("disco", l.disco).put("save", l.save)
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
            Device d = Device.owned(c);
            if (d == null || c.file == null || !"mp3".equals(c.json.optString("type"))) {
                return Cloud.reply(400);
            }
            if (!d.online) {
                return Cloud.reply(500);
            }
            bulb(d).voice = c.file;
            return Cloud.reply(200);
        });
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
            l.from = json.getLong("location");
            l.size = l.from + Math.max(0, c.getContentLengthLong());
            l.received = 0;
            l.startedAt = System.currentTimeMillis();
            l.playing = true;
            l.plays++;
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
}
