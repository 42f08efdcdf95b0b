/*
 * Shows the signed-in user's profile as a list and lets the user change the avatar, nickname, sex
 * and birthday, posting each change to the server. A row tap in onItemRootViewClicked either edits
 * mUserInfo directly (birthday picker) or opens another screen, whose result comes back through
 * onActivityResult keyed by the request codes below. The avatar flow runs in order: permissions, a
 * camera/gallery menu, capture or pick, crop, upload, then a profile update. The field mUserInfo
 * is shared by every step, is handed to the adapter and is the object sent by updateUserInfo.
 * cameraFile links the capture request to its result.
 */
package com.weltalor.jym.ui.tabMine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.User;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.adapter.UserInfoAdapter;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zuo.biao.library.base.BaseApplication;
import zuo.biao.library.ui.BottomMenuWindow;
import zuo.biao.library.ui.CutPictureActivity;
import zuo.biao.library.ui.EditTextInfoActivity;
import zuo.biao.library.ui.EditTextInfoWindow;
import zuo.biao.library.util.CommonUtil;
import zuo.biao.library.util.DataKeeper;
import zuo.biao.library.util.StatusBarUtil;
import zuo.biao.library.util.StringUtil;
import zuo.biao.library.util.TimeUtil;

/**
 * Receives row taps from UserInfoAdapter through ClickListener and view clicks through
 * View.OnClickListener.
 */
public class UserInfoActivity extends MyBaseAvtivity implements UserInfoAdapter.ClickListener, View.OnClickListener {

    public static final String TAG = UserInfoActivity.class.getSimpleName();

    /**
     * onActivityResult tells the pending results apart by these request codes, so each code must
     * stay distinct from the others.
     */
    public static final int REQUEST_TO_BOTTOM_MENU = 10;
    public static final String RESULT_PICTURE_PATH = "RESULT_PICTURE_PATH";
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    private static final int REQUEST_TO_SELECT_PICTURE = 20;
    private static final int REQUEST_TO_CUT_PICTURE = 21;

    private static final int REQUEST_TO_SEX_MENU = 31;
    private static final int REQUEST_TO_DATE_MENU = 32;
    private static final int REQUEST_TO_EDIT_TEXT_INFO = 30;


