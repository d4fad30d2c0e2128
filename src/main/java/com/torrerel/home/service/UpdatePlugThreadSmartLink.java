/*
 * Streams a byte buffer to the device at mIp on port 8888 as numbered UDP packages. It waits for a
 * JSON reply after each package before sending the next, and reports through UpdatePlugListener.
 * Control cycles through the Handler: message 0 advances the package number and picks the payload
 * size, and 1 hands sending to the single-thread executor. The worker sends, blocks on receive,
 * and posts 100 or REQUEST_TIMEOUT; 100 parses the reply into UPDATE_PLUG or PARSE_FAILURE. The
 * counters start, sum, checkSum and tempStart are shared by the handler and the worker, and a
 * retry rolls them back so the same bytes are resent under the same package number.
 */
package com.torrerel.home.service;

import android.os.Handler;
import android.os.Message;

import com.torrerel.home.tool.logger.ILogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePlugThreadSmartLink {

    private final int UPDATE_PLUG = 0x1001;
    private final int PARSE_FAILURE = 0x1002;
    private final int REQUEST_TIMEOUT = 0x1003;

    public UpdatePlugListener mUpdatePlugListener;
    String mIp = "";
    /**
     * Payload size of package number length. A value of 0 means that package is a full 1024 bytes.
     */
    private int remainder;
    /**
     * Number of data packages. Package length + 1 is the end package, and its acknowledgement
     * means success.
     */
    private int length;
    private String mSn;
    private int mFailureCount;
    private int mTimeOut;

    /**
     * Index in array_two of the next byte to copy. The worker advances it, and a failed package
     * moves it back by tempStart.
     */
    int start = 0;
    /**
     * Payload byte count for the current package, chosen in message 0 and read by the worker.
     */
    int progress = 0;
    private int mNum;

    /**
     * Sum of the unsigned bytes of the current package. sum accumulates it over all accepted
     * packages, and each retry subtracts it back out.
     */
    private int checkSum;
    private ExecutorService executorService = Executors
            .newSingleThreadExecutor();
    int sum = 0;
    int mCurrentPackage = 0;
    int tempStart = 0;
    byte[] array_two;
    InetAddress serverAddress = null;
    DatagramPacket packet = null;
    private DatagramPacket recPacket = null;
    private DatagramSocket udpSocket;

    /**
     * Compared with mSize to choose between the 1-byte and 4-byte package-number header.
     */
    private long arrayCount = 0;

    public UpdatePlugThreadSmartLink(String sn, byte[] buffer, int length, int remainder,
                                     String ip) {
        mSn = sn;
        mIp = ip;
        array_two = buffer;
        this.remainder = remainder;
        this.length = length;
        arrayCount = buffer.length;
        initSocket();
        // Queues message 0, which starts the cycle with package 1.
        handler.sendEmptyMessage(0);
    }

    /**
     * After shutdownNow, handleMessage returns at its first check, so a message posted late by the
     * worker does nothing.
     */
    public void onDestroy() {
        executorService.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        if (udpSocket != null) {
            udpSocket.close();
        }
    }

    /**
     * Every package shares this socket with its 10 s receive timeout, and every reply is received
     * into the same recPacket.
     */
    public void initSocket() {
        try {
            udpSocket = new DatagramSocket();
            udpSocket.setSoTimeout(10 * 1000);
            serverAddress = InetAddress.getByName(mIp);
            ILogger.d(serverAddress + "==serverAddress==" + mIp);
            byte[] msg = new byte[1024];
            recPacket = new DatagramPacket(msg, msg.length);
        } catch (SocketException | UnknownHostException e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Stops the cycle once onDestroy has run.
            if (executorService.isShutdown()) {
                return false;
            }

            switch (msg.what) {
                case UPDATE_PLUG:
                    if ((Integer) msg.obj == 200) {
                        // Package number length + 1 is the end package. For example, with length
                        // 3, packages 1 to 3 carry data and acknowledging package 4 finishes the
                        // update.
                        if ((mCurrentPackage - length) == 1) {
                            udpSocket.close();
                            progress = 0;
                            ILogger.d(mNum + "checkSum==" + sum);
                            mUpdatePlugListener.updateSuccess(mNum);
                        } else {
                            // A success resets both retry counters, so the limit of five applies
                            // to consecutive failures of one package.
                            mFailureCount = 0;
                            mTimeOut = 0;
                            handler.sendEmptyMessage(0);
                            ILogger.d("sum==" + sum);
                            mUpdatePlugListener.updating(mNum);
                        }
                    } else {
                        // A non-200 code undoes this package's additions to sum and start. It then
                        // posts message 1 rather than 0 after 1 s, so the same package number and
                        // bytes are sent again. A sixth consecutive failure ends the update.
                        mFailureCount++;
                        sum -= checkSum;
                        mTimeOut = 0;
                        start -= tempStart;
                        ILogger.d("发送失败mFailureCount==" + mFailureCount);
                        if (mFailureCount > 5) {
                            System.out.println("sum==" + sum);
                            handler.sendEmptyMessage(PARSE_FAILURE);
                        } else {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
                case PARSE_FAILURE:
                    udpSocket.close();
                    ILogger.d("count==" + count);
                    mUpdatePlugListener.updateFailure();
                    break;
                case REQUEST_TIMEOUT:
                    // Handled like a rejected reply, but counted separately in mTimeOut. More than
                    // five consecutive timeouts end the update.
                    mFailureCount = 0;
                    sum -= checkSum;
                    start -= tempStart;
                    mTimeOut++;
                    isTimeOut = false;
                    if (mTimeOut > 5) {
                        handler.sendEmptyMessage(PARSE_FAILURE);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 0:
                    mCurrentPackage++;
                    // The end package carries 8 bytes after the length field: offset + 5 with
                    // offset 0, or offset 3 as set by earlier large-buffer runs, sizes the buffer
                    // for them.
                    if ((mCurrentPackage - length) >= 1) {
                        ILogger.d("发结束包之前的CheckSum===" + sum);
                        progress = offset + 5;
                    } else if (mCurrentPackage < length) {
                        progress = 1024;
                    } else {
                        if (remainder == 0) {
                            progress = 1024;
                        } else {
                            progress = remainder;
                        }
                        ILogger.d("发送最后剩余的包、、、、、、、" + progress);
                    }
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    executorService.execute(runnable);
                    break;
                case 100:
                    // The first byte of the reply is skipped, and parseData then cuts the text
                    // from the first "{". The length is reset so the next receive can fill all
                    // 1024 bytes.
                    String results = new String(recPacket.getData(), recPacket.getOffset()+1,
                            recPacket.getLength()-1);
                    recPacket.setLength(1024);
                    ILogger.e(
                            mCurrentPackage + "==results==" + results);
                    parseData(results);
                    break;
                default:
                    break;

            }

            return false;
        }
    });

    public interface UpdatePlugListener {
        void updating(int num);

        void updateSuccess(int num);

        void updateFailure();
    }

    public void onSetUpdatePlugListener(UpdatePlugListener updatePlugListener) {
        mUpdatePlugListener = updatePlugListener;
    }

    /**
     * Reads "code" and "num" from the text starting at the first "{"; num is what the listener
     * receives. Empty text, text without "{", or a missing key gives PARSE_FAILURE, which ends the
     * update without a retry.
     */
    public void parseData(String results) {
        Message message = Message.obtain();
        try {
            if (!"".equals(results) && results.contains("{")) {
                int index = results.indexOf("{");
                String result = "";
                if (index != -1) {
                    result = results.substring(index, results.length());
                } else {
                    result = results;
                }
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                mNum = jsonObject.getInt("num");
                message.obj = code;
                message.what = UPDATE_PLUG;
                handler.sendMessage(message);
            } else {
                message.what = PARSE_FAILURE;
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            message.what = PARSE_FAILURE;
            handler.sendMessage(message);
        }
    }

    /**
     * 1024 * 254 = 260,096 bytes.
     */
    private int mSize = 1024 * 254;
    int offset = 0;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Bytes 0 to 17 are the first 18 bytes of the prefix plus mSn, so mSn must encode to
            // at least 16 bytes. The small format is: package number at 18, payload length at 19
            // to 20, payload from 21, and a checksum in the last byte. The large format moves
            // these fields 3 bytes later.
            byte[] array3, dupBuffer, array = null;
            // Images larger than mSize use a 4-byte package number
            if (arrayCount > mSize) {
                isTimeOut = true;
                dupBuffer = new byte[progress + 25];
                array = ("81" + mSn).getBytes();
                dupBuffer[18] = (byte) (mCurrentPackage >> 24 & 0xFF);
                dupBuffer[19] = (byte) (mCurrentPackage >> 16 & 0xFF);
                dupBuffer[20] = (byte) (mCurrentPackage >> 8 & 0xFF);
                dupBuffer[21] = (byte) (mCurrentPackage & 0xFF);
                offset = 3;
                array3 = array;
            } else {
                // For example, a 1024-byte payload gives a 1046-byte datagram with length bytes 4
                // and 0.
                dupBuffer = new byte[progress + 22];
                array = ("80" + mSn).getBytes();
                dupBuffer[18] = (byte) mCurrentPackage;
                array3 = array;
            }

            System.arraycopy(array3, 0, dupBuffer, 0, 18);
            if (mCurrentPackage > length) {
                ILogger.d("发送结束包....");
                // Bytes 19 to 20 plus offset are zero, followed by the whole buffer length as 4
                // big-endian bytes, then the low 16 bits of sum.
                dupBuffer[19 + offset] = (byte) ((0 >> 8) & 255);
                dupBuffer[20 + offset] = (byte) (0 & 255);
                dupBuffer[21 + offset] = (byte) ((array_two.length >> 24) & 0xFF);
                dupBuffer[22 + offset] = (byte) ((array_two.length >> 16) & 0xFF);
                dupBuffer[23 + offset] = (byte) ((array_two.length >> 8) & 0xFF);
                dupBuffer[24 + offset] = (byte) (array_two.length & 0xFF);
                dupBuffer[25 + offset] = (byte) ((sum >> 8) & 255);
                dupBuffer[26 + offset] = (byte) (sum & 255);
            } else {
                dupBuffer[19 + offset] = (byte) (progress / 256);
                dupBuffer[20 + offset] = (byte) (progress % 256);
                checkSum = 0;
                tempStart = 0;

                for (int k = 0; k < progress; k++) {
                    dupBuffer[k + 21 + offset] = array_two[start];
                    // Masking adds each byte as 0 to 255, so 0xFF adds 255 rather than -1.
                    checkSum += (short) (array_two[start] & 0xff);
                    start++;
                    tempStart++;
                }

                sum += checkSum;
                // Only the low 8 bits of checkSum are sent, in the datagram's last byte.
                dupBuffer[22 + offset + progress - 1] = (byte) (checkSum & 255);
            }

            try {
                packet = new DatagramPacket(dupBuffer, dupBuffer.length,
                        serverAddress, 8888);
                // The reply stays in the shared recPacket. Message 100 makes the handler thread
                // read it there, and the next package is not sent until the handler has done so.
                udpSocket.send(packet);
                udpSocket.receive(recPacket);
                handler.sendEmptyMessage(100);
            } catch (IOException e) {
                ILogger.e("time_out.............");
                handler.sendEmptyMessage(REQUEST_TIMEOUT);
                e.printStackTrace();
            }

        }
    };

    int count = 0;
    boolean isTimeOut = false;
}
