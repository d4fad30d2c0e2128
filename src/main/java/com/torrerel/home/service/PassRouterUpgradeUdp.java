/*
 * Finds devices on the local network by UDP broadcast and reports them to a listener. The
 * constructor posts message 1, which clears the list and starts a thread that broadcasts a command
 * to port 8888. That thread then takes replies until 20 s pass without one, and message 1
 * schedules itself again every five minutes. Each reply becomes a UdpDeviceInfo in the shared list
 * and posts message 2 one second later, which gives the listener a copy and empties the list. The
 * receive thread and the Handler thread both touch the list, so every access synchronizes on it.
 */
package com.torrerel.home.service;

import android.os.Handler;
import android.os.Message;

import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.listener.UdpDataCallBackListener;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PassRouterUpgradeUdp {
    private DatagramPacket mRecPacket;
    private int port = 8888;
    private List<UdpDeviceInfo> list = new ArrayList<UdpDeviceInfo>();
    private UdpDataCallBackListener mListener;

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so both messages
     * run on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    synchronized (list) {
                        // removeAll with the list itself as argument removes every element.
                        list.removeAll(list);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DatagramSocket udpSocket;
                            try {
                                InetAddress serverAddress = InetAddress.getByName("255.255.255.255");
                                String time = StaticUtils.dateFormat("HH:mm:ss").format(new Date());
                                Calendar cal = Calendar.getInstance(Locale.getDefault());
                                int offset = cal.get(Calendar.ZONE_OFFSET);
                                // ZONE_OFFSET is in milliseconds and leaves out daylight saving.
                                // UTC+8 gives 28,800,000 ms, which becomes 8 hours, and 20 is
                                // sent. UTC-5 gives 7.
                                int hours = offset / 60 / 60 / 1000;
                                String cmd = StaticUtils.stringFormat("00dv=all,%s,%s,%d;", StaticUtils.getCurrentDate(),
                                        time, hours + 12);
                                byte[] data = cmd.getBytes();
                                DatagramPacket mSendPacket = new DatagramPacket(data, data.length, serverAddress,
                                        port);
                                udpSocket = new DatagramSocket(); // 建立Socket通道
                                udpSocket.setSoTimeout(20 * 1000); // 超时时间20s
                                udpSocket.send(mSendPacket);
                                // socket blocks in receive, so this thread stays busy until a
                                // timeout or I/O error ends the round.
                                socket(udpSocket, mRecPacket);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Schedules the next round 300,000 ms (five minutes) from now, whatever this
                    // round's outcome.
                    handler.sendEmptyMessageDelayed(1, 60 * 1000 * 5);
                }
                break;
                case 2: {
                    synchronized (list) {
                        // Reports only when something was collected. The list is cleared only when
                        // a listener exists, so without one the devices stay until the next round.
                        if (list.size() > 0) {
                            List<UdpDeviceInfo> tempList = new ArrayList<UdpDeviceInfo>();
                            tempList.addAll(list);
                            if (mListener != null) {
                                // The listener gets a copy, so the clearing below does not affect
                                // it. The call runs while the list lock is held, so replies that
                                // arrive in the meantime wait.
                                mListener.callUdpData(tempList);
                                list.removeAll(list);
                            }
                        }
                    }
                }
                break;
            }
            return false;
        }
    });

    public PassRouterUpgradeUdp(UdpDataCallBackListener listener) {
        mListener = listener;
        byte[] msgData = new byte[1024]; // 服务器端发来的数据放到DatagramPacket数据包对象
        mRecPacket = new DatagramPacket(msgData, msgData.length);
        handler.sendEmptyMessage(1);
    }

    public void run() {
    }

    /**
     * Receives one datagram, parses it, then calls itself for the next one, adding one stack frame
     * per reply. The length is reset to 1024 because receive shrinks it to the size of the last
     * datagram. A SocketTimeoutException after 20 s of silence is an IOException, so it closes the
     * socket and ends the round.
     */
    public void socket(DatagramSocket udpSocket, DatagramPacket recPacket) {
        try {
            udpSocket.receive(recPacket);
            // The bytes are decoded with the platform default charset.
            String result = new String(recPacket.getData(), 0, recPacket.getLength());
            ILogger.e("周围的设备===" + result);
            parseResult(result, recPacket.getAddress().getHostAddress());
            recPacket.setLength(1024);
            socket(udpSocket, recPacket);
        } catch (IOException e) {
            udpSocket.close();
            e.printStackTrace();
        }
    }

    /**
     * A reply must be a JSON object with a "data" object. The sender's IP is added as "url" before
     * Gson maps it. A reply that fails to parse is printed and dropped. Every accepted reply posts
     * its own delayed message 2, and later ones may find the list already empty.
     */
    private void parseResult(String result, String ip) {
        try {
            JSONObject mJsonObject = new JSONObject(result);
            JSONObject json = mJsonObject.getJSONObject("data");
            Gson gson = new Gson();
            json.put("url", ip);
            UdpDeviceInfo mRouterInfo = gson.fromJson(json.toString(), UdpDeviceInfo.class);
            synchronized (list) {
                list.add(mRouterInfo);
            }
            handler.sendEmptyMessageDelayed(2, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
