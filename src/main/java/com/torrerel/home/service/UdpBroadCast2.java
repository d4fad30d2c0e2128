/*
 * Sends the same date and time request as UdpBroadCast, but keeps listening on one socket until a
 * reply describes an unregistered device whose serial prefix matches the requested one. Each
 * rejected or unparsable reply triggers another receive through socket and parseResult2 calling
 * each other. Each receive waits up to 10 s, and a timeout closes the socket and posts TIME_OUT.
 * The socket, handler and close flag are fields of the outer object. They are shared by the search
 * thread and closeUdpSocket: closing from another thread makes the blocked receive throw, and
 * because mIsClose is then true, no TIME_OUT is posted.
 */
package com.torrerel.home.service;

import android.annotation.SuppressLint;
import android.content.Context;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class UdpBroadCast2 {
	
	public static final int TIME_OUT = 0x100110;
	public static final int START_SEND_DUP = 0x100111;
	public static final int SEARCH_END = 0x100112;
	private static final String TAG = "UdpBroadCase";

	private DatagramSocket mUdpSocket;
	private String mAddress;
	private int mPort = 8888;
	String mSn= "";
	/**
	 * True until a search thread is constructed, and set back to true by closeUdpSocket. It is
	 * checked before parsing a reply and before posting TIME_OUT.
	 */
	private boolean mIsClose = true;
	private Handler mHandler;
	private Context mContext;
	private SearDevThread SeardevThread;

	public UdpBroadCast2(Context context) {
		mContext = context;
	}

	public void SearchDev(Handler handler, String address , String sn) {
		 SeardevThread = new SearDevThread(handler);
		 mAddress = address;
		 SeardevThread.start();
		 mSn = sn;
	}

	private class SearDevThread extends Thread {

		public SearDevThread(Handler handler) {
			// Cleared in the constructor, before start, so a close made at any point after
			// SearchDev returns tells the thread to drop results.
			mIsClose = false;
			mHandler = handler;
		}

		@Override
		public void run() {
			try {
				mUdpSocket = new DatagramSocket();
				InetAddress serverAddress = InetAddress.getByName(mAddress);
				SimpleDateFormat timeFormat = StaticUtils
						.dateFormat("HH:mm:ss");
				String currentTime = timeFormat.format(new Date());
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				int offset = cal.get(Calendar.ZONE_OFFSET);
				int zoneHour = offset / 60 / 60 / 1000;
				String strCurrentDate = StaticUtils.stringFormat(
						"00dv=all,%s,%s,%d;",
						StaticUtils.getCurrentDate(), currentTime,
						zoneHour + 12);

				byte[]  array_two = strCurrentDate.getBytes();
				DatagramPacket packet = new DatagramPacket(array_two,
						array_two.length, serverAddress, mPort);
				// The timeout applies to each receive separately, so every rejected reply starts a
				// fresh 10 s wait, and the search has no overall time limit.
				mUdpSocket.setSoTimeout(10000);
				mUdpSocket.send(packet);
				byte[] msgArray = new byte[1024];
				DatagramPacket recPacket = new DatagramPacket(msgArray,
						msgArray.length);
				socket(mUdpSocket, recPacket);
			}catch (IOException e) {
				e.printStackTrace();
				if(mIsClose == false){
					mHandler.sendEmptyMessage(TIME_OUT);
				}
			}
		}
		
		/**
		 * Each non-matching reply adds one socket/parseResult2 call pair to the stack. The chain
		 * ends on a match, a timeout or a close.
		 */
		public void socket(DatagramSocket udpSocket, DatagramPacket recPacket) {
			try {
				udpSocket.receive(recPacket);
				String result = new String(recPacket.getData(), 0,
						recPacket.getLength());
				// receive shrinks the packet length to the size of the datagram. Restoring 1024
				// lets the next receive into this same packet use the whole buffer.
				recPacket.setLength(1024);
				parseResult2(result, udpSocket, recPacket);
			} catch (IOException e) {
				udpSocket.close();
				e.printStackTrace();
				if(mIsClose == false){
					mHandler.sendEmptyMessage(TIME_OUT);
				}
			}
		}
		
		public void parseResult2(String result, DatagramSocket udpSocket,
				DatagramPacket recPacket) {
			ILogger.d("result===" + result);
			// Once closed, the reply is dropped and no further receive is made, so the thread ends
			// without posting anything.
			if (mIsClose == false) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject json2 = json.getJSONObject("data");
					Gson gson = new Gson();
					json2.put("url", recPacket.getAddress().getHostAddress());
					UdpDeviceInfo deviceInfo = gson.fromJson(json2.toString(),
							UdpDeviceInfo.class);
					// Serials that are missing or shorter than four characters do not match.
					ILogger.d(deviceInfo.getSn()+"====="+mSn);
					// Accept only unregistered devices whose serial prefix matches
					if ("".equals(deviceInfo.getRegid()) && deviceInfo.getSn() != null && deviceInfo.getSn().regionMatches(0, mSn, 0, 4)) {
						Message message = Message.obtain();
						message.what = SEARCH_END;
						message.obj = deviceInfo;
						mHandler.sendMessage(message);
					} else {
						socket(udpSocket, recPacket);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is skipped and the search keeps listening.
					e.printStackTrace();
					socket(udpSocket, recPacket);
				}
			}
		}
	}

	/**
	 * Does nothing if the thread has not yet created the socket, in which case mIsClose stays
	 * false.
	 */
	public void closeUdpSocket() {
		if (mUdpSocket != null && mUdpSocket.isClosed() == false) {
			mIsClose = true;
			mUdpSocket.disconnect();
			mUdpSocket.close();
		}
	}

}
