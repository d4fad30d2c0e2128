/*
 * Screen where the user picks a Wi-Fi network name and password before moving on to
 * SearchDeviceActivity. The mode stored under preferences key addNetType decides where the name
 * comes from. Mode 0 asks the device at the URL in the intent extras for its access points and
 * offers them in a drop-down popup. Mode 1 follows the phone's current Wi-Fi through a
 * connectivity broadcast receiver. Remembered name and password pairs live in mWifiList, which is
 * loaded from and written back to SharedPreferences as a Base64 string of a Java-serialized list.
 * The start button checks the password against the selected access point's security code, saves
 * the list and launches the search screen.
 */
package com.torrerel.home.activity.add_network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.adapter.base.CommonAdapter;
import com.torrerel.home.adapter.base.ViewHolder;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.ApSignal;
import com.torrerel.home.bean.UdpDeviceInfo;
import com.torrerel.home.bean.WifiInfo;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.tool.CustomAnimation;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;
import com.torrerel.home.view.MyTitleBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectWlanActivity extends BaseActivity {
  /**
   * Intent extra key under which mode 0 expects a serializable UdpDeviceInfo carrying the device
   * serial and URL.
   */
  public static final String DEVICE_SN_INFO_KEY = "deviceSnInfo";
  @Bind(R.id.connect_titlebar) MyTitleBar myTitleBar;
  @Bind(R.id.wifi_name_ed) TextView mSSidEditText;
  @Bind(R.id.select_wifi_ib) ImageButton selectWifiIb;
  @Bind(R.id.wifi_pwd_ed) EditText mPasswordEditText;
  @Bind(R.id.wlan_display_ib) ImageButton wlanDisplayIb;
  @Bind(R.id.next_record_pwd_rb) CheckBox nextRecordPwdRb;
  @Bind(R.id.buttom_pic_bt) Button mStartButton;
  @Bind(R.id.wifi_name_rl) RelativeLayout mWifiName_Rl;

  public List<WifiInfo> mWifiList;
  @Bind(R.id.parent_view) View mParentView;
  private PopupWindow mSelectPopupWindow;
  /**
   * Access points reported by the device, filled only by queryWifiSignal; the popup lists them and
   * mode 0 validation reads their security code.
   */
  List<ApSignal> mApSignalList = new ArrayList<>();
  /**
   * Index into mApSignalList of the selected access point; it is read when validating and when
   * starting, so it must stay within the list's bounds.
   */
  int mPosition = 0;
  /**
   * Name of the network the phone is connected to. The receiver sets it, and the access-point
   * parser uses it to pick the initial selection.
   */
  String mSSID = "";
  /**
   * True when the current network name has a saved entry in mWifiList. The checkbox is set from
   * this flag after each change rather than left to toggle on its own.
   */
  private boolean isKeepPwd = false;
  private boolean isDisPlayPwd = false;
  /**
   * Mode read from preferences: 0 for a device-supplied access-point list, 1 for the phone's
   * current network.
   */
  int mType = 0;
  String mDeviceUrl = "";
  private String mSN = "";
  private WifiInfo wifiInfo;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTint(mContext, R.color.background);
    init();
  }

  @Override protected void getLayout() {
    setContentView(R.layout.activity_connect_wlan);
  }

  @Override protected void setTitleBar() {
    // Passes mType == 0 as the third visibility flag. The right button re-queries mDeviceUrl,
    // which init fills only in mode 0.
    myTitleBar.initViewsVisible(true, false, mType == 0, false, false, false);
    myTitleBar.setLeftIcon(R.drawable.signup_arrow_select);
    myTitleBar.setAppBackgroundColor(R.color.background);
    myTitleBar.setRightIcon(R.drawable.refresh);
    myTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
      @Override public void onLeftButtonClick(View v) {
        onBackPressed();
      }
    });
    myTitleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
      @Override public void OnRightButtonClick(View v) {
        queryWifiSignal(mDeviceUrl);
      }
    });
  }

  private void init() {
    // Registered here and released in onDestroy; in mode 1 each connectivity change can overwrite
    // the name field.
    registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    mType = (int) Preferences.getParam(mContext, "addNetType", 0);
    if (mType == 1) {
      mPasswordEditText.requestFocus();
    } else if (mType == 0) {
      // Mode 0 requires the launching intent to carry a UdpDeviceInfo under DEVICE_SN_INFO_KEY.
      UdpDeviceInfo deviceSnInfo = (UdpDeviceInfo) getIntent().getExtras().getSerializable(DEVICE_SN_INFO_KEY);
      mSN = deviceSnInfo.getSn();
      mDeviceUrl = deviceSnInfo.getUrl();
      queryWifiSignal(mDeviceUrl);
    }
    // The list must be non-null before readWifiInfo runs, because that method clears it first; the
    // list it returns then replaces it.
    mWifiList = new ArrayList<>();
    mWifiList = readWifiInfo();
  }

  public void queryWifiSignal(String mDeviceUrl) {
    // The request is asynchronous, so the popup and validation keep seeing the previous list until
    // the callback replaces it.
    RequestClient.queryWifiSignal(mContext, mDeviceUrl, new RequestCallback<JSONObject>() {
      @Override public void onResponse(JSONObject response) throws JSONException {
        mApSignalList.clear();
        // The parser fills the list and returns the index to select, given the phone's current
        // network name.
        mPosition = JSONParseUtils.parseApSignalData(mSSID, response, mApSignalList);
        // Skips view updates when the response arrives while the activity is finishing, and leaves
        // the fields untouched when the list is empty.
        if (mApSignalList.size() > 0 && !ConnectWlanActivity.this.isFinishing()) {
          mSSidEditText.setText(mApSignalList.get(mPosition).getSsid());
          wifiInfo = new WifiInfo(mApSignalList.get(mPosition).getSsid(), "");
          // checkWifiName may set isKeepPwd and fill in the saved password; the checkbox is then
          // synced to the flag.
          checkWifiName(wifiInfo);
          nextRecordPwdRb.setChecked(isKeepPwd);
        }
      }
    });
  }

  /**
   * Builds a fresh popup each time it opens, lists the access points by name and anchors the popup
   * below mParentView.
   */
  private void initPopupWindow() {
    View popupView = getLayoutInflater().inflate(R.layout.wifi_options, new LinearLayout(this), false);
    ListView mWifiListView = (ListView) popupView.findViewById(R.id.wifi_list_lv);
    CommonAdapter<ApSignal> adapter = new CommonAdapter<ApSignal>(mContext, mApSignalList, R.layout.item_wifi_name) {
      @Override public void convert(ViewHolder holder, ApSignal apSignal) {
        holder.setText(R.id.wifi_name_tv, apSignal.getSsid());
      }
    };
    mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        mSelectPopupWindow.dismiss();
        // Reselecting the current entry only closes the popup. A new choice clears the password
        // and the keep flag, then checkWifiName restores both if that name was saved.
        if (mPosition != position) {
          mPosition = position;
          mSSidEditText.setText(adapter.getItem(position).getSsid());
          mPasswordEditText.setText("");
          wifiInfo = new WifiInfo(adapter.getItem(position).getSsid(), "");
          isKeepPwd = false;
          nextRecordPwdRb.setChecked(isKeepPwd);
          checkWifiName(wifiInfo);
          nextRecordPwdRb.setChecked(isKeepPwd);
        }
      }
    });
    mWifiListView.setAdapter(adapter);
    mSelectPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    mSelectPopupWindow.setOutsideTouchable(true);
    mSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    mSelectPopupWindow.showAsDropDown(mParentView, 0, 0);
    mSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        // Rotates the arrow back, undoing the rotation started in onClick when the popup opened.
        CustomAnimation.rotateBackAnimation(selectWifiIb);
      }
    });
  }

  /**
   * Acts only when Wi-Fi is connected; otherwise focus moves to the name field.
   */
  BroadcastReceiver mWifiChangedReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

      if (networkInfo != null && networkInfo.isConnected()) {
        mSSID = StaticUtils.getSSid(context);
        // Mode 0 only records mSSID for the next parse, while mode 1 shows the connected network
        // directly.
        if (mType == 1) {
          // Moving to a different network clears the typed password and the keep flag; staying on
          // the same one keeps them, and checkWifiName may refill both.
          if (!mSSidEditText.getText().toString().equals(mSSID)) {
            mPasswordEditText.setText("");
            isKeepPwd = false;
          }
          mSSidEditText.setText(mSSID);
          wifiInfo = new WifiInfo(mSSID, "");
          checkWifiName(wifiInfo);
          nextRecordPwdRb.setChecked(isKeepPwd);
        }
      } else {
        mSSidEditText.requestFocus();
      }
    }
  };

  @OnClick({ R.id.wifi_name_rl, R.id.select_wifi_ib, R.id.wlan_display_ib, R.id.next_record_pwd_rb, R.id.buttom_pic_bt }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.wifi_name_rl:
        // Opens the list only after at least one access point has been loaded.
        if (mApSignalList.size() > 0) {
          CustomAnimation.rotateAnimation(selectWifiIb);
          initPopupWindow();
        }
        break;
      case R.id.select_wifi_ib:
        if (mApSignalList.size() > 0) {
          CustomAnimation.rotateAnimation(selectWifiIb);
          initPopupWindow();
        }
        break;
      case R.id.wlan_display_ib:
        // The flag is flipped after the transformation is applied, so a false flag means the text
        // is hidden and is about to be shown.
        if (!isDisPlayPwd)
          mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
          mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation change.
        if (mPasswordEditText.getText().length() > 0)
          mPasswordEditText.setSelection(mPasswordEditText.getText().length());
        isDisPlayPwd = !isDisPlayPwd;
        mPasswordEditText.postInvalidate();
        break;
      case R.id.next_record_pwd_rb:
        String passWord = mPasswordEditText.getText().toString().trim();
        String name = mSSidEditText.getText().toString();
        // The checkbox toggles itself on click, and the final setChecked overrides that with
        // isKeepPwd. A tap rejected for an empty name therefore leaves the box unchecked.
        if (!isKeepPwd) {
          if ("".equals(name)) {
            Toast.makeText(this, R.string.wifi_not_null, Toast.LENGTH_LONG).show();
          } else {
            isKeepPwd = true;
            wifiInfo = new WifiInfo(name, passWord);
            // Changes mWifiList in memory only; the change reaches SharedPreferences when the
            // start button calls saveData.
            mWifiList.add(wifiInfo);
          }
        } else {
          // Removes the first saved entry whose name matches wifiInfo's name.
          removeWifiInfo(wifiInfo);
          isKeepPwd = false;
        }
        nextRecordPwdRb.setChecked(isKeepPwd);
        break;
      case R.id.buttom_pic_bt:
        // Mode 1 does no password validation.
        if (mType == 1) {
          String pwd = mPasswordEditText.getText().toString().trim();
          wifiInfo = new WifiInfo(mSSidEditText.getText().toString(), pwd);
          saveData(wifiInfo);
          startActivity();
        } else if (mType == 0) {
          // Mode 0 needs a loaded access-point list, because the security code comes from the
          // selected entry.
          if (mApSignalList.size() == 0) {
            Toast.makeText(mContext, R.string.please_pwd, Toast.LENGTH_LONG).show();
            break;
          }
          String pwd = mPasswordEditText.getText().toString().trim();
          int security = mApSignalList.get(mPosition).getSecurity();
          // Security 0 accepts an empty password, and every other code needs one. Code 1 needs at
          // least 5 characters, and codes above 1 need 8 to 63. For example, a 7-character
          // password with security 2 fails the third check, and a 4-character one with security 1
          // fails the second.
          if ("".equals(pwd) && security != 0) {
            Toast.makeText(mContext, R.string.please_pwd, Toast.LENGTH_LONG).show();
            break;
          }
          if (1 == security && pwd.length() < 5) {
            Toast.makeText(mContext, R.string.wep_way, Toast.LENGTH_LONG).show();
            break;
          }
          if (security > 1 && (pwd.length() < 8 || pwd.length() > 63)) {
            Toast.makeText(mContext, R.string.eight_pwd, Toast.LENGTH_LONG).show();
            break;
          }
          // Uses the name from the field, which selection and the response handler set to the
          // chosen access point's name.
          wifiInfo = new WifiInfo(mSSidEditText.getText().toString(), pwd);
          saveData(wifiInfo);
          startActivity();
        }
        break;
      default:
        break;
    }
  }

  private void startActivity() {
    Bundle bundle = new Bundle();
    bundle.putString("SSId", mSSidEditText.getText().toString());
    bundle.putString("wifi_pwd", mPasswordEditText.getText().toString());
    bundle.putString(SearchDeviceActivity.DEVICE_URL_KEY, mDeviceUrl);
    bundle.putString(SearchDeviceActivity.DEVICE_SN_KEY, mSN);
    // With no access points loaded, security 0 is sent.
    bundle.putInt("security", mApSignalList.size() > 0 ? mApSignalList.get(mPosition).getSecurity() : 0);
    startActivity(SearchDeviceActivity.class, bundle);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
      // the catch keeps that from interrupting destruction.
      unregisterReceiver(mWifiChangedReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //====================  wifi 记录  ========================

  /**
   * 读取信息。
   */
  public List<WifiInfo> readWifiInfo() {
    // Clears the current list first; in init, the returned list rather than this one becomes the
    // new mWifiList.
    mWifiList.clear();

    String Scene_Share = "sceneList";
    String Scene_List = "wifiList";
    SharedPreferences myScene = getSharedPreferences(Scene_Share, MODE_PRIVATE);
    String lists = myScene.getString(Scene_List, ""); // 读Scene_List的内容

    List list = String2SceneList(lists);

    // String2SceneList returns null when decoding or deserialization fails, as when no value has
    // been stored yet, so callers get an empty list instead.
    return list == null ? new ArrayList<WifiInfo>() : (List<WifiInfo>) list;
  }

  /**
   * 保存信息。
   */
  public void SaveWifiInfo() {
    String Scene_Share = "sceneList";
    String Scene_List = "wifiList";
    SharedPreferences mySharedPreferences = getSharedPreferences(Scene_Share, MODE_PRIVATE);
    SharedPreferences.Editor edit = mySharedPreferences.edit();
    // Clears the whole preferences file before writing, so wifiList is the only key it keeps.
    edit.clear();
    ILogger.d(mWifiList.size());
    String lists = SceneList2String(mWifiList);
    edit.putString(Scene_List, lists);// 存入wifi记录列表

    edit.apply();
  }

  /**
   * 保存wifi信息。
   *
   * @param wifiInfo 需要记录的wifiInfo
   */
  private void saveData(WifiInfo wifiInfo) {
    // With the box checked, the first entry with the same name is replaced, so its password
    // becomes the one just entered. The whole list is persisted either way, including additions
    // and removals made through the checkbox.
    if (nextRecordPwdRb.isChecked()) {
      for (int i = 0; i < mWifiList.size(); i++) {
        if (wifiInfo.getName().equals(mWifiList.get(i).getName())) {
          mWifiList.set(i, wifiInfo);
          break;
        }
      }
    }
    SaveWifiInfo();
  }

  /**
   * 移除Wifi信息
   *
   * @param wifiInfo 需要移除的wifiInfo
   */
  public void removeWifiInfo(WifiInfo wifiInfo) {
    // Guards against wifiInfo being null, which it is until a network name has been set.
    if (wifiInfo != null) {
      for (int i = 0; i < mWifiList.size(); i++) {
        if (wifiInfo.getName().equals(mWifiList.get(i).getName())) {
          mWifiList.remove(i);
          break;
        }
      }
    }
  }

  /**
   * 检查Wifi名字是否已记录过。
   *
   * @param wifiInfo 需要检查的wifiInfo
   */
  public void checkWifiName(WifiInfo wifiInfo) {
    // On a name match, the passed object takes the saved password and replaces the saved entry,
    // and the keep flag becomes true. The password field is then filled with the cursor at its
    // end. With no match nothing changes, so callers reset isKeepPwd beforehand when needed.
    for (int i = 0; i < mWifiList.size(); i++) {
      if (wifiInfo.getName().equals(mWifiList.get(i).getName())) {
        wifiInfo.setPwd(mWifiList.get(i).getPwd());
        isKeepPwd = true;
        mWifiList.set(i, wifiInfo);
        mPasswordEditText.setText(wifiInfo.getPwd());
        mPasswordEditText.setSelection(mPasswordEditText.getText().length());
        break;
      }
    }
  }

  /**
   * 将list转换成String
   */
  public String SceneList2String(List SceneList) {
    // Returns an empty string if serialization fails; every element must be Serializable for
    // writeObject to succeed.
    String SceneListString = "";
    try {
      // 创建字节输出流
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // 创建对象输出流，并封装字节流
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      // 将对象写入字节流
      oos.writeObject(SceneList);
      // 将字节流编码成base64的字符串
      SceneListString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

      oos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return SceneListString;
  }

  /**
   * 将string 转换成list
   */
  public List String2SceneList(String SceneListString) {
    List SceneList = null;
    try {
      // Reverses SceneList2String: Base64-decodes the text, then deserializes a single List object
      // from the bytes.
      byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
      ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
      ObjectInputStream ois = new ObjectInputStream(bais);
      SceneList = (List) ois.readObject();
      ois.close();
    } catch (ClassNotFoundException | IOException e) {
      e.printStackTrace();
    }
    return SceneList;
  }
}
