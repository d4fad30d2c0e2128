/*
 * Shows a power plug's ports as a list in which each row can be renamed or given a new icon, and
 * returns the updated device to the caller. The device arrives as the esi_Device_Info extra: its
 * port names fill the list and its plug info supplies the icons. Renaming goes through a dialog
 * and a server request that updates the local name list on success, while icon changes come back
 * from ChooseIconActivity as a whole new device object. Leaving by the back key or the title bar's
 * back button hands mInfo back with result code 101.
 */
package com.torrerel.home.activity.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.torrerel.home.R;
import com.torrerel.home.activity.ChooseIconActivity;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.DeviceInfo;
import com.torrerel.home.bean.PowerPlugInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;

import java.util.List;

import org.json.JSONObject;

public class EditSocketsActivity extends BaseActivity {

    @Bind(R.id.edit_socket_listView)
    ListView mListView;
    DeviceInfo mInfo;
    PowerPlugInfo mPowerPlugInfo;
    List<String> pNameList;
    CommonAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (DeviceInfo) getIntent().getSerializableExtra("esi_Device_Info");
        // pNameList is the adapter's data; a row's position equals its port number minus one.
        pNameList = mInfo.getPname();
        mPowerPlugInfo = mInfo.getPowerPlugInfo();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new CommonAdapter<String>(this, pNameList, R.layout.item_edit_socket) {
            @Override
            public void convert(final ViewHolder holder, final String s) {
                holder.setText(R.id.edit_sockets_name_tv, s);
                // The icon drawable is looked up by name: the stored icon name for this row's
                // position followed by the suffix _white.
                holder.setImageResource(R.id.edit_sockets_icon, StaticUtils.getIdByName(EditSocketsActivity.this, "drawable", mPowerPlugInfo.getpIconNameList().get(holder.getPosition()) + "_white"));
                // 每个端口使用相邻的背景资源
                holder.setBackgroundRes(R.id.edit_sockets_icon, 2130837847 + holder.getPosition());
                holder.setOnClickListener(R.id.edit_sockets_name_rl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ports passed on are one-based, hence position + 1, so the first row is
                        // port 1.
                        eventName(s, holder.getPosition() + 1);
                    }
                });
                holder.setOnClickListener(R.id.edit_sockets_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("esi_Device_Info", mInfo);
                        // The same one-based port, so ChooseIconActivity knows which row's icon to
                        // change.
                        bundle.putInt("port", holder.getPosition() + 1);
                        intent.putExtras(bundle);
                        intent.setClass(EditSocketsActivity.this, ChooseIconActivity.class);
                        startActivityForResult(intent, 100);
                        StaticUtils.enterAnimation(EditSocketsActivity.this);
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result 104 counts as an icon change; any other result, including a
        // plain back, keeps the current data.
        if (requestCode == 100 && resultCode == 104) {
            mInfo = (DeviceInfo) data.getSerializableExtra("esi_Device_Info");
            mPowerPlugInfo = mInfo.getPowerPlugInfo();
            pNameList = mInfo.getPname();
            // Rows are redrawn, and convert reads the icons from the new mPowerPlugInfo.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here so the result is set before the screen closes through
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivityAndSaveData();
            result = true;
        } else {
            result =super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void backActivityAndSaveData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("esi_Device_Info", mInfo);
        intent.putExtras(bundle);
        // Code 101 carries the possibly changed device back; it is set before onBackPressed so the
        // caller receives it.
        setResult(101, intent);
        onBackPressed();
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_edit_sockets);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.edit_socket_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setAppTitle(getString(R.string.edit_sockets));
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                backActivityAndSaveData();
            }
        });
    }

    public void editPlugName(final Activity context, String sn, final int port, final String name) {
        RequestClient.editDeviceName(context, sn, port, name, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The local list changes only after the server accepts the name; port - 1 turns
                // the port number back into the row index, e.g. port 3 updates row 2. On failure
                // the list stays as it was.
                if (JSONParseUtils.isSuccessRequest(context, response)) {
                    pNameList.set(port - 1, name);
                    adapter.setData(pNameList);
                }
            }
        });
    }

    private void eventName(String plugName, final int port) {
        // The dialog opens with the current name; editName receives the new text and sends it for
        // the given port.
        EditNameControl editNameControl = new EditNameControl(mContext, null, plugName, R.string.edit_name).showDialog();
        editNameControl.onEditNameListener(new EditNameControl.EditNameListener() {
            @Override
            public void editName(String editName) {
                editPlugName(EditSocketsActivity.this, mInfo.getSn(), port, editName);
            }
        });
    }
}
