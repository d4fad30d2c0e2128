/*
 * Abstract tab fragment that keeps the Context it attaches to. Subclasses store a device through
 * updateFragmentData and hand it back through getPowerPlugInfo.
 */
package com.torrerel.home.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.torrerel.home.bean.DeviceInfo;

/**
 * Base of the device screens' tab fragments: the host hands each one its device before the view
 * exists, and reads the (possibly edited) device back.
 */
public abstract class BasePowerFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set only here, so mContext is null before onAttach runs.
        mContext = context;
    }

    public abstract void updateFragmentData(DeviceInfo deviceInfo);

    public abstract DeviceInfo getPowerPlugInfo();
}
