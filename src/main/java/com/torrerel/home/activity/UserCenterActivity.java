/*
 * User-centre screen for the current account. A row tap picks an image from the gallery,
 * onActivityResult sends it to the system crop activity, and the cropped file is uploaded. After a
 * successful upload, the avatar is stored locally under the server's file name and the result is
 * set. Nickname edits go to the server first and are written locally only on success. saveUser
 * keeps the database row, RevogiData and the "accountInfo" preference in step. A local broadcast
 * from the password screen, or the logout button, closes this screen.
 */
package com.torrerel.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrerel.home.R;
import com.torrerel.home.activity.base.BaseActivity;
import com.torrerel.home.activity.base.MyApplication;
import com.torrerel.home.activity.user.ChangePwdActivity;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.api.RequestClient;
import com.torrerel.home.bean.RevogiData;
import com.torrerel.home.bean.UserInfo;
import com.torrerel.home.crop.CropHelper;
import com.torrerel.home.net.JSONParseUtils;
import com.torrerel.home.net.JoinJson;
import com.torrerel.home.tool.FileUtil;
import com.torrerel.home.tool.ImageUtil;
import com.torrerel.home.tool.Preferences;
import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.view.EditNameControl;
import com.torrerel.home.view.MyTitleBar;
import com.torrerel.home.view.RoundImageView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User centre, opened from the avatar on MainActivity: change the avatar (gallery, crop, upload),
 * the nickname and the password, or log out. Returns 1000 when the avatar file changed.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes of the two startActivityForResult calls, told apart in onActivityResult.
     */
    private static final int PICK_IMAGE_CODE = 1;
    private static final int CROP_IMAGE_CODE = 2;
    /**
     * Read by MainActivity.onActivityResult (request 1001): reload the avatar file.
     */
    public static final int AVATAR_CHANGED = 1000;
    /**
     * The "type" of cmd 226 for a user avatar.
     */
    private static final int AVATAR_UPLOAD_TYPE = 0;
    private RoundImageView mAvatarIv;
    private TextView mNameTv;
    /**
     * Crop target kept between the pick result and the crop result; each pick makes a new one.
     */
    private Uri mCropUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAvatarIv = (RoundImageView) findViewById(R.id.user_center_avatar_iv);
        mNameTv = (TextView) findViewById(R.id.user_center_name_tv);
        ((TextView) findViewById(R.id.user_center_account_tv)).setText(RevogiData.getInstance().getAccount(mContext));
        mNameTv.setText(RevogiData.getInstance().getShowName(mContext));
        showAvatar();
        findViewById(R.id.user_center_avatar_rl).setOnClickListener(this);
        findViewById(R.id.user_center_name_rl).setOnClickListener(this);
        findViewById(R.id.user_center_change_pwd_rl).setOnClickListener(this);
        findViewById(R.id.user_center_logout_btn).setOnClickListener(this);
        // ChangePwdActivity signs the account out by this broadcast and opens HomeActivity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mExitReceiver, new IntentFilter("exit_account_action"));
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_user_center);
    }

    @Override
    protected void setTitleBar() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.user_center_titleBar);
        titleBar.initViewsVisible(true, true, false, false, false, false);
        titleBar.setLeftIcon(R.drawable.selector_back);
        titleBar.setAppTitle(getString(R.string.user_center));
        titleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_avatar_rl:
                // Gallery picker; its result arrives in onActivityResult with PICK_IMAGE_CODE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_CODE);
                break;
            case R.id.user_center_name_rl:
                // The dialog opens filled with the name currently shown.
                new EditNameControl(mContext, null, mNameTv.getText().toString(), R.string.edit_name).showDialog()
                        .onEditNameListener(new EditNameControl.EditNameListener() {
                            @Override
                            public void editName(String name) {
                                // A name of only spaces is refused, but a non-blank name is sent
                                // as typed, untrimmed.
                                if (TextUtils.isEmpty(name.trim())) {
                                    StaticUtils.showCustomDialog(mContext, R.string.nick_name_empty);
                                } else {
                                    editNickName(name);
                                }
                            }
                        });
                break;
            case R.id.user_center_change_pwd_rl:
                startActivity(ChangePwdActivity.class);
                break;
            case R.id.user_center_logout_btn:
                logout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves everything as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE_CODE && data != null) {
            // The cropped square is written to /sdcard/Torrerel/image-<ms>.png.
            mCropUri = CropHelper.generateUri();
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(data.getData(), "image/*");
            // The crop activity needs read access to the picked image's content URI.
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            crop.putExtra("crop", "true");
            // Square crop scaled to 300 x 300 pixels.
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            crop.putExtra("outputX", 300);
            crop.putExtra("outputY", 300);
            crop.putExtra("scale", true);
            // With return-data false, the image goes to the EXTRA_OUTPUT file rather than into the
            // result intent, which is why the result is read from mCropUri.
            crop.putExtra("return-data", false);
            crop.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            crop.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
            startActivityForResult(crop, CROP_IMAGE_CODE);
        } else if (requestCode == CROP_IMAGE_CODE && mCropUri != null && CropHelper.isPhotoReallyCropped(mCropUri)) {
            uploadAvatar(new File(mCropUri.getPath()));
        }
    }

    /**
     * cmd 226; on success the cropped file is kept in the download folder under the name taken
     * from the avatar URL the server returns, which becomes the user's avatar.
     */
    private void uploadAvatar(final File file) {
        // AVATAR_UPLOAD_TYPE marks the upload as a user avatar.
        RequestClient.uploadImage(this, AVATAR_UPLOAD_TYPE, file, new RequestCallback<String>() {
            @Override
            public void onResponse(String response) throws JSONException {
                JSONObject json = new JSONObject(response);
                if (JSONParseUtils.isSuccessRequest(mContext, json)) {
                    String avatar = JSONParseUtils.getString(JSONParseUtils.getJSONObject(json, "data"), "avatar");
                    // The local copy takes the file name parsed from the returned URL, so
                    // showAvatar can find it by the name stored in userIcon.
                    String name = StaticUtils.parseUrl(avatar);
                    // The user record, the preference and the result are updated only when the
                    // copy succeeds; a failed copy shows no message.
                    if (FileUtil.copyFile(file.getPath(), new File(FileUtil.createFolder(), name).getPath())) {
                        UserInfo userInfo = RevogiData.getInstance().getUser(mContext);
                        userInfo.setUserIcon(name);
                        saveUser(userInfo, "userIcon");
                        Preferences.setParam(mContext, "user_avatar", avatar);
                        showAvatar();
                        setResult(AVATAR_CHANGED);
                    }
                } else {
                    StaticUtils.showCustomDialog(mContext, R.string.upload_failure);
                }
                // Runs after both success and failure, so the temporary crop file is always
                // removed.
                CropHelper.clearCachedCropFile(mCropUri);
            }
        });
    }

    /**
     * cmd 117; MainActivity shows the new name on resume.
     */
    private void editNickName(final String name) {
        RequestClient.editNickName(this, RevogiData.getInstance().getAccount(mContext), name, new RequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (JSONParseUtils.isSuccessRequest(mContext, response)) {
                    UserInfo userInfo = RevogiData.getInstance().getUser(mContext);
                    userInfo.setShowName(name);
                    // Only the showName column is written to the database row.
                    saveUser(userInfo, "showName");
                    mNameTv.setText(name);
                } else {
                    StaticUtils.showCustomDialog(mContext, R.string.amend_failed);
                }
            }
        });
    }

    /**
     * Writes the changed column to the saved account (found by e-mail), then RevogiData and
     * "accountInfo".
     */
    private void saveUser(UserInfo userInfo, String column) {
        try {
            // The stored row is looked up so its id can be copied onto userInfo, which makes
            // update() change that row and only the named column.
            UserInfo stored = MyApplication.dbUtils.findFirst(Selector.from(UserInfo.class).where("userAccount", "=", userInfo.getUserAccount()));
            // With no stored row, the database is left alone, but RevogiData and the preference
            // are still updated below.
            if (stored != null) {
                userInfo.setId(stored.getId());
                MyApplication.dbUtils.update(userInfo, column);
            }
        } catch (DbException e) {
            // Database errors are printed and ignored; the in-memory and preference copies are
            // still written.
            e.printStackTrace();
        }
        RevogiData.getInstance().setUserInfo(userInfo);
        Preferences.setParam(mContext, "accountInfo", JoinJson.joinUserInfoJson(userInfo));
    }

    private void showAvatar() {
        String avatar = RevogiData.getInstance().getAvatar(mContext);
        // Without an avatar name, the image from the layout stays.
        if (!TextUtils.isEmpty(avatar)) {
            try {
                // The avatar is read from the same folder uploadAvatar copies into.
                mAvatarIv.setImageDrawable(ImageUtil.streamToDrawable(new File(FileUtil.createFolder(), avatar).getPath(), getResources()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the local account and goes back to MainActivity, whose onNewIntent opens HomeActivity
     * and finishes, so Back cannot return to the device list.
     */
    private void logout() {
        RevogiData.getInstance().logoutClearData(mContext);
        // accountFlag -1 is written along with logoutClearData.
        Preferences.setParam(mContext, "accountFlag", -1);
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses the existing MainActivity and removes the screens above
        // it, so the extra reaches it through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("exit_account_action", true);
        startActivity(intent);
        finish();
    }

    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen when the account is signed out elsewhere.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExitReceiver);
    }
}