    private RecyclerView mRecyclerView;
    private UserInfoAdapter mUserInfoAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }

    /**
     * Read in initView and only saved again by the User overload of updateUserInfo.
     */
    private User mUser;
    /**
     * Handlers change this instance in place before sending it, and it is the same object given to
     * the adapter, so notifyDataSetChanged after a successful update redraws from the edited
     * values.
     */
    private UserInfo mUserInfo;
    /**
     * Set just before the camera is launched and read when REQUEST_CODE_CAMERA returns, because
     * the camera writes to this file and returns no path.
     */
    private File cameraFile;
    /**
     * Year, zero-based month and day, as the REQUEST_TO_DATE_MENU branch reads it; the default is
     * 1 January 1940.
     */
    private int[] selectedDate = {1940, 0, 1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Pads the content by the navigation bar height so the bottom rows are not drawn under the
        // bar.
        if (StatusBarUtil.hasNavigationBarShow(this)) {
            getWindow().getDecorView().findViewById(android.R.id.content)
                    .setPadding(0, 0, 0, StatusBarUtil.getNavigationBarHeight(this));
        }

        // initView must run first because it loads mUserInfo and builds the adapter that every
        // later handler uses.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("个人信息");
        setActionBarWhite(true);
        ImageView imageView = findView(R.id.iv_back);
        imageView.setImageResource(R.drawable.icon_back);
        mRecyclerView = findView(R.id.rvBaseRecycler);

        // Two user models are loaded; the screen edits and uploads only the UserInfo one.
        mUser = Application.getInstance().getCurrentUser();
        mUserInfo = DataManagerTwo.getInstance().getCurrentUser();
        mUserInfoAdapter = new UserInfoAdapter(context, mUserInfo, this);
        mRecyclerView.setAdapter(mUserInfoAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {}

    @Override
    public void onItemRootViewClicked(int position) {
        switch (position) {
            case 0:
                /**动态申请权限的方法*/
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    /**权限已经申请了*/
                    selectPicture();
                } else {
                    // If any of the three permissions is missing, all are requested together, and
                    // onRequestPermissionsResult goes on to selectPicture once every one is
                    // granted.
                    getPermission();
                }
                break;
            case 1:
                editName(true);
                break;
            case 2:
                // The item order matters: the returned index 0 or 1 becomes sex 1 or 2 in
                // onActivityResult.
                toActivity(BottomMenuWindow.createIntent(context, new String[]{"男", "女"}).putExtra("INTENT_TITLE", "选择性别"), REQUEST_TO_SEX_MENU, false);
                break;
            case 3:
                // getDateDetail splits today's date; the line that sets endDateH subtracts one
                // from ymd[1] to get Calendar's zero-based month.
                final int[] ymd = TimeUtil.getDateDetail(new Date());
                /**时间选择器*/
                Calendar selectedDate = Calendar.getInstance(); //系统当前时间
                Calendar startDateH = Calendar.getInstance();
                Calendar endDateH = Calendar.getInstance();
                // Limits the choice to 1 January 1940 up to today.
                startDateH.set(1940, 0, 1);
                endDateH.set(ymd[0], ymd[1] - 1, ymd[2]);
                TimePickerView pvCustomTime = new TimePickerBuilder(UserInfoActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // A pick of 7 March 1990 is stored as "1990-03-07"; this resolves to the
                        // UserInfo overload of updateUserInfo.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        mUserInfo.setBirthday(sdf.format(date));
                        updateUserInfo(mUserInfo);
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消").setSubmitText("确定").setContentTextSize(18).setTitleSize(20).setTitleText("选择出生日期").setOutSideCancelable(true)
                        .isCyclic(true)
                        .setTitleColor(Color.BLACK)
                        .setSubmitColor(Color.parseColor("#6370F9"))
                        .setCancelColor(Color.parseColor("#6370F9"))
                        .setTitleBgColor(Color.parseColor("#FAFAFA"))
                        .setBgColor(Color.WHITE)
                        .setDate(selectedDate).setRangDate(startDateH, endDateH).setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(false).isDialog(true)//是否显示为对话框样式
                        .build();
                pvCustomTime.show();
                break;
            default:
                break;
        }
    }

    /**
     * With toWindow true the nickname opens in the EditTextInfoWindow dialog, otherwise in
     * EditTextInfoActivity. The current nickname is pre-filled, trimmed, or empty when there is
     * none.
     */
    private void editName(boolean toWindow) {
        // The length limit passed to both screens is 200, and the result comes back under
        // REQUEST_TO_EDIT_TEXT_INFO.
        if (toWindow) {
            intent = EditTextInfoWindow.createIntent(context, 200, "编辑昵称", StringUtil
                    .getTrimedString(! TextUtils.isEmpty(mUserInfo.getNickname()) ? mUserInfo.getNickname() : ""), getPackageName());
        } else {
            intent = EditTextInfoActivity.createIntent(context, 200, "编辑昵称", StringUtil
                    .getTrimedString(! TextUtils.isEmpty(mUserInfo.getNickname()) ? mUserInfo.getNickname() : ""));
        }
        // The third argument is !toWindow, so the window and the activity are opened with opposite
        // values of that flag.
        toActivity(intent, REQUEST_TO_EDIT_TEXT_INFO, !toWindow);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped, so a cancelled edit leaves mUserInfo unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TO_BOTTOM_MENU:
                if (data != null) {
                    // The index follows the menu in selectPicture: 0 is camera, 1 is gallery; a
                    // missing extra gives -1 and nothing happens.
                    int type = data.getIntExtra("RESULT_ITEM_ID", -1);
                    switch (type) {
                        case 0:
                            selectPicFromCamera();
                            break;
                        case 1:
                            selectPicFromLocal();
                            break;
                    }
                }
                break;
            case REQUEST_CODE_CAMERA:
                // The camera returns no data intent, so the photo is found through the file
                // prepared in selectPicFromCamera; it is cropped only if it was written.
                if (cameraFile != null && cameraFile.exists()) {
                    picturePath = cameraFile.getAbsolutePath();

                    cutPicture(picturePath);
                }
                break;
            // Turns the gallery Uri into a file path before cropping.
            case REQUEST_CODE_LOCAL:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
                break;
            case REQUEST_TO_SELECT_PICTURE:
                if (data != null) {
                    String path = data.getStringExtra(RESULT_PICTURE_PATH);
                    cutPicture(path);
                }
                break;
            // The crop screen returns the path of the cropped image, which is checked and then
            // uploaded.
            case REQUEST_TO_CUT_PICTURE:
                if (data != null) {
                    String path = data.getStringExtra(RESULT_PICTURE_PATH);
                    setPicture(path);
                }
                break;
            case REQUEST_TO_SEX_MENU:
                if (data != null) {
                    // The menu index is shifted by one: "男" (0) becomes 1 and "女" (1) becomes 2; a
                    // missing extra gives -1 and stores 0.
                    int index = data.getIntExtra("RESULT_ITEM_ID", -1);
                    mUserInfo.setSex(index+1);
                    updateUserInfo(mUserInfo);
                }
                break;
            case REQUEST_TO_EDIT_TEXT_INFO:
                if(data!=null) {
                    String value = data.getStringExtra("RESULT_VALUE");
                    // The nickname is stored trimmed, even when the edit screen returns
                    // surrounding spaces.
                    mUserInfo.setNickname(StringUtil.getTrimedString(value));
                    updateUserInfo(mUserInfo);
                }
                break;
            case REQUEST_TO_DATE_MENU:
                if(data!=null) {
                    // The list needs at least three entries: year, zero-based month, day. For
                    // [1990, 2, 7] the toast shows 1990-3-7 and the birthday becomes "1990-03-07".
                    ArrayList<Integer> date = data.getIntegerArrayListExtra("RESULT_DATE_DETAIL_LIST");
                    if(date!=null && date.size()>=3) {
                        selectedDate = new int[date.size()];
                        for (int i = 0; i< date.size(); i++) {
                            selectedDate[i] = date.get(i);
                        }
                        showShortToast("选择的日期为" + selectedDate[0] + "-" + (selectedDate[1] + 1) + "-" + selectedDate[2]);
                        mUserInfo.setBirthday(String.format("%d-%02d-%02d", selectedDate[0], selectedDate[1] + 1, selectedDate[2]));
                        updateUserInfo(mUserInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    public void selectPicFromCamera() {
        // Without external storage there is nowhere to write the photo, so the capture is not
        // started.
        if (!CommonUtil.isExitsSdcard()) {
            showShortToast("SD卡不存在，不能拍照");
            return;
        }

        // 拍照
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 照片保存路径
        cameraFile = new File(DataKeeper.imagePath, mUserInfo.getTelephone() + "_" + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        Uri fUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fUri = FileProvider.getUriForFile(context, BaseApplication.getInstance().getApplicationInfo().packageName + ".fileProvider", cameraFile);
        } else {
            fUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fUri);
        toActivity(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 选择图库中的图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below KitKat any image content is requested; from KitKat on the pick is made from the
        // external image store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        toActivity(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Holds the path currently being cropped, from either the camera or the gallery branch.
     */
    private String picturePath = "";

    /**
     * 根据图库图片uri裁剪图片
     *
     * @param uri
     */
    private void sendPicByUri(Uri uri) {
        // The query asks for all columns and then looks up DATA. A missing column (index -1) or an
        // empty cursor leaves picturePath null.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            // The DATA column can be missing, empty, null or the literal text "null". All these
            // stop here with a centred toast instead of going on to crop.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        } else {
            // With no cursor from the resolver, the Uri's path is tried as a plain file path.
            File file = new File(uri.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            picturePath = file.getAbsolutePath();
        }
        cutPicture(picturePath);    //裁剪图片
    }

    private void getPermission() {
        // Checks again and requests all three permissions in one call, using
        // TAKE_PHOTO_PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(me, permissions, TAKE_PHOTO_PERMISSION_REQUEST_CODE);
        }
    }

    private void selectPicture() {
        // The menu result comes back under REQUEST_TO_BOTTOM_MENU; item order must match the index
        // switch in onActivityResult.
        toActivity(new Intent(context, BottomMenuWindow.class).putExtra("INTENT_TITLE", "选择图片").putExtra("INTENT_ITEMS", new String[]{"拍照", "图库"}), REQUEST_TO_BOTTOM_MENU, false);
    }

    /**
     * 裁剪图片
     *
     * @param path
     */
    private void cutPicture(String path) {
        // A bad path ends the flow with a toast instead of opening the crop screen.
        if (!StringUtil.isFilePath(path)) {
            Log.e(TAG, "cutPicture  StringUtil.isFilePath(path) == false >> showShortToast(找不到图片);return;");
            showShortToast("找不到图片");
            return;
        }
        // The crop screen writes into DataKeeper.imagePath, with the phone number passed as the
        // name, and returns its output under REQUEST_TO_CUT_PICTURE.
        toActivity(CutPictureActivity.createIntent(context, path, DataKeeper.imagePath, mUserInfo.getTelephone(), 200), REQUEST_TO_CUT_PICTURE);
    }
    private static final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 0; //请求码
    private final static int READ_EXTERNAL_PERMISSION_REQUEST_CODE = 1;
    private static final int WRITE_EXTERNAL_PERMISSION_REQUEST_CODE = 2;
    /**
     * Requested together by getPermission; the same three are checked before the avatar menu
     * opens.
     */
    String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private void setPicture(String path) {
        // Same path check as cutPicture, applied to the cropped result before upload.
        if (!StringUtil.isFilePath(path)) {
            Log.e(TAG, "setPicture  StringUtil.isFilePath(path) == false >> showShortToast(找不到图片);return;");
            showShortToast("找不到图片");
            return;
        }

        uploadImage(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**请求码requestCode,数组permissions存储权限名字，数组grantResults存储对应权限的授权状态*/
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length > 0 && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //鉴别权限
                Toast.makeText(UserInfoActivity.this, "权限被拒绝，无法拍照和选择图片", Toast.LENGTH_SHORT).show();
                break;
            }
            if(i==permissions.length -1){
                selectPicture();
            }
        }

    }

    private void uploadImage(String path) {
        // A server code of 200 means data holds the uploaded image reference; it becomes headImg
        // and the profile is sent again. Any other code shows the server message.
        HttpRequest.uploadImg(new File(path), new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int id, int code, String msg, String data) {
                WaitDialog.dismiss();
                if (code == 200) {
                    mUserInfo.setHeadImg(data);
                    updateUserInfo(mUserInfo);
                } else {
                    showShortToast(msg);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // Network failures leave mUserInfo's head image unchanged.
                WaitDialog.dismiss();
                showShortToast("网络错误，请重试！");
            }
        });
    }

    private void updateUserInfo(User user) {
        // Builds the JSON body by string concatenation. Gender 0 is sent as 1; empty username and
        // nickname fall back to the phone; "identification" repeats the gender value; other empty
        // fields are sent as "".
        String body = new StringBuffer().append("{")
                .append("\"gender\":").append("\"" + String.valueOf(user.getGender() == 0 ? 1 : user.getGender()) + "\",")
                .append("\"icon\":").append("\"" + (TextUtils.isEmpty(user.getIcon()) ? "" : user.getIcon()) + "\",")
                .append("\"username\":").append("\"" + (TextUtils.isEmpty(user.getUsername()) ? user.getPhone() : user.getUsername()) + "\",")
                .append("\"nickname\":").append("\"" + (TextUtils.isEmpty(user.getNickname()) ? user.getPhone() : user.getNickname()) + "\",")
                .append("\"phone\":").append("\"" + (TextUtils.isEmpty(user.getPhone()) ? "" : user.getPhone()) + "\",")
                .append("\"birthday\":").append("\"" + (TextUtils.isEmpty(user.getBirthday())? "" : user.getBirthday()) + "\",")
                .append("\"status\":").append("\"" + (TextUtils.isEmpty(user.getStatus()) ? "" : user.getStatus()) + "\",")
                .append("\"identification\":").append("\"" + String.valueOf(user.getGender() == 0 ? 1 : user.getGender()) + "\"")
                .append("}").toString();
        // Success here is code 200. The UI work is posted with runOnUiThread, and on success mUser
        // is saved as the current user.
        HttpRequest.updateUserInfo(body, user.getId(), 3, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int id, int code, String msg, String data) {
                if(code == 200){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUserInfoAdapter.notifyDataSetChanged();
                            Application.getInstance().saveCurrentUser(mUser);
                            Intent intentFinish = new Intent();
                            // Lets other screens that listen for this action reload the user data.
                            intentFinish.setAction("com.jinyoumian.jym.userInfoChanged");
                            sendBroadcast(intentFinish);
                            TipDialog.show(me, "信息修改成功！", TipDialog.TYPE.SUCCESS).setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    });
                }else{
                    showShortToast(msg);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });

    }

    /**
     * Sends the edited profile as a map. user_id comes from DataManagerTwo's current user, not
     * from the argument, and empty text fields are sent as "".
     */
    private void updateUserInfo(final UserInfo userInfo) {
        Map<String,Object> map = new HashMap<>();
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        map.put("nickname", TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname());
        map.put("name", TextUtils.isEmpty(userInfo.getName()) ? "" : userInfo.getName());
        map.put("sex", userInfo.getSex());
        map.put("birthday",(TextUtils.isEmpty(userInfo.getBirthday())? "" : userInfo.getBirthday()));
        map.put("headImg", !TextUtils.isEmpty(userInfo.getHeadImg()) ? userInfo.getHeadImg() : "");
        HttpRequest.updateUserInfo(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String data) {
                // This endpoint signals success with code 1. Only then is the adapter refreshed,
                // the user saved to both DataManagerTwo and Application, and the change broadcast,
                // so a failed update keeps the local edit in memory but not in storage.
                if (code == 1) {
                    mUserInfoAdapter.notifyDataSetChanged();
                    DataManagerTwo.getInstance().saveCurrentUser(userInfo);
                    Application.getInstance().saveCurrentUserInfo(userInfo);
                    Intent intentFinish = new Intent();
                    intentFinish.setAction("com.jinyoumian.jym.userInfoChanged");
                    sendBroadcast(intentFinish);
                    TipDialog.show(me, "信息修改成功！", TipDialog.TYPE.SUCCESS).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    showShortToast("修改信息失败");
                }
            }

            @Override
            public void onHttpError(int code, Exception e) {
                // A network error only shows a toast; the edited mUserInfo is neither saved nor
                // reverted.
                showShortToast("网络错误，请重试！");
            }
        });
    }



}
