/*
 * Hosts four screens of one plug (power, timer, schedule and energy) as fragments in one container
 * and switches between them with radio-button tabs. onCreate reads the device from the intent,
 * wires the tabs and calls setChecked with the saved or default index. Each tab click first takes
 * the latest device from the tab being left and then shows the new tab. setChecked hands that
 * device to the chosen fragment, so every tab starts from the state the previous one left behind.
 */
package com.torrerel.home.activity.plug;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.fragment.BasePowerFragment;
import com.torrerel.home.fragment.power_plug.EnergyFragment;
import com.torrerel.home.fragment.power_plug.PowerFragment;
import com.torrerel.home.fragment.power_plug.ScheduleFragment;
import com.torrerel.home.fragment.power_plug.TimerFragment;

/**
 * Hosts four tabs of one plug (power, timer, schedule, energy) as fragments in one container,
 * switching by hide/show so each fragment keeps its state once created. Each fragment has its
 * own title bar.
 */
public class PowerPlugMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab index i in this array, in mTabs and in mFragments all name the same tab, and setChecked
     * builds the fragment for each index in this order.
     */
    private static final int[] TAB_IDS = {R.id.power_plug_power_rb, R.id.power_plug_timer_rb,
            R.id.power_plug_schedule_rb, R.id.power_plug_energy_rb};
    /**
     * Filled lazily by setChecked; an entry stays null until its tab is first shown.
     */
    private final BasePowerFragment[] mFragments = new BasePowerFragment[4];
    private RadioButton[] mTabs = new RadioButton[4];
    private FragmentManager manager;
    private DeviceInfo mInfo;
    /**
     * Index of the shown tab; onClick reads the device from mFragments[mIndex], so that fragment
     * must already exist, which setChecked in onCreate ensures.
     */
    private int mIndex = 0;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_power_plug_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be started with extras holding a DeviceInfo under this key, because
        // getExtras() is dereferenced directly.
        mInfo = (DeviceInfo) getIntent().getExtras().getSerializable("esi_Device_Info");
        manager = getSupportFragmentManager();
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = (RadioButton) findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(this);
        }
        // After recreation only the index is restored; the fragments array starts empty again.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("position", 0);
        }
        setChecked(mIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the tab index is kept; fragments are built again from the device (as in
        // MelodyLightMainActivity).
        outState.putInt("position", mIndex);
    }

    @Override
    public void onClick(View view) {
        // the current tab holds the latest device state
        mInfo = mFragments[mIndex].getPowerPlugInfo();
        // Matches the clicked view to its tab; clicking the tab already shown still runs
        // setChecked, which shows it again and hands over the device.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (view.getId() == TAB_IDS[i]) {
                setChecked(i);
            }
        }
    }

    /**
     * Shows tab index (0 to 3), creating its fragment on first use. The device is handed over
     * before commit, so a new fragment has it before its view exists.
     */
    public void setChecked(int index) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            mTabs[i].setChecked(i == index);
            // Hides every created fragment except the target, so only one is visible after commit.
            if (mFragments[i] != null && i != index) {
                transaction.hide(mFragments[i]);
            }
        }
        // The index picks the class: 0 power, 1 timer, 2 schedule, and anything else energy.
        if (mFragments[index] == null) {
            mFragments[index] = index == 0 ? new PowerFragment() : index == 1 ? new TimerFragment()
                    : index == 2 ? new ScheduleFragment() : new EnergyFragment();
            transaction.add(R.id.power_plug_fragment_content, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        mFragments[index].updateFragmentData(mInfo);
        mIndex = index;
        transaction.commit();
    }
}
