/*
 * Shows the current user's saved delivery addresses in a list and lets the user pick, add, edit,
 * delete or mark one as default. initData connects AddressAdapter to the shared addressModelList
 * and loads it from the server through getAddressList. Each later change either reloads that list
 * or edits it in place, then calls judgeList to switch between the list and the empty-state
 * layout. Adding and editing open AddressAddActivity for a result, and onActivityResult reloads
 * when that screen sends back a model. When opened from an order (isFromOrder), tapping a row
 * returns the chosen AddressModel to the caller and closes this screen.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.AddressModel;
import com.weltalor.jym.ui.adapter.AddressAdapter;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.ui.AlertDialog;

public class AddressActivity extends MyBaseAvtivity implements View.OnClickListener, AddressAdapter.ClickListener {

    /**
     * Serves both as the request code when starting AddressAddActivity and as the result code
     * passed to setResult, here and in AddressAddActivity, so result handlers compare resultCode
     * against it.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Extra key under which the chosen address is returned to the caller when the screen is opened
     * from an order.
     */
    public static String ADDRESS_MODEL = "AddressModel";

    private boolean isAdd;
    private int editIndex; //编辑地址item下标
    private RecyclerView mRecyclerView;
    /**
     * The single list instance handed to AddressAdapter; loaders clear and refill it in place
     * rather than replacing it, so the adapter keeps the same object and only needs
     * notifyDataSetChanged.
     */
    private List<AddressModel> addressModelList = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private LinearLayout lyNodata;
    /**
     * When true, tapping a row returns that address; otherwise row taps do nothing. Read from the
     * "isFromOrder" extra in initData.
     */
    private boolean isFromOrder = false;

    /**
     * The boolean travels as the "isFromOrder" extra, which initData reads back with false as the
     * default when it is absent.
     */
    public static Intent createIntent(Context context, boolean isFromOrder) {
        return new Intent(context, AddressActivity.class).putExtra("isFromOrder", isFromOrder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // initView must run first, because initData sets the adapter on mRecyclerView, which
        // initView looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();//设置高度
        setTopbarTitle("收货地址");
        setActionBarWhite(false);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        lyNodata = findView(R.id.ly_nodata);

        mRecyclerView = findView(R.id.rvBaseRecycler);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromOrder = intent.getBooleanExtra("isFromOrder", false);
        }

        // The adapter receives this activity as its ClickListener, so row, add, default, delete
        // and edit taps land in the on...Clicked methods below.
        addressAdapter = new AddressAdapter(context, addressModelList, this);
        mRecyclerView.setAdapter(addressAdapter);

        getAddressList();
    }

    /**
     * Alternate loader that treats response code 200 as success and shows the server message for
     * any other code; it passes 1 as the first argument to HttpRequest.getAddressList.
     */
    private void requestAddressList() {
        HttpRequest.getAddressList(1, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String dataBody) {
                if (code == 200) {
                    addressModelList.clear();
                    if (!TextUtils.isEmpty(dataBody)) {
                        List<AddressModel> modelList = JSONObject.parseArray(dataBody, AddressModel.class);
                        addressModelList.addAll(modelList);
                        addressAdapter.notifyDataSetChanged();
                    }
                } else {
                    showShortToast(msg);
                }
                judgeList();
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                showShortToast("网络错误，请重试！");
                judgeList();
            }
        });
    }

    /**
     * Loads the addresses of the current user by user_id. Success here is response code 1, and the
     * list is cleared even when dataBody is empty, so an empty body ends with the no-data layout;
     * any other code keeps the old list and shows no message.
     */
    private void getAddressList() {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getAddressList(reqMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String dataBody) {
                if (code == 1) {
                    addressModelList.clear();
                    if (!TextUtils.isEmpty(dataBody)) {
                        // fastjson turns the JSON array text into AddressModel objects, which are
                        // appended after the clear above.
                        List<AddressModel> modelList = JSONObject.parseArray(dataBody, AddressModel.class);
                        addressModelList.addAll(modelList);
                        addressAdapter.notifyDataSetChanged();
                    }
                }
                // Runs on every outcome, so the empty-state layout always matches the list size
                // after a load attempt.
                judgeList();
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                showShortToast("网络错误，请重试！");
                judgeList();
            }
        });
    }

    /**
     * Shows the empty-state layout only when the list has zero items; INVISIBLE hides the other
     * view but keeps its layout space.
     */
    private void judgeList() {
        if (addressModelList != null && addressModelList.size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            lyNodata.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_add_address:
                isAdd = true;
                // A null model with mode 1 opens the form blank, in add mode.
                toActivity(AddressAddActivity.createIntent(context, null, 1), REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onItemRootViewClicked(int position) {
        // Outside the order flow a row tap has no effect.
        if (isFromOrder) {
            AddressModel curModel = addressModelList.get(position);
            Intent intent = new Intent();
            intent.putExtra(ADDRESS_MODEL, curModel);
            // The result code is REQUEST_CODE rather than RESULT_OK, so the calling screen must
            // test for that value.
            setResult(REQUEST_CODE, intent);
            finish();
        }
    }

    @Override
    public void onAddAddressClicked() {
        isAdd = true;
        toActivity(AddressAddActivity.createIntent(context, null, 1), REQUEST_CODE);
    }

    @Override
    public void onSetDefaultAddressClicked(int position) {
        // Sets defaulty to 0 on every item and then to 1 only at position, so exactly one row is
        // marked; for example, with three rows and position 1 the flags become 0, 1, 0. The UI
        // changes at once, before the server confirms.
        for (int i = 0; i < addressModelList.size(); i++) {
            AddressModel tempModel = addressModelList.get(i);
            tempModel.setDefaulty(0);
            if (i == position) {
                tempModel.setDefaulty(1);
            }
        }
        addressAdapter.notifyDataSetChanged();

        AddressModel curModel = addressModelList.get(position);
        // On success the server call reloads the whole list, replacing these local flags with the
        // server's values.
        modifyDefaultAddress(curModel);
    }

    @Override
    public void onDeleteAddressClicked(final int itemAdapterPosition) {
        // The server delete runs only if the user confirms this dialog.
        AlertDialog alertDialog = new AlertDialog(context, "提示", "是否确定删除该收货地址？"
                , true, 0, new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                if (isPositive) {
                    // Captured by position at confirm time, and used in the callback to compare
                    // ids after the response arrives.
                    final AddressModel addressModel = addressModelList.get(itemAdapterPosition);
                    Map<String, Object> reqMap = new HashMap<>();
                    reqMap.put("addId", addressModel.getAddId());
                    HttpRequest.deleteAddress(reqMap, new OnHttpResponseListener() {
                        @Override
                        public void onHttpSuccess(int requestCode, int code, String msg, String dataBody) {
                            if (code == 1) {
                                // Posts the success tip to the main thread, so it can be shown
                                // whichever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //弹出删除成功对话框
                                        TipDialog.show(me, "删除成功！", TipDialog.TYPE.SUCCESS)
                                                .setOnDismissListener(new OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                    }
                                                });
                                    }
                                });

                                // If the deleted address has the id stored as "orderAddressId" (0
                                // when none is stored), the shared "isAddressChanged" flag is set
                                // to true.
                                long orderAddressId = SharedPreferencesUtil.getInstance().getLong("orderAddressId", 0);
                                if (addressModel.getAddId() == orderAddressId) { //修改订单中的地址
                                    SharedPreferencesUtil.getInstance().putBoolean("isAddressChanged", true);
                                }

                                // Removes the item locally instead of reloading, by its id, since
                                // the list may have been reloaded while the delete was on its way.
                                addressModelList.removeIf(m -> m.getAddId() == addressModel.getAddId());
                                addressAdapter.notifyDataSetChanged();
                                judgeList();
                            } else {
                                showShortToast(msg);
                            }
                        }

                        @Override
                        public void onHttpError(int requestCode, Exception error) {
                            // A failed request leaves the list and the screen unchanged.
                            showShortToast("网络错误，请重试！");
                        }
                    });
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onEditAddressClicked(int position) {
        AddressModel curModel = addressModelList.get(position);
        // Records the edited row's position before the form opens.
        editIndex = position;

        isAdd = false;
        // Mode 2 together with the row's model makes the form prefill its fields and later call
        // the modify endpoint.
        toActivity(AddressAddActivity.createIntent(context, curModel, 2), REQUEST_CODE);
    }

    /**
     * Sends the address id and user id. On code 1 the list is reloaded; on any other result only a
     * toast appears, and the flags set in onSetDefaultAddressClicked stay as they are.
     */
    private void modifyDefaultAddress(final AddressModel addressModel) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("addId", addressModel.getAddId());
        reqMap.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.modifyDefaultAddress(reqMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String dataBody) {
                if (code == 1) {
                    getAddressList();
                } else {
                    showShortToast("修改地址失败");
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result code is REQUEST_CODE and the returned intent carries a
        // non-null AddressModel, which AddressAddActivity sends after a successful add or update;
        // leaving the form without a result gives null data and skips the reload.
        if (resultCode == REQUEST_CODE && data != null) {
            AddressModel curModel = (AddressModel) data.getSerializableExtra(AddressAddActivity.ADDRESS_MODEL);
            if (curModel != null) {
                getAddressList();
            }
        }
    }
}
