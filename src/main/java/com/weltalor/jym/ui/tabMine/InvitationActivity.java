/*
 * Shows the current user's invite QR code and lets the user share it or save it to the gallery. On
 * each window focus change, onWindowFocusChanged fetches the user's share code and draws a QR
 * bitmap into ivCode at that view's current size. The share button renders the rlCode layout into
 * a new bitmap with view2Bitmap and, once WeChat is found installed, opens a share panel limited
 * to WeChat targets. The save button first makes sure storage write permission is held, asking for
 * it if not and saving from onRequestPermissionsResult once it is granted. saveImage then writes a
 * JPEG through MediaStore on Android 10 and later, or as a file under DCIM on older versions.
 */
package com.weltalor.jym.ui.tabMine;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.QRCodeUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.Log;

/**
 * 邀请好友二维码
 */
public class InvitationActivity extends MyBaseAvtivity implements View.OnClickListener {
    public static final String TAG = "InvitationActivity";

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity; savePic uses it to run its capture after a delay.
     */
    private Handler mHandler = new Handler();

    private RelativeLayout rlCode; // 二维码布局
    private ImageView ivCode; // 二维码
    /**
     * Last generated QR bitmap, replaced on every successful share-code reply.
     */
    private Bitmap qrcode_bitmap;
    /**
     * Static, so it outlives any one activity instance; isWeChatAppInstalled overwrites it on each
     * call.
     */
    private static IWXAPI api;

    /**
     * 创建InvitationActivity的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, InvitationActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitation);

        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();

        rlCode = findView(R.id.rl_code);
        ivCode = findView(R.id.iv_code);
    }

    @Override
    public void initData() {

    }
    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.btn_right: // 分享图片
                // The share path draws the layout into a new bitmap instead of using the drawing
                // cache, and keeps that bitmap in bmp.
                bmp = view2Bitmap(rlCode);
                shareImage(bmp);
                break;
            // Saving checks only the first entry of NEEDED_PERMISSION. If it is missing, the
            // request is made and the save is left to onRequestPermissionsResult.
            case R.id.tv_save: // 保存图片
                // 申请读写权限
                if (ContextCompat.checkSelfPermission(getApplicationContext(), (NEEDED_PERMISSION[0])) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, NEEDED_PERMISSION, WRITE_EXTERNAL_PERMISSION_REQUEST_CODE);
                } else {
                    saveImage();
                }
                break;
        }
    }
    /**
     * Shared by the save paths: bmp holds the last captured or drawn bitmap, and savePic sets path
     * and fileName before it writes.
     */
    private Bitmap bmp;
    private String path;
    private String fileName;

