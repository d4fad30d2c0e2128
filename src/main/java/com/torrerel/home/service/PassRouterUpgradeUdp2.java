/*
 * Finds devices by UDP broadcast like PassRouterUpgradeUdp, but it runs one round per call to
 * run() and reports through the caller's Handler. run posts message 1 to mHandler. That message
 * broadcasts a command to port 8888 and then receives replies on a new thread until 20 s pass
 * without one. Collected devices reach mHandler2 as what 1 with the List in obj. When a round ends
 * through a receive error, a timeout or a failed send, mHandler2 gets an empty what 2. Nothing
 * here starts another round, so the caller decides whether to call run again.
 */
package com.torrerel.home.service;

import android.os.Handler;
import android.os.Message;

import com.torrerel.home.bean.UdpDeviceInfo;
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

public class PassRouterUpgradeUdp2 {
    private DatagramPacket mRecPacket;
    private int port = 8888;
    private List<UdpDeviceInfo> list = new ArrayList<UdpDeviceInfo>();
    private Handler mHandler2;

    public PassRouterUpgradeUdp2(Handler handler) {
        mHandler2 = handler;
        byte[] msgData = new byte[1024]; // 服务器端发来的数据放到DatagramPacket数据包对象
        mRecPacket = new DatagramPacket(msgData, msgData.length);
    }

    /**
     * Field initializers run before the constructor body, and the Handler binds to the Looper of
     * the thread that constructs this object.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    synchronized (list) {
                        // removeAll with the list itself as argument empties it before the round
                        // starts.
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
                                // ZONE_OFFSET is in milliseconds and is turned into whole hours.
                                // UTC+8 gives 8, and 20 is sent.
                                int hours = offset / 60 / 60 / 1000;
                                String cmd = StaticUtils.stringFormat("00dv=all,%s,%s,%d;", StaticUtils.getCurrentDate(),
                                        time, hours + 12);
                                byte[] data = cmd.getBytes();
                                DatagramPacket mSendPacket = new DatagramPacket(data, data.length, serverAddress,
                                        port);
                                udpSocket = new DatagramSocket(); // 建立Socket通道
                                udpSocket.setSoTimeout(20 * 1000); // 超时时间20s
                                udpSocket.send(mSendPacket);
                                // The receive loop blocks on this thread until the socket times
                                // out or fails.
                                socket(udpSocket, mRecPacket);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Paced like a round that timed out, so a send that fails at once
                                // does not start the next round at once.
                                mHandler2.sendEmptyMessageDelayed(2, 20 * 1000);
                            }
                        }
                    }).start();
                }
                break;
                case 2: {
                    synchronized (list) {
                        // A copy is sent because the list is cleared right after. The receiver of
                        // message 1 owns tempList.
                        if (list.size() > 0) {
                            List<UdpDeviceInfo> tempList = new ArrayList<UdpDeviceInfo>();

                            tempList.addAll(list);

                            // Message.obtain takes a message from the shared pool instead of
                            // allocating a new one.
                            Message message = Message.obtain();
                            message.obj = tempList;
                            message.what = 1;
                            mHandler2.sendMessage(message);
                            list.removeAll(list);
                        }
                    }
                }
                break;
            }
            return false;
        }
    });

    /**
     * Each call starts one round on mHandler's Looper thread.
     */
    public void run() {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Receives one datagram, parses it, restores the buffer length to 1024 and recurses for the
     * next reply. Any IOException, including the 20 s timeout, closes the socket and ends the
     * round.
     */
    public void socket(DatagramSocket udpSocket, DatagramPacket recPacket) {
        try {
            udpSocket.receive(recPacket);
            String result = new String(recPacket.getData(), 0, recPacket.getLength());
            ILogger.i("周围的设备===" + result);
            parseResult(result, recPacket.getAddress().getHostAddress());
            recPacket.setLength(1024);
            socket(udpSocket, recPacket);
        } catch (IOException e) {
            udpSocket.close();
            e.printStackTrace();
            // When the StaticUtils check passes, every pending callback and message on the
            // caller's Handler is removed first, so message 2 is the only one left queued there.
            if (!StaticUtils.isFastDoubleClick()) {
                mHandler2.removeCallbacksAndMessages(null);
                mHandler2.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Reads the "data" object of the JSON reply and adds the sender's IP as "url" before mapping
     * it to UdpDeviceInfo. Malformed replies are printed and skipped. Each accepted reply posts
     * its own delayed message 2.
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
            mHandler.sendEmptyMessageDelayed(2, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
