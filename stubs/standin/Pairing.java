/*
 * Stand-in for the pairing side of the vendor's devices (the hardware is not rebuilt): an unpaired
 * device (regid "") lists the Wi-Fi networks it sees (device HTTP cmd 2), joins the one it is given
 * (cmd 001, or by SmartLink: the frames smartlink.py decodes, answered with "smart_config <MAC>" to
 * UDP 49999) and binds to an account (cmd 005). It is online for the cloud once bound and connected
 * (to a network it sees, with that network's key; PLC models by their power line). It also takes a
 * firmware image in the UDP packets of the app's updater, checked by their sums, and then reports
 * the image's version.
 * Kept in device.state: "signal" = JSONArray of the networks it sees {ssid, range, security, password}
 * (password = the network's key, not reported); "ssid", "password", "security" = the network it was
 * given; "joined" = true once on it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Pairing {

    private static boolean started;

    /** An image being received: the bytes so far, the sum of their bytes, the last package number. */
    private static final class Upload {
        final ByteArrayOutputStream image = new ByteArrayOutputStream();
        int sum, last;
    }

    static void register() {
        Device.on(2, (d, json) -> {          // the networks the device sees
            JSONArray seen = new JSONArray();
            for (JSONObject n : networks(d)) {
                seen.put(new JSONObject().put("ssid", n.getString("ssid")).put("range", n.optInt("range"))
                        .put("security", n.optInt("security")));
            }
            return Cloud.ok(new JSONObject().put("signal", seen));
        });
        Device.on(1, (d, json) -> {          // station mode on this network
            join(d, json.optString("ssid"), json.optString("password"));
            d.state.put("security", json.optInt("security"));
            return Cloud.reply(200);
        });
        Device.on(5, (d, json) -> {          // bind to the account
            d.regid = json.optString("regid");
            d.online = connected(d);
            return Cloud.reply(200);
        });
        synchronized (Pairing.class) {       // once per JVM: onDatagram adds, and the receiver stays
            if (!started) {
                started = true;
                Device.onDatagram(Pairing::firmware);
                listenSmartLink();
            }
        }
    }

    private static JSONObject[] networks(Device d) {
        JSONArray a = (JSONArray) d.state.getOrDefault("signal", new JSONArray());
        JSONObject[] out = new JSONObject[a.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = a.optJSONObject(i);
        }
        return out;
    }

    /** Takes the network; joined when the device sees it and the key is the network's. */
    private static synchronized boolean join(Device d, String ssid, String password) {
        boolean joined = false;
        for (JSONObject n : networks(d)) {
            joined |= n.optString("ssid").equals(ssid) && n.optString("password").equals(password);
        }
        d.state.put("ssid", ssid);
        d.state.put("password", password);
        d.state.put("joined", joined);
        d.online = connected(d);
        return joined;
    }

    private static boolean connected(Device d) {
        return d.sn.startsWith("SWP") || d.sn.startsWith("SRP") || Boolean.TRUE.equals(d.state.get("joined"));
    }

    /** Starts the SmartLink receiver; an unpaired SmartLink model that is on no network listens. */
    private static void listenSmartLink() {
        Process smartLink;
        try {
            smartLink = new ProcessBuilder("python3", new File("stubs/standin/smartlink.py").getAbsolutePath())
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Thread t = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(smartLink.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    JSONObject frame = new JSONObject(line);
                    for (Device d : Device.devices) {
                        if (d.regid.isEmpty() && d.sn.length() > 8 && d.sn.charAt(8) == '1' && !connected(d)
                                && join(d, frame.getString("ssid"), frame.getString("password"))) {
                            byte[] out = ("smart_config " + d.mac).getBytes(StandardCharsets.US_ASCII);
                            try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(d.ip, 0))) {
                                s.setBroadcast(true);
                                s.send(new DatagramPacket(out, out.length, InetAddress.getByName("255.255.255.255"), 49999));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "smartlink-rx");
        t.setDaemon(true);
        t.start();
    }

    /**
     * One firmware package: "80" + 16 chars of the serial, package number (1 byte; "81": 4 bytes),
     * payload length (2 bytes), payload, low byte of the payload's sum. The end package has length
     * 0, the image length (4 bytes) and the sum of all payloads (2 bytes). The reply is one byte
     * (the app skips it) and {"code","num"}.
     */
    private static byte[] firmware(Device d, byte[] p, int n) throws Exception {
        if (n < 22 || p[0] != '8' || (p[1] != '0' && p[1] != '1')
                || !new String(p, 2, 16, StandardCharsets.ISO_8859_1).equals(d.sn.substring(0, Math.min(16, d.sn.length())))) {
            return null;
        }
        int at = p[1] == '0' ? 19 : 22;
        int num = p[1] == '0' ? p[18] & 0xff : ByteBuffer.wrap(p, 18, 4).getInt();
        int len = (p[at] & 0xff) << 8 | p[at + 1] & 0xff;
        int code = 400;
        synchronized (d) {
            Upload u = (Upload) d.state.get("firmware");
            if (num == 1 || u == null) {
                u = new Upload();
                d.state.put("firmware", u);
            }
            if (len > 0 && n >= at + 3 + len) {
                int sum = 0;
                for (int i = at + 2; i < at + 2 + len; i++) {
                    sum += p[i] & 0xff;
                }
                if ((sum & 0xff) == (p[at + 2 + len] & 0xff) && (num == u.last || num == u.last + 1)) {
                    if (num == u.last + 1) {     // a resent package is acknowledged again
                        u.image.write(p, at + 2, len);
                        u.sum += sum;
                        u.last = num;
                    }
                    code = 200;
                }
            } else if (len == 0 && n >= at + 8 && ByteBuffer.wrap(p, at + 2, 4).getInt() == u.image.size()
                    && ((p[at + 6] & 0xff) << 8 | p[at + 7] & 0xff) == (u.sum & 0xffff)) {
                Matcher m = Pattern.compile("(\\d+\\.\\d+)\\s*$").matcher(new String(u.image.toByteArray(), 0,
                        Math.min(64, u.image.size()), StandardCharsets.ISO_8859_1).split("\n")[0]);
                if (m.find()) {
                    d.ver = m.group(1);
                }
                code = 200;
            }
        }
        return ((char) p[0] + new JSONObject().put("code", code).put("num", num).toString()).getBytes(StandardCharsets.US_ASCII);
    }
}