    private void savePic(){
        // Runs 100 ms later on mHandler. It captures rlCode from its drawing cache, names the file
        // by the current time to the second and writes it to the external storage root, or
        // requests permission if it is not held.
        mHandler.postDelayed(new Runnable(){
            public void run(){

                // 获取二维码图片的bitmap
                rlCode.setDrawingCacheEnabled(true);
                rlCode.buildDrawingCache();
                bmp = rlCode.getDrawingCache();

                path = Environment.getExternalStorageDirectory().getAbsolutePath();
                Date date = new Date(System.currentTimeMillis());
                fileName = DateFormat.format("yyyyMMddHHmmss", date) + ".jpeg";
                // 申请读写权限
                if (ContextCompat.checkSelfPermission(getApplicationContext(), (NEEDED_PERMISSION[0])) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(InvitationActivity.this, NEEDED_PERMISSION, WRITE_EXTERNAL_PERMISSION_REQUEST_CODE);
                } else {
                    externalSave(path, fileName, bmp);
                }

                // The drawing cache is released whether the file was written or a permission
                // request was sent.
                rlCode.destroyDrawingCache();
            }
        }, 100);
    }
    private static final int WRITE_EXTERNAL_PERMISSION_REQUEST_CODE = 1;
    private static final String[] NEEDED_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Captures rlCode's drawing cache and saves it as a JPEG whose name is fourteen time digits
     * plus .jpeg. It returns true on every path, so callers learn of a failure only from the
     * toasts.
     */
    public boolean saveImage() {
        // 获取二维码图片的bitmap
        rlCode.setDrawingCacheEnabled(true);
        rlCode.buildDrawingCache();
        bmp = rlCode.getDrawingCache();

        // 保存图片
        Date date = new Date(System.currentTimeMillis());
        String fileName = DateFormat.format("yyyyMMddHHmmss", date) + ".jpeg";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The folder depends on the maker: a brand of exactly xiaomi, or Huawei in any letter
        // case, gets DCIM/Camera, and every other brand gets DCIM.
        String BRAND = android.os.Build.BRAND;
        String filePath = "";
        if (BRAND.equals("xiaomi")) { // 小米手机
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (BRAND.equalsIgnoreCase("Huawei")) { //华为手机
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        // On Android 10 and later the brand folder is not used; the image goes through MediaStore,
        // and saveSignImage releases the drawing cache itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveSignImage(fileName, bmp);
            return true;
        }
        Log.v("saveBitmap brand", "" + BRAND);
        File files = new File(filePath);

        // Only the parent folder of filePath is passed on; saveImg joins it with fileName again to
        // build the file.
        externalSave(files.getParent(), fileName, bmp);
        rlCode.destroyDrawingCache();
        return true;
    }

    /**
     * 保存图片
     *
     * @param title
     * @param mBitmap
     */
    public void saveSignImage(String title, Bitmap mBitmap) {
        // Set only once the stream is opened and the JPEG written, so a null Uri or a null stream
        // ends in a failure toast.
        boolean saved = false;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            // RELATIVE_PATH exists only from Android 10; older versions get an absolute DATA path
            // to the public Pictures folder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }

            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            // The insert creates the gallery entry first; the bytes are written afterwards through
            // a stream opened on the returned Uri.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream outStream = getContentResolver().openOutputStream(uri);
                if (outStream != null) {
                    // Quality 90 here, against 100 in externalSave.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    outStream.flush();
                    outStream.close();
                    saved = true;
                }
            }
            // Success is told only once the picture is written.
            showShortToast(saved ? "保存成功" : "保存失败");
        } catch (Exception e) {
            showShortToast("保存失败");
        }
        // Reached on success and on failure alike, since the catch block does not return.
        rlCode.destroyDrawingCache();
    }

    /**
     * 下载路径保存保存
     *
     * @param path
     * @param fileName
     * @param bitmap
     */
    public void externalSave(String path, String fileName, Bitmap bitmap) {
        // Compresses to JPEG at quality 100 in memory, recycles the bitmap so the caller must not
        // draw with it again, then writes the bytes with saveImg. A success toast appears only
        // when saveImg returns true; a false result is only logged.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bitmap.recycle();
            Log.i(TAG, "externalSave: saveImg");
            boolean isSaveSuc = saveImg(path, fileName, baos.toByteArray());
            Log.i(TAG, "externalSave: saveImg:"+isSaveSuc);
            if (isSaveSuc) {
                Toast.makeText(InvitationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
            baos.close();

            Log.i(TAG, "externalSave: 结束");
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "externalSave: 异常"+e.getMessage());
        }
    }

    private boolean saveImg(String path, String fileName, byte[] bytes) {
        Log.i(TAG, "saveImg: 开始");
        // Returns false without writing when external storage is not mounted.
        if (!isMounted()) {
            Log.i(TAG, "saveImg: 挂载失败");
            return false;
        }

        Log.i(TAG, "saveImg: 路径："+path);
        File fileDir = new File(path);
        // A failed mkdirs is only logged; creating the file inside the missing folder then throws,
        // and the method returns false.
        if(!fileDir.exists()) {
            boolean mkdirs = fileDir.mkdirs();
            if(mkdirs){
                Log.i(TAG, "saveImg: 创建目录成功："+path);
            }else {
                Log.i(TAG, "saveImg: 创建目录失败："+path);
            }
        }

        Log.i(TAG, "saveImg: 判断路径：ok");
        try {
            File file = new File(path, fileName);
            // An existing file with the same name is deleted first, so two saves within the same
            // second leave only the later image.
            if (file.exists()) {
                Log.i(TAG, "saveImg: 判断文件：1");
                file.delete();
            }
            Log.i(TAG, "saveImg: 判断文件：2");
            file.createNewFile();

            Log.i(TAG, "saveImg: 判断文件：ok");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "saveImg: 异常："+e.getMessage());
        }
        return false;
    }

    private boolean isMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs on gaining and on losing focus alike, so every change sends a new share-code request
     * and, on success, redraws the QR code.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Map requestMap = new HashMap();
        requestMap.put("id", DataManagerTwo.getInstance().getCurrentUser().getUserId());
        HttpRequest.getShareCode(requestMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int status, String msg, String txt) {
                // Success needs status 1 plus a non-empty reply that contains mycode; any other
                // reply with status 1 leaves ivCode as it was, and a JSON error is only logged.
                if (status == 1) {
                    if (!TextUtils.isEmpty(txt)) {
                        try {
                            JSONObject jsonObject = new JSONObject(txt);
                            if (jsonObject.has("mycode")){
                                String mycode = jsonObject.getString("mycode");

                                // 生成二维码
                                int qrcodeWidth = ivCode.getWidth();
                                // The width and height are read inside the reply callback, so the
                                // QR bitmap matches ivCode's size at the moment the request
                                // returns.
                                int qrcodeHeight = ivCode.getHeight();
                                // The share code is appended to a fixed invite address, and that
                                // whole string is the content the QR code carries.
                                String content = "https://invite.example/weixin.php/Home/Minigames/build_relation?ucode="+mycode;
                                qrcode_bitmap = QRCodeUtil.createQRCodeBitmap(content, qrcodeWidth, qrcodeHeight, "UTF-8",
                                        "M", "1", Color.BLACK, Color.WHITE, null, 0.2f, null);

                                ivCode.setImageBitmap(qrcode_bitmap);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showShortToast(msg);
                }
            }

            @Override
            public void onHttpError(int requestId, Exception error) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles every request code the same way. The loop stops at the first denied entry and
        // shows a toast; it calls saveImage only when it reaches the last entry with none denied.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length > 0 && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限被拒绝，无法保存图片", Toast.LENGTH_SHORT).show();
                break;
            } else if (i == (permissions.length - 1)) {
                saveImage();
            }
        }
    }

    /**
     * view 转成 bitmap
     * @param view
     * @return
     */
    public static Bitmap view2Bitmap(View view) {
        // Needs a laid-out view, since a width or height of 0 makes createBitmap throw. A null
        // view gives null, which shareImage skips.
        if (view != null) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable drawable = view.getBackground();
            if (drawable != null)
                drawable.draw(canvas);
            else
                canvas.drawColor(Color.TRANSPARENT);//注意如果布局是LinearLayout，背景尽量要设置一下，不要不设置背景
            view.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 验证微信是否安装
     * @param context
     * @return
     */
    public static boolean isWeChatAppInstalled(Context context) {
        // The SDK check comes first. If it says no, the installed package list is scanned for the
        // WeChat package name, compared without regard to case.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
            if(pInfo != null){
                for(int i=0; i<pInfo.size(); i++){
                    String pn = pInfo.get(i).packageName;
                    if(pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    // 分享图片到微信
    private void shareImage(Bitmap bitmap) {
        // Without WeChat only a toast is shown; with a null bitmap nothing happens at all.
        if (!isWeChatAppInstalled(context)) {
            showShortToast("请先安装微信");
            return;
        }
        if (bitmap != null) {
            UMImage image = new UMImage(this, bitmap);
            image.setTitle("金优眠");//标题

            image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

            // Opens the share panel with the two WeChat targets only; the outcome comes back
            // through shareListener.
            new ShareAction(this)
                    .withText("分享")
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(image)
                    .setCallback(shareListener)
                    .open();
        }
    }

    /**
     * Every callback except onStart shows a toast, and onError adds the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showShortToast("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showShortToast("分享失败" + t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showShortToast("分享取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
