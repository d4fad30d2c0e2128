package com.sollerix.smartlink.v7;

import android.text.TextUtils;

import com.sollerix.smartlink.AbstractSmartLinker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A link to the smart configuration chip in the same LAN
 */
public class MulticastSmartLinker extends AbstractSmartLinker {
    private final static int UDP_PORT = 6000;
    private final static int DEFAULT_DATA_LENGTH = 30;
    /**
     * Caps the send rounds; each round sends the marker burst and the whole payload once.
     */
    private int mMaxRetryTimes = 1000;

    /**
     * The holder class is initialized on first access, so the JVM creates the single instance
     * lazily and only once.
     */
    public static MulticastSmartLinker getInstance() {
        return MulticastSmartLinkerInner.MULTICAST_SMART_LINKER;
    }

    /**
     * The send loop reads this value in its condition before each round.
     */
    public void setMaxRetryTimes(int maxRetryTimes) {
        mMaxRetryTimes = maxRetryTimes;
    }

    private static final class MulticastSmartLinkerInner {
        private final static MulticastSmartLinker MULTICAST_SMART_LINKER = new MulticastSmartLinker();
    }

    @Override
    protected Runnable[] setupSendAction(final String password, final String... ssid) throws Exception {
        if (ssid.length < 0) {
            throw new RuntimeException("It must set a ssid in setupSendAction");
        }
        Runnable multicastRunnable = new Runnable() {
            private void sleep(long millseconds) {
                try {
                    Thread.sleep(millseconds);
                } catch (InterruptedException e) {
                    //do nothing
                }
            }

            @Override
            public void run() {
                byte[] data;
                try {
                    // The payload, including the PBKDF2 derivation, is built on the thread running
                    // this Runnable; only the first ssid argument is used.
                    data = generateData2Send(ssid[0], password);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("generateData2Send error: " + e.getMessage());
                }

                MulticastSocket socket = null;
                try {
                    socket = new MulticastSocket();

                    for (int i = 0; mIsSmartLinking && i < mMaxRetryTimes; i++) {
                        //send default packet begin
                        DatagramPacket packet = new DatagramPacket(
                                new byte[DEFAULT_DATA_LENGTH],
                                DEFAULT_DATA_LENGTH,
                                InetAddress.getByName("239.48.0.0"), //239.48.0.0
                                UDP_PORT
                        );
                        // Five fixed 30-byte packets to the marker group open every round before
                        // any data packets.
                        for (int k = 0; k < 5; k++) {
                            socket.send(packet);
                            sleep(10);
                        }
                        //send default packet end

                        //send ssid, password and user data begin
                        for (int k = 0, groupCount = data.length / 2; k < groupCount; k++) {
                            // Packet length is 30 plus the pair index, so the third pair (k = 2)
                            // goes in a 32-byte packet; masking with 0xFF turns a byte of -1 into
                            // 255 for the address octet.
                            packet = new DatagramPacket(
                                    new byte[DEFAULT_DATA_LENGTH + k],
                                    DEFAULT_DATA_LENGTH + k,
                                    InetAddress.getByName(String.format("239.46.%s.%s",
                                            (data[k * 2] & 0xFF),
                                            (data[k * 2 + 1] & 0xFF))),
                                    UDP_PORT
                            );
                            socket.send(packet);
                            sleep(10);
                        }
                        //send ssid, password and user data end
                        sleep(100);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (socket != null) {
                        socket.close();
                        socket.disconnect();
                    }
                }
            }
        };
        return new Runnable[]{multicastRunnable};
    }

    private byte[] encodedPMK(String ssid, String password) throws Exception {
        if (TextUtils.isEmpty(password)) {
            // A null or empty password yields no derived key, so the key-length header byte
            // becomes 0.
            return new byte[0];
        }
        /**
         * the iteration count should be 4096
         */
        PBEKeySpec keySpec = new PBEKeySpec(
                TextUtils.isEmpty(password) ? new char[0] : password.toCharArray(),
                ssid.getBytes(),
                4096,
                256);
        // PBKDF2 with HMAC-SHA1, the SSID bytes as salt, 4096 iterations and a 256-bit length
        // gives a 32-byte key, the WPA2 pre-shared key derivation.
        SecretKeyFactory secretKeyFactory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA1");
        return secretKeyFactory.generateSecret(keySpec).getEncoded();
    }


    private byte[] generateData2Send(String ssid, String password) throws Exception {
        byte[] ssidData = ssid.getBytes();
        byte[] passwordData = TextUtils.isEmpty(password) ? new byte[0] : password.getBytes();
        byte[] pmkData = encodedPMK(ssid, password);

        /**reserved for user data, currently empty*/
        byte[] userData = new byte[0];
        // The four extra bytes hold the lengths of the SSID, password, key and user data, each
        // cast to one byte, so a field must stay under 256 bytes for its header to match.
        byte[] toSendData = new byte[ssidData.length + 4 + passwordData.length
                + pmkData.length + userData.length];
        boolean addFakeByte = false;
        // The sender transmits two bytes per packet, so an odd total gets one zero byte: a 5-byte
        // SSID, 8-byte password and 32-byte key give 49, padded to 50, which makes 25 packets.
        if (toSendData.length % 2 != 0) {
            addFakeByte = true;
            toSendData = new byte[toSendData.length + 1];
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(toSendData.length);
        byteBuffer.put((byte) (ssidData.length));
        byteBuffer.put((byte) (passwordData.length));
        byteBuffer.put((byte) (pmkData.length));
        byteBuffer.put((byte) (userData.length));
        byteBuffer.put(ssidData);
        byteBuffer.put(passwordData);
        byteBuffer.put(pmkData);
        byteBuffer.put(userData);

        if (addFakeByte) {// pad to an even length
            byteBuffer.put((byte) 0);
        }
        // The buffer is allocated at exactly the array size and filled to the end, so array()
        // returns the whole payload.
        return byteBuffer.array();
    }
}
