/*
 * Updates a device's firmware. It loads the firmware image chosen by serial number from raw
 * resources, pads it, and hands it to UpdatePlugThreadSmartLink together with block counts. That
 * helper reports progress, success or failure through a listener that drives the round progress
 * bar and a single button. Field mark holds the button's meaning: 0 while updating (cancel), 1
 * after success (done), 2 after failure (repeat). Callers open the screen through
 * updateDeviceStartActivity for a result, and result code 888 tells them the update finished.
 */
package com.torrerel.home.activity.add_network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.service.UpdatePlugThreadSmartLink;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.RoundProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceActivity extends BaseActivity {

    public static final int UPDATE_DEVICE_REQUEST_CODE = 889;
    public static final int UPDATE_DEVICE_RESULT_CODE = 888;

    @Bind(R.id.round_progressbar)
    RoundProgressBar roundProgressbar;
    @Bind(R.id.device_Name_tv)
    TextView deviceNameTv;
    @Bind(R.id.updateDevice_next_btn)
    Button updateDeviceNextBtn;


    /**
     * Padded firmware image, plus its count of 1024-byte blocks and the size of its last partial
     * block. getUpdatePackage fills all three.
     */
    private byte[] buffer;
    private int mLength = 0;
    private int mRemainder = 0;
    private String mSn = "";
    private String mIp = "";
    public static String DEVICE_NAME_KEY = "device_Name_key";
    public static String DEVICE_SN_KEY = "device_Sn_key";
    public static String DEVICE_IP_KEY = "device_ip_key";

    /**
     * 0 means updating, 1 means succeeded, 2 means failed; onClick branches on it.
     */
    private int mark = 0;
    UpdatePlugThreadSmartLink updatePlugThreadSmartLink = null;


    /**
     * Puts name, serial and address into extras and starts the screen with
     * UPDATE_DEVICE_REQUEST_CODE, so the calling activity's onActivityResult receives the outcome.
     */
    public static void updateDeviceStartActivity(Activity mContext, String deviceNameKey, String deviceSnKey,String deviceIp) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME_KEY, deviceNameKey);
        bundle.putString(DEVICE_SN_KEY, deviceSnKey);
        bundle.putString(DEVICE_IP_KEY, deviceIp);
        intent.putExtras(bundle);
        intent.setClass(mContext,UpdateDeviceActivity.class);
        mContext.startActivityForResult(intent, UPDATE_DEVICE_REQUEST_CODE);
        StaticUtils.enterAnimation(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        mSn = bundle.getString(DEVICE_SN_KEY);
        mIp = bundle.getString(DEVICE_IP_KEY);
        String mName = bundle.getString(DEVICE_NAME_KEY);
        deviceNameTv.setText(mName);

        // The firmware resource is chosen from the serial number.
        int raw_id = StaticUtils.getUpdateFirmware(mSn);

        // Must run before setMax and the helper start, because it sets mLength and mRemainder as
        // side effects.
        buffer = getUpdatePackage(raw_id);

        roundProgressbar.setMax(mLength + 1);
        roundProgressbar.setCurrentState(getResources().getString(R.string.updating));
        updatePlugThreadSmartLink();

    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_update_revogi_plug);
    }


    @OnClick(R.id.updateDevice_next_btn)
    public void onClick() {
        // Both cancel (0) and done (1) leave the screen, but only done sets the result code that
        // makes the caller show its follow-up prompt.
        if (mark == 0 || mark == 1) {
            if (mark == 1) {
                setResult(UPDATE_DEVICE_RESULT_CODE);
            }
            onBackPressed();
        } else {
            // Repeat after a failure resets the bar, makes the button a cancel again and restarts
            // with a new helper built from the same buffer.
            roundProgressbar.setProgress(0);
            roundProgressbar.setCurrentState(getResources().getString(R.string.updating));
            updateDeviceNextBtn.setText(R.string.cancel);
            mark = 0;
            updatePlugThreadSmartLink();
        }
    }

    /**
     * Sends a local reset request for the device; the response is ignored.
     */
    public void restDevice(final Activity context, String uri, String sn, int type) {
        RequestClient.restDeviceLocal(context, uri, sn, type,
                new RequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) throws JSONException {
                    }
                });
    }

    public void updatePlugThreadSmartLink() {
        updatePlugThreadSmartLink = null;
        updatePlugThreadSmartLink = new UpdatePlugThreadSmartLink(mSn, buffer, mLength, mRemainder, mIp);
        updatePlugThreadSmartLink.onSetUpdatePlugListener(new UpdatePlugThreadSmartLink.UpdatePlugListener() {
            @Override
            public void updating(int length) {
                // Callbacks are dropped once the activity is finishing, so no views are touched
                // while it goes away.
                if (isFinishing()) {
                    return;
                }
                roundProgressbar.setProgress(length);
            }

            @Override
            public void updateSuccess(int mLength) {
                if (isFinishing()) {
                    return;
                }
                roundProgressbar.setProgress(mLength);
                roundProgressbar.setCurrentState(getResources().getString(R.string.update_success));
                updateDeviceNextBtn.setText(R.string.done);
                mark = 1;

                // Only serials starting with "SWP" get the reset request. The serial needs at
                // least three characters, or substring throws.
                if (mSn.substring(0, 3).equals("SWP")) {
                    restDevice(mContext, mIp, mSn, 0);
                }

            }

            @Override
            public void updateFailure() {
                if (isFinishing()) {
                    return;
                }
                roundProgressbar.setCurrentState(getResources().getString(R.string.update_Failure));
                updateDeviceNextBtn.setText(R.string.repeat);
                mark = 2;

            }
        });

    }


    private byte[] getUpdatePackage(int rid) {

        InputStream in = null;
        byte[] buffer = null;


        try {
            in = getResources().openRawResource(rid);
            // The whole resource is read before its size is taken.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the resource in 4096-byte chunks until read returns -1.
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            byte[] data = out.toByteArray();
            int length = data.length;

            // Worked case: 5001 bytes gives 5001 % 1024 = 905; 5001 % 4 = 1, so 3 bytes are added,
            // making mRemainder 908, length 5004 and mLength 5001/1024 (4) + 1 = 5.
            mRemainder = length % 1024;

            ILogger.d(mRemainder + "====" + length);

            // An exact multiple, such as 4096 bytes, leaves no partial block, so mLength is 4 and
            // mRemainder 0.
            if (mRemainder == 0) {
                mLength = length / 1024;
            } else {

                int remainder = length % 4;

                ILogger.d(remainder + "==计算前==" + mLength);

                if (remainder > 0) {
                    mRemainder = mRemainder + 4 - remainder;
                    length = length + 4 - remainder;

                }

                mLength = length / 1024 + 1;

                ILogger.d("计算后==" + mLength);
            }

            // New Java arrays are zero-filled, so any padding bytes past data.length are zeros.
            buffer = new byte[length];

            System.arraycopy(data, 0, buffer, 0, data.length);
        } catch (Exception e) {
            // On a failure before allocation the method returns null, and mLength and mRemainder
            // keep whatever they held.
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not reading succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no update was ever started.
        if (updatePlugThreadSmartLink != null) {
            updatePlugThreadSmartLink.onDestroy();
        }
    }
}
