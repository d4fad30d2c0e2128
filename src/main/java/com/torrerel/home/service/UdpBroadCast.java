/*
 * Sends one UDP datagram with the current date, time and a shifted zone hour to the given address
 * on port 8888 from a background thread, then waits up to 15 seconds for a single reply. A reply
 * is read as JSON. Its "data" object gets the sender's host address under "url" and is mapped by
 * Gson to a UdpDeviceInfo, which is posted to the caller's Handler as SEARCH_END. A failure in
 * lookup, send or receive posts TIME_OUT instead. Each SearchDev call builds its own thread and
 * socket, so separate searches share no state.
 */
package com.torrerel.home.service;

import android.os.Handler;
import android.os.Message;

import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UdpBroadCast {

	public static final int TIME_OUT = 0x100110;
	public static final int START_SEND_DUP = 0x100111;

	public static final int SEARCH_END = 0x100112;

	public void SearchDev( Handler hand , String address){
		SearDevThread Seardev = new SearDevThread(hand , address);
		Seardev.start();
	}

	private class SearDevThread extends Thread {

		private Handler sHand;
		private String mAddress;

		public SearDevThread(Handler hand, String address) {
			sHand = hand;
			mAddress = address;
			ILogger.d("设备地址=="+address);
		}

		@Override
		public void run() {
			DatagramSocket sSocket = null;
			try {
				sSocket = new DatagramSocket();
				InetAddress serverAddress = InetAddress.getByName(mAddress);

				SimpleDateFormat timeFormat = StaticUtils.dateFormat("HH:mm:ss");
				String currentTime = timeFormat.format(new Date());
				Calendar cal=Calendar.getInstance(Locale.getDefault());
				int offset=cal.get(Calendar.ZONE_OFFSET);
				// ZONE_OFFSET is in milliseconds, and integer division truncates it to whole
				// hours. For example, 28,800,000 ms becomes 8, which is sent as 20 after adding
				// 12, so zones down to UTC-12 give a non-negative number.
				int zoneHour = offset/60/60/1000;
				String strCurrentDate = StaticUtils.stringFormat("00dv=all,%s,%s,%d;", StaticUtils.getCurrentDate(), currentTime , zoneHour+12);
				byte[] array_two = strCurrentDate.getBytes();
				DatagramPacket packet2 = new DatagramPacket(array_two, array_two.length, serverAddress, 8888);
				// The timeout covers the single receive below. If no datagram arrives within 15 s,
				// receive throws and the catch posts TIME_OUT.
				sSocket.setSoTimeout(15000);
				sSocket.send(packet2);
				byte[] msgArray = new byte[1024];
				DatagramPacket recPacket = new DatagramPacket(msgArray, msgArray.length);
				sSocket.receive(recPacket);
				String result = new String(recPacket.getData(), 0, recPacket.getLength());
				recPacket.setLength(msgArray.length);
				parseResult(result, recPacket.getAddress().getHostAddress());
			} catch (Exception e) {
				e.printStackTrace();
				sHand.sendEmptyMessage(TIME_OUT);
			}finally {
				// The socket is closed on every path, because each search owns its socket.
				if(sSocket != null){
					sSocket.close();
				}
			}

		}

		/**
		 * The message is sent from finally, so the handler always gets SEARCH_END. If the reply is
		 * not JSON or lacks a "data" object, obj stays null.
		 */
		public void parseResult(String result, String url){
			Message message = Message.obtain();
			message.what = SEARCH_END;
			try {
				ILogger.d("result=="+result);
				JSONObject json = new JSONObject(result);
				JSONObject json2 = json.getJSONObject("data");
				Gson gson = new Gson();
				json2.put("url", url);
				UdpDeviceInfo deviceInfo = gson.fromJson(json2.toString(), UdpDeviceInfo.class);
				message.obj = deviceInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				sHand.sendMessage(message);
			}
		}
	}

}
