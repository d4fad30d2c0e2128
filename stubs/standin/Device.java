/*
 * Stand-in for one of the vendor's devices (smart plug, six-port strip, sensor hub, melody light): the
 * hardware is not rebuilt, this is a plain stand-in so the app's code can run against it. Each device
 * has its own loopback address (127.0.0.2, 127.0.0.3, ...) and answers there: UDP discovery on port 8888
 * ("00dv=all,..." -> {"data":{"sn",...}}; broadcasts come in on one shared socket and each device
 * answers from its own address) and the device-local HTTP commands on port 80
 * ("/?cmd=N&json=..."). The cloud stand-in reports and changes the same state (cmd 500 list, 511 live
 * switches/watts/online, 517 a hub's sensors, 120 unbinding, 200 switching through the cloud).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class Device {

    /** Answers one device command, whether it came over the LAN or through the cloud. */
    public interface Command {
        JSONObject handle(Device device, JSONObject json) throws Exception;
    }

    /** Answers one UDP datagram sent to the device's own address (null = no answer). */
    public interface Datagram {
        byte[] handle(Device device, byte[] data, int length) throws Exception;
    }

    public static final List<Device> devices = new CopyOnWriteArrayList<>();
    private static final Map<Integer, Command> commands = new HashMap<>();
    private static final List<Datagram> datagrams = new CopyOnWriteArrayList<>();
    private static DatagramSocket broadcastSocket;
    private static int nextAddress = 2;

    public final String sn, mac, ip;
    public String name, ver = "1.0", regid = "", sak;
    public boolean online = true;
    public final int[] switches, watts;
    /** Anything else a kind of device keeps (rules, timers, sensors, colour ...). */
    public final Map<String, Object> state = Collections.synchronizedMap(new HashMap<>());
    private HttpServer http;
    private DatagramSocket udp;

    public Device(String sn, String name) {
        this.sn = sn;
        this.name = name;
        this.ip = "127.0.0." + nextAddress++;
        this.mac = String.format("ACCF23%06X", sn.hashCode() & 0xffffff);
        this.sak = Cloud.md5(sn).substring(0, 8);
        int ports = sn.startsWith("SWW6") || sn.startsWith("SWP6") ? 6 : 1;
        switches = new int[ports];
        watts = new int[ports];
    }

    /** Adds a command the device answers (also used by the cloud for the same command). */
    public static void on(int cmd, Command command) {
        commands.put(cmd, command);
    }

    public static void onDatagram(Datagram datagram) {
        datagrams.add(datagram);
    }

    public static Device find(String sn) {
        for (Device d : devices) {
            if (d.sn.equals(sn)) {
                return d;
            }
        }
        return null;
    }

    /** Runs the device on its own address; bound to the account with this regid ("" = unpaired). */
    public Device start(String regid) throws IOException {
        this.regid = regid;
        http = HttpServer.create(new InetSocketAddress(ip, 80), 20);
        http.createContext("/", ex -> {
            JSONObject out;
            try {
                Map<String, String> q = Cloud.parse(ex.getRequestURI().getRawQuery());
                out = handle(Integer.parseInt(q.get("cmd")), new JSONObject(q.containsKey("json") ? q.get("json") : "{}"));
            } catch (Exception e) {
                out = null;
            }
            Cloud.reply(ex, 200, String.valueOf(out == null ? "{\"code\":400}" : out).getBytes(StandardCharsets.UTF_8));
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        udp = socket(ip);
        listen(udp, this);
        synchronized (Device.class) {
            if (broadcastSocket == null) {
                broadcastSocket = socket("0.0.0.0");
                listen(broadcastSocket, null);
            }
        }
        devices.add(this);
        return this;
    }

    public void stop() {
        devices.remove(this);
        if (http != null) {
            http.stop(0);
        }
        if (udp != null) {
            udp.close();
        }
    }

    public static void stopAll() {
        for (Device d : devices) {
            d.stop();
        }
        synchronized (Device.class) {
            if (broadcastSocket != null) {
                broadcastSocket.close();
                broadcastSocket = null;
            }
            nextAddress = 2;
        }
    }

    public JSONObject handle(int cmd, JSONObject json) throws Exception {
        Command c = commands.get(cmd);
        return c == null ? new JSONObject().put("code", 400) : c.handle(this, json);
    }

    /** The device as the cloud lists it (cmd 500) and as discovery reports it. */
    public JSONObject info() throws Exception {
        JSONArray pname = new JSONArray();
        for (int i = 1; switches.length > 1 && i <= switches.length; i++) {
            pname.put(String.valueOf(state.getOrDefault("pname" + i, "Socket " + i)));
        }
        return new JSONObject().put("sn", sn).put("name", name).put("ver", ver).put("line", online ? 1 : 0)
                .put("mac", mac).put("ip", ip).put("sak", sak).put("regid", regid).put("register", regid.isEmpty() ? 0 : 1)
                .put("pname", pname);
    }

    private static DatagramSocket socket(String address) throws SocketException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(true);
        s.bind(new InetSocketAddress(address, 8888));
        return s;
    }

    private static void listen(final DatagramSocket socket, final Device own) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
                    for (Device d : devices) {
                        if (own != null && d != own) {
                            continue;
                        }
                        byte[] out = null;
                        if (text.startsWith("00dv=")) {
                            out = new JSONObject().put("data", d.info()).toString().getBytes(StandardCharsets.UTF_8);
                        } else {
                            for (Datagram g : datagrams) {
                                out = out != null ? out : g.handle(d, p.getData(), p.getLength());
                            }
                        }
                        if (out != null) {
                            d.udp.send(new DatagramPacket(out, out.length, p.getAddress(), p.getPort()));
                        }
                    }
                } catch (Exception e) {
                    if (!socket.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        }, "device-udp");
        t.setDaemon(true);
        t.start();
    }

    static {
        on(200, (d, json) -> {       // switch: port 0 = every port
            int port = json.optInt("port"), state = json.optInt("state");
            for (int i = 0; i < d.switches.length; i++) {
                if (port == 0 || port == i + 1) {
                    d.switches[i] = state;
                }
            }
            return new JSONObject().put("code", 200);
        });
    }

    /** The call's account's device named by its "sn", or null. */
    static Device owned(Cloud.Call c) {
        Device d = find(c.json.optString("sn"));
        return d != null && d.regid.equals(c.account.regid) ? d : null;
    }

    /** Lets the cloud pass these commands on to the account's device named by "sn". */
    public static void viaCloud(int... cmds) {
        for (int cmd : cmds) {
            Cloud.on(cmd, c -> {
                Device d = owned(c);
                if (d == null) {
                    return Cloud.reply(400);
                }
                return d.online ? d.handle(c.cmd, c.json) : Cloud.reply(500);
            });
        }
    }

    /** The cloud side of the devices: the account's list, live readings, control through the cloud. */
    static void registerCloud() {
        Cloud.on(500, c -> {
            String dev = c.json.optString("dev");
            JSONArray list = new JSONArray();
            for (Device d : devices) {
                if (d.regid.equals(c.account.regid) && !d.regid.isEmpty()
                        && (dev.equals("all") || dev.equals(d.sn) || dev.equals("sr") && d.sn.startsWith("SR"))) {
                    list.put(d.info());
                }
            }
            return Cloud.ok(new JSONObject().put("url", "").put("dev", list));
        });
        Cloud.on(511, c -> {
            JSONArray sns = c.json.optJSONArray("sn"), out = new JSONArray();
            for (int i = 0; sns != null && i < sns.length(); i++) {
                Device d = find(sns.getString(i));
                if (d != null && d.regid.equals(c.account.regid)) {
                    out.put(new JSONObject().put("sn", d.sn).put("online", d.online ? 1 : 0).put("softver", d.ver)
                            .put("watt", Cloud.array(d.watts)).put("switch", Cloud.array(d.switches))
                            .put("amp", Cloud.array(new int[d.watts.length])));
                }
            }
            return Cloud.ok(out);
        });
        Cloud.on(517, c -> {         // a hub's sensors: state "sensors" = JSONArray of {id, name, data, batt}
            Device d = owned(c);
            if (d == null) {
                return Cloud.reply(400);
            }
            Object sensors = d.state.getOrDefault("sensors", new JSONArray());
            return d.online ? Cloud.ok(new JSONObject().put("sn", d.sn).put("sensor", sensors)
                    .put("alarmstate", d.state.getOrDefault("alarmstate", 0))
                    .put("light", d.state.getOrDefault("light", 0))) : Cloud.reply(500);
        });
        Cloud.on(120, c -> {         // op 2: the device leaves the account
            Device d = owned(c);
            if (d == null) {
                return Cloud.reply(400);
            }
            d.regid = "";
            return Cloud.reply(200);
        });
        Cloud.on(201, c -> {         // rename: port 0 = the device, else that port of a strip
            Device d = owned(c);
            if (d == null) {
                return Cloud.reply(400);
            }
            if (c.json.optString("name").trim().isEmpty()) {
                return Cloud.reply(400);
            }
            int port = c.json.optInt("port");
            if (port == 0) {
                d.name = c.json.optString("name");
            } else {
                d.state.put("pname" + port, c.json.optString("name"));
            }
            return Cloud.reply(200);
        });
        viaCloud(200);
    }
}
