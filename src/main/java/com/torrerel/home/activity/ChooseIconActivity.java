/*
 * Builds pages of icons by probing drawables named ic_appliance0, ic_appliance1 and so on, marks
 * the icon currently in use, and shows the pages in a ViewPager. A tap on one page reports back
 * through onItemChoose, which clears the tick on every other page, so mChoose holds the single
 * selection. Save writes that name into the DeviceInfo and into Preferences, then returns the
 * device to the caller. The port extra selects between the device's own icon (0) and one entry of
 * its port icon list.
 */
package com.torrerel.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.bean.ChooseIconImageInfo;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.fragment.ChooseIconGridViewFragment;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of appliance icons (drawables ic_appliance0, 1, ...) to choose the icon of a device, or of
 * one port when the 1-based "port" extra is given. Save stores the name in the prefs the readers
 * use (sn+"name", sn+port+"name") and returns the device with result 104.
 */
public class ChooseIconActivity extends BaseActivity implements ChooseIconGridViewFragment.OnClickItemChoose {

    /**
     * Example: 20 drawables give pages of 9, 9 and 2 icons.
     */
    private static final int PAGE_SIZE = 9;
    private DeviceInfo mInfo;
    private int mPort;
    private String mChoose;
    private List<ChooseIconGridViewFragment> mPages = new ArrayList<>();

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_choose_icon);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.choose_icon_titleBar);
        titleBar.initViewsVisible(true, true, true, false, true, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.choose_icon));
        titleBar.setRightTitle(getString(R.string.save));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (DeviceInfo) getIntent().getSerializableExtra("esi_Device_Info");
        // With no port extra the value defaults to 0, which stands for the whole device.
        mPort = getIntent().getIntExtra("port", 0);
        List<String> portIcons = mInfo.getPowerPlugInfo().getpIconNameList();
        // Port n reads list index n-1; a list shorter than n, such as port 3 with two entries,
        // gives "" so no icon starts ticked.
        mChoose = mPort == 0 ? mInfo.getPowerPlugInfo().getIconName() : (portIcons.size() >= mPort ? portIcons.get(mPort - 1) : "");
        ArrayList<ChooseIconImageInfo> page = new ArrayList<>();
        // Probing stops at the first number for which getIdByName returns 0, so a gap in the
        // drawable numbering hides every icon after it.
        for (int i = 0; StaticUtils.getIdByName(this, "drawable", "ic_appliance" + i) != 0; i++) {
            ChooseIconImageInfo info = new ChooseIconImageInfo();
            info.resName = "ic_appliance" + i;
            info.chooseFlag = info.resName.equals(mChoose) ? 1 : 0;
            page.add(info);
            if (page.size() == PAGE_SIZE) {
                addPage(page);
                page = new ArrayList<>();
            }
        }
        // Flushes the last partial page; with no icons at all, mPages stays empty.
        if (page.size() > 0) {
            addPage(page);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.choose_icon_viewPager);
        // all pages stay created, so clearing the other pages' ticks always reaches them
        viewPager.setOffscreenPageLimit(Math.max(1, mPages.size()));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter hands out the fragments built in onCreate instead of creating new
                // ones, so the instances shown are the same ones onItemChoose clears.
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });
    }

    private void addPage(ArrayList<ChooseIconImageInfo> icons) {
        ChooseIconGridViewFragment fragment = ChooseIconGridViewFragment.newInstance(icons);
        fragment.setOnClickItemChoose(this);
        mPages.add(fragment);
    }

    @Override
    public void onItemChoose(Fragment fragment, String chooseResName) {
        mChoose = chooseResName;
        // one tick over all pages
        for (ChooseIconGridViewFragment page : mPages) {
            // The page that reported the tap keeps its own tick.
            if (page != fragment) {
                page.clearState();
            }
        }
    }

    private void save() {
        // With nothing chosen, Save only leaves the screen and sets no result.
        if (mChoose == null || mChoose.length() == 0) {
            onBackPressed();
            return;
        }
        if (mPort == 0) {
            mInfo.getPowerPlugInfo().setIconName(mChoose);
            Preferences.setParam(this, mInfo.getSn() + "name", mChoose);
        } else {
            List<String> portIcons = mInfo.getPowerPlugInfo().getpIconNameList();
            // Pads the list with ic_appliance0 so that index mPort-1 exists. For example, port 4
            // with two entries adds two defaults before index 3 is set.
            while (portIcons.size() < mPort) {
                portIcons.add("ic_appliance0");
            }
            portIcons.set(mPort - 1, mChoose);
            // The key is the serial, then the port number, then "name"; the device-level key has
            // no port number.
            Preferences.setParam(this, mInfo.getSn() + mPort + "name", mChoose);
        }
        Intent intent = new Intent();
        intent.putExtra("esi_Device_Info", mInfo);
        // The caller receives the same DeviceInfo with its icon name changed.
        setResult(104, intent);
        onBackPressed();
    }
}
