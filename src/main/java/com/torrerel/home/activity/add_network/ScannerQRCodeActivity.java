/*
 * Shows the camera preview on a SurfaceView and decodes each preview frame with ZXing's
 * QRCodeReader until a known device serial is found. The camera opens only when the surface
 * exists, the activity is resumed and the permission is granted, so openCamera is called from
 * surfaceCreated, onResume and the permission result. It is closed in onPause and
 * surfaceDestroyed. An accepted serial stores the pairing type and opens AddNetWorkActivity;
 * mScanned then blocks more frames until the next resume. The choose-model link lets the user skip
 * scanning and pick the device kind from a sheet.
 */
package com.torrerel.home.activity.add_network;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.DeviceSnInfo;
import com.torrerel.home.lib.Config;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.Tip;
import com.torrerel.home.view.ActionSheetDialog;
import com.torrerel.home.view.MyTitleBar;

import java.util.List;

/**
 * Scans a device's QR code (its serial) from the camera preview and opens the pairing
 * instructions for it; the model can also be chosen by hand.
 */
public class ScannerQRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Non-null only while preview is running; openCamera and closeCamera both key on it.
     */
    private Camera mCamera;
    /**
     * Set only between surfaceCreated and surfaceDestroyed; the preview cannot be started without
     * it.
     */
    private SurfaceHolder mHolder;
    /** Set once a device code is accepted, so later frames are ignored until the screen resumes. */
    private boolean mScanned;
    /** The last refused code, so a code held in view is refused only once. */
    private String mLastCode = "";
    /** The camera permission is asked for once; a refusal is not asked again on every resume. */
    private boolean mPermissionAsked;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_scanner_qr_code);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.scanner_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.scan_qr_code));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SurfaceView) findViewById(R.id.scanner_preview)).getHolder().addCallback(this);
        findViewById(R.id.scanner_choose_model_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseModel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the pairing screen re-arms scanning and lets a refused code be reported
        // again.
        mScanned = false;
        mLastCode = "";
        // On the first resume the surface is usually not ready yet, so surfaceCreated opens the
        // camera instead. The null check in openCamera stops a second open when both paths run.
        if (mHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause so other apps can use it.
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        closeCamera();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Once refused, the camera stays closed on later resumes until
            // onRequestPermissionsResult reports a grant.
            if (!mPermissionAsked) {
                mPermissionAsked = true;
                // Request code 1 is not checked in onRequestPermissionsResult, which looks only at
                // the first grant result.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
            return;
        }
        try {
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            // Continuous focus is used only when the device lists it; otherwise the default mode
            // stays.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for portrait; the frame bytes given to
            // onPreviewFrame keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping and releasing, so no frame is delivered for
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mHolder != null) {
            openCamera();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The camera is opened from UI callbacks, so frames arrive on the main thread and each
        // decode runs there.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * Decodes one preview frame (NV21, luminance first) and acts on the QR code in it, if any.
     */
    public void decodeFrame(byte[] data, int width, int height) {
        if (mScanned) {
            return;
        }
        String text;
        try {
            // The luminance source covers the whole frame, from offset 0,0 at full width and
            // height, without mirroring; only the Y plane at the start of the buffer is read.
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            return;
        }
        onScanned(text.trim());
    }

    /**
     * A serial of a known model opens the pairing instructions in its pairing mode; anything
     * else is refused with a message.
     */
    private void onScanned(String sn) {
        if (!isDeviceSn(sn)) {
            // A wrong code held in front of the camera gives one toast, not one per frame; a
            // different wrong code gives another.
            if (!sn.equals(mLastCode)) {
                mLastCode = sn;
                Tip.showToast(mContext, R.string.qr_code_not_device);
            }
            return;
        }
        // Set before starting the next screen, so frames that still arrive before onPause are
        // ignored.
        mScanned = true;
        // 0 AP, 1 SmartLink, 2 PLC, read by AddNetWorkActivity
        Preferences.setParam(mContext, "addNetType", Config.addNetWorkType(sn));
        Bundle bundle = new Bundle();
        bundle.putString(AddNetWorkActivity.SN_KEY, sn);
        startActivity(AddNetWorkActivity.class, bundle);
    }

    /**
     * True when the brand check passes and the first 9 characters name a model of deviceInfo.xml.
     */
    private boolean isDeviceSn(String sn) {
        // The length check comes before substring(0, 9); an 8-character code is refused here
        // rather than throwing.
        if (sn.length() < 9 || !Config.isRevogiDevice(sn)) {
            return false;
        }
        for (DeviceSnInfo info : StaticUtils.parse(this, Config.DEVICE_INFO_XML)) {
            // The first 9 characters are compared without regard to case against each model's
            // mMarkSn; the XML is parsed again on each call.
            if (info.mMarkSn.equalsIgnoreCase(sn.substring(0, 9))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the user pick the device kind, then the model from the list.
     */
    private void chooseModel() {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCanceledOnTouchOutside(true).setCancelable(true);
        int[] names = {R.string.choose_smart_device, R.string.choose_power_strip, R.string.choose_melody_light, R.string.choose_sensor};
        // Types go with names by index and are not in sorted order: power strip is 1, melody light
        // is 3 and sensor is 2.
        final int[] types = {0, 1, 3, 2};
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local, so each sheet item's listener keeps its own type.
            final int type = types[i];
            dialog.addSheetItem(getString(names[i]), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(ChooseSmartDeviceActivity.DEVICE_TYPE, type);
                    startActivity(ChooseSmartDeviceActivity.class, bundle);
                }
            });
        }
        dialog.show();
    }
}
