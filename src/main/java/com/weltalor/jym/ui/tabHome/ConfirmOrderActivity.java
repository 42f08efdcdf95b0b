/*
 * Drives an order-confirmation screen for the first entry of a cart list passed in the Intent.
 * onCreate picks cartQuickOrder or quickOrder by the mode extra. Both replies go through
 * handleQuickOrderData, which copies amount, beauty_mark, score_pay and score onto that entry and
 * only then runs initView, initData and initEvent, so the views exist only after a successful
 * reply. The delivery address is held in addressModel, with its id mirrored to SharedPreferences
 * under "orderAddressId"; onStart and onActivityResult replace it and rebuild the adapter. The
 * settle button checks address and real-name status, then calls createJinbeiOrder or createOrder,
 * and createOrder leads on to ConfirmPayActivity.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.AddressModel;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.ui.adapter.ConfirmOrderAdapter;
import com.weltalor.jym.ui.tabMine.AddressActivity;
import com.weltalor.jym.ui.tabMine.MyOrderActivity;
import com.weltalor.jym.ui.tabMine.RealNameActivity;
import com.weltalor.jym.util.ClickProxy;
import com.weltalor.jym.util.DataValidate;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.kongzue.dialog.v3.WaitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends MyBaseAvtivity implements ConfirmOrderAdapter.ClickListener, View.OnClickListener {
    /**
     * Assigned only in initView, which first runs after a quick-order reply, so code that calls
     * setAdapter on it depends on that reply having arrived.
     */
    RecyclerView mRecyclerView;
    private ConfirmOrderAdapter orderAdapter;
    private TextView tvGoSettlement, tvCount, tvPrice;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * destroying an older screen does not clear a newer one.
     */
    public static ConfirmOrderActivity instance;
    private List<GoodsModel> dataList;
    /**
     * Read from the "shoppingCarts" extra. Requests, prices and the type check use only index 0,
     * while initData sums num over every entry.
     */
    private List<ShoppingCartModel> shoppingCartModels;
    /**
     * Null means no usable address, and onClick then refuses to submit. It comes from the
     * quick-order "addr", an address-list refresh or AddressActivity's result.
     */
    private AddressModel addressModel = null;
    /**
     * Kept so each rebuilt adapter shows the typed remark. It is sent as "note" only when
     * non-empty.
     */
    private String mRemark = "";
    /**
     * 1 selects cartQuickOrder, requestCartCreateOrder and the cart broadcast; any other value
     * selects quickOrder and requestCreateOrder.
     */
    private int mode = 1;
    /**
     * Computed in createOrder and passed to ConfirmPayActivity once the order is created.
     */
    private double realPayment;
    /**
     * Only forwarded in the refreshCart broadcast after a mode-1 order is created.
     */
    private int index = -1;

    /**
     * Used as the request code when opening AddressActivity, and compared against the result code
     * in onActivityResult, so the picker must return this same value as its result code.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * isJinBeiExchange is set when the first entry's type is "08". isDeduction follows the
     * adapter's checkbox callback and is passed into each rebuilt adapter.
     */
    private boolean isJinBeiExchange = false, isDeduction;
    /**
     * Stays empty unless the quick-order reply contains it. Only the value "1" lets a type "08"
     * order reach createJinbeiOrder.
     */
    private String if_enough = "";

    /**
     * The list is cast to Serializable, so a List implementation that is not Serializable throws
     * ClassCastException here.
     */
    public static Intent createIntent(Context context, List<ShoppingCartModel> shoppingCarts, int mode, int index) {
        return new Intent(context, ConfirmOrderActivity.class)
                .putExtra("shoppingCarts", (Serializable) shoppingCarts)
                .putExtra("mode", mode)
                .putExtra("index", index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_confirm_order);

        // Clears both keys so that values left from an earlier screen are not used. onStart
        // reloads addresses only after something sets isAddressChanged to true again.
        SharedPreferencesUtil.getInstance().putLong("orderAddressId", 0);
        SharedPreferencesUtil.getInstance().putBoolean("isAddressChanged", false);

        intent = getIntent();
        if (intent != null) {
            shoppingCartModels = (List<ShoppingCartModel>) intent.getSerializableExtra("shoppingCarts");
            mode = intent.getIntExtra("mode", 1);
            index = intent.getIntExtra("index", -1);
            if (shoppingCartModels != null && shoppingCartModels.size() > 0) {
                if (shoppingCartModels.get(0).getType().equals("08")) {
                    isJinBeiExchange = true;
                }
            }
        }
        // Only one request starts here. The layout widgets are looked up later, once its reply is
        // handled.
        if (mode == 1) {
            cartQuickOrder();
        } else {
            quickOrder();
        }
    }

    /**
     * Shows a wait dialog, loads the address list, keeps the default address and saves its id,
     * then builds the views whether or not a list arrived.
     */
    private void getAddressList() {
        WaitDialog.show(context, "加载中...");
        getAddressList(new OnGetAddressListListener() {
            @Override
            public void getAddressList(List<AddressModel> datas) {
                WaitDialog.dismiss();
                if (datas != null) {
                    // The first entry with defaultStatus 1 wins. If no entry has it, the last
                    // entry is used: with three addresses and no default, the third is kept.
                    for (int i = 0; i < datas.size(); i++) {
                        AddressModel addressModel = datas.get(i);
                        if (addressModel.getDefaultStatus() == 1) {
                            ConfirmOrderActivity.this.addressModel = addressModel;
                            SharedPreferencesUtil.getInstance().putLong("orderAddressId", ConfirmOrderActivity.this.addressModel.getAddId());
                            break;
                        } else {
                            if (i == datas.size() - 1) {
                                ConfirmOrderActivity.this.addressModel = addressModel;
                                SharedPreferencesUtil.getInstance().putLong("orderAddressId", ConfirmOrderActivity.this.addressModel.getAddId());
                            }
                        }
                    }
                }
                initView();
                initData();
                initEvent();
            }
        });
    }

    /**
     * 看是不是能购买
     */
    private void cartQuickOrder() {
        // Only the first cart entry is sent, wrapped as a one-element JSON array string with fid
        // and dis set to 0.
        ShoppingCartModel shoppingCartModel = shoppingCartModels.get(0);
        if (shoppingCartModel != null) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
            Map<String, Object> cartsMap = new HashMap<>();
            cartsMap.put("fid", 0);
            cartsMap.put("dis", 0);
            cartsMap.put("cartId", shoppingCartModel.getCartId());
            List<Map<String, Object>> carts = new ArrayList<>();
            carts.add(cartsMap);
            String cartsStr = new Gson().toJson(carts);
            if (!TextUtils.isEmpty(cartsStr)) {
                dataMap.put("cartIds", cartsStr);
            }
            HttpRequest.cartQuickOrder(dataMap, new OnHttpResponseListener() {
                @Override
                public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                    handleQuickOrderData(resultData, shoppingCartModel);
                }

                @Override
                public void onHttpError(int requestCode, Exception e) {
                    // Any transport error shows a toast and closes the screen, because nothing can
                    // be shown without the quote.
                    showShortToast("购买出错，请重试！");
                    finish();
                }
            });
        }
    }

    /**
     * 看是不是能购买
     */
    private void quickOrder() {
        // The direct purchase sends product id, quantity and user id, without a cart id.
        Map<String, Object> dataMap = new HashMap<>();
        ShoppingCartModel shoppingCartModel = shoppingCartModels.get(0);
        dataMap.put("prod", shoppingCartModel.getProductId());
        dataMap.put("num", shoppingCartModel.getNum());
        dataMap.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.quickOrder(dataMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                handleQuickOrderData(resultData, shoppingCartModel);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("购买出错，请重试！");
                finish();
            }
        });
    }

    /**
     * An empty reply or a JSONException shows a toast and finishes. amount, beauty_mark, score_pay
     * and score are required; addr and if_enough are optional.
     */
    private void handleQuickOrderData(String resultData, ShoppingCartModel shoppingCartModel) {
        if (!TextUtils.isEmpty(resultData)) {
            try {
                JSONObject object = new JSONObject(resultData);
                if (object.has("addr")) {
                    addressModel = JSON.parseObject(object.getString("addr"), AddressModel.class);
                    if (addressModel != null) {
                        // Runs in the background and does not block the view setup below. It
                        // copies the server id of the address whose detailAddr text matches, and
                        // if several match, the last one's id is kept.
                        getAddressList(new OnGetAddressListListener() {
                            @Override
                            public void getAddressList(List<AddressModel> datas) {
                                if (datas != null && datas.size() > 0) {
                                    for (AddressModel model : datas) {
                                        if (TextUtils.equals(model.getDetailAddr(), addressModel.getDetailAddr())) {
                                            addressModel.setAddId(model.getAddId());
                                            SharedPreferencesUtil.getInstance().putLong("orderAddressId", addressModel.getAddId());
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                // getDouble and getString throw JSONException when the key is missing, which sends
                // control to the catch block.
                double amount = object.getDouble("amount");
                String beauty_mark = object.getString("beauty_mark");
                double score_pay = object.getDouble("score_pay");
                double score = object.getDouble("score");
                if (object.has("if_enough")) {
                    if_enough = object.getString("if_enough");
                }
                // shoppingCartModel is the list's first element, so these setters update the same
                // object that initData and createJinbeiOrder later read.
                shoppingCartModel.setBeauty_mark(beauty_mark);
                shoppingCartModel.setAmount(amount);
                shoppingCartModel.setScore_pay(score_pay);
                shoppingCartModel.setScore(score);

                // The views are built only at this point, so initData sees the values just stored.
                initView();
                initData();
                initEvent();
            } catch (JSONException e) {
                e.printStackTrace();
                showShortToast("购买出错，请重试！");
                finish();
            }
        } else {
            showShortToast("购买出错，请重试！");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The address list is reloaded only when the flag is set. The flag is not reset here, so
        // every later onStart reloads it again.
        boolean isAddressChanged = SharedPreferencesUtil.getInstance().getBoolean("isAddressChanged", false);
        if (isAddressChanged) {
            getAddressList(new OnGetAddressListListener() {
                @Override
                public void getAddressList(List<AddressModel> datas) {
                    // Keeps the current address only if its id is still in the list. With current
                    // id 5, a list with ids 3 and 5 keeps the refreshed 5, while ids 3 and 4 clear
                    // it to null. If no address was selected, it stays null.
                    if (addressModel != null) {
                        if (datas != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                AddressModel addressModel = datas.get(i);
                                if (addressModel.getAddId() == ConfirmOrderActivity.this.addressModel.getAddId()) {
                                    ConfirmOrderActivity.this.addressModel = addressModel;
                                    break;
                                } else {
                                    if (i == datas.size() - 1) {
                                        ConfirmOrderActivity.this.addressModel = null;
                                    }
                                }
                            }
                        } else {
                            ConfirmOrderActivity.this.addressModel = null;
                        }
                    }
                    // Rebuilding the adapter carries the current remark and deduction flag along
                    // with the changed address.
                    orderAdapter = new ConfirmOrderAdapter(context, addressModel, isJinBeiExchange, isDeduction, 0, mRemark, shoppingCartModels, ConfirmOrderActivity.this);
                    mRecyclerView.setAdapter(orderAdapter);
                }
            });
        }
    }

    /**
     * Result code 1 counts as success here, unlike the 0 used by the order calls. With code 1 and
     * empty data, the listener is not called at all.
     */
    private void getAddressList(OnGetAddressListListener listener) {
        Map<String, Object> formMap = new HashMap<>();
        formMap.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getAddressList(formMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                if (resultCode == 1) {
                    if (!TextUtils.isEmpty(resultData)) {
                        List<AddressModel> datas = com.alibaba.fastjson.JSONObject.parseArray(resultData, AddressModel.class);
                        if (listener != null) {
                            listener.getAddressList(datas);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.getAddressList(null);
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // Network failure still calls the listener with null, so callers must handle a
                // null list.
                showShortToast("网络错误，请重试！");
                if (listener != null) {
                    listener.getAddressList(null);
                }
            }
        });
    }

    /**
     * Must run before initData and initEvent, which use the widgets found here.
     */
    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();
        setTopbarTitle("确认订单");
        setActionBarWhite(true);
        ImageView ivBack = findView(R.id.iv_back);
        ivBack.setImageResource(R.drawable.icon_back);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        tvGoSettlement = findView(R.id.tv_go_settlement);
        tvCount = findView(R.id.tv_count);
        tvPrice = findView(R.id.tv_price);
    }

    @Override
    public void initData() {
        // Resets the deduction choice and shows an empty remark in the adapter.
        if (shoppingCartModels != null && shoppingCartModels.size() > 0) {
            isDeduction = false;
            ShoppingCartModel model = shoppingCartModels.get(0);
            orderAdapter = new ConfirmOrderAdapter(context, addressModel, isJinBeiExchange, isDeduction, 0, "", shoppingCartModels, this);
            mRecyclerView.setAdapter(orderAdapter);
            if (shoppingCartModels.size() > 0) {
                int goodsCount = 0;
                double totleAmount = 0;
                for (int i = 0; i < shoppingCartModels.size(); i++) {
                    ShoppingCartModel cartModel = shoppingCartModels.get(i);
                    goodsCount += cartModel.getNum();
                    // The total uses only the first entry's amount, plus beauty_mark when it is
                    // numeric and greater than zero. The count sums num over all entries. For
                    // example, amount 100, beauty_mark "20" and num 2 display "共2件," and ¥120.00.
                    if (i == 0) {
                        totleAmount = cartModel.getAmount();
                        if (!DataValidate.isNumeric(cartModel.getBeauty_mark())) {
                        } else {
                            double beautyPrice = Double.valueOf(cartModel.getBeauty_mark());
                            if (beautyPrice > 0) {
                                totleAmount = totleAmount + beautyPrice;
                            }
                        }
                    }
                }
                tvCount.setText(String.format("共%d件,", goodsCount));
                // Type "08" always shows a zero total, whatever amount was computed.
                if (model.getType().equals("08")) {
                    tvPrice.setText("合计：¥0.00");
                } else {
                    tvPrice.setText(String.format("合计：¥%.2f", totleAmount));
                }
            } else {
                tvCount.setText("共0件,");
                tvPrice.setText("合计：¥0.00");
            }
        }
    }

    @Override
    public void initEvent() {
        // Only the settle button is registered here. Its clicks reach onClick through ClickProxy.
        tvGoSettlement.setOnClickListener(new ClickProxy(this));
    }

    @Override
    public void onItemRootViewClicked(int position) {
        // Row 0 opens address selection. The pick comes back through onActivityResult.
        if (position == 0) {
            toActivity(AddressActivity.createIntent(context, true), REQUEST_CODE);
        }
    }

    @Override
    public void onGoodsImageClicked(int position) {

    }

    @Override
    public void onJinBeiDeductionClicked(boolean isChecked) {
        // Recreates the adapter instead of updating it, so the new flag and the remark are shown
        // together.
        isDeduction = isChecked;
        orderAdapter = new ConfirmOrderAdapter(context, addressModel, isJinBeiExchange, isChecked, 0, mRemark, shoppingCartModels, this);
        mRecyclerView.setAdapter(orderAdapter);
    }

    @Override
    public void onRemarkInput(String remark) {
        this.mRemark = remark;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.tv_go_settlement) {
            // The checks run in order: address, non-empty list, real-name status, then item type.
            // The first check that fails stops submission.
            if (addressModel == null) {
                showShortToast("请添加收货地址");
                return;
            }
            if (shoppingCartModels != null && shoppingCartModels.size() > 0) {
                // Users whose if_auth is not 1 get a dialog that can open RealNameActivity. No
                // order is sent in that case.
                if (DataManagerTwo.getInstance().getCurrentUser().getIf_auth() != 1) {
                    new AlertDialog(context, "提示", "还没有实名认证？", true, "去认证", 0, new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                toActivity(RealNameActivity.createIntent(context, 1, true));
                            }
                        }
                    }).show();
                } else {
                    if (shoppingCartModels.get(0).getType().equals("08")) {
                        if (!TextUtils.isEmpty(if_enough) && if_enough.equals("1")) {
                            createJinbeiOrder();
                        } else {
                            showShortToast("金贝不足无法兑换");
                        }
                    } else {
                        createOrder();
                    }
                }
            } else {
                showShortToast("提交订单商品出错");
            }
        }
    }

    /**
     * 金贝兑换
     */
    private void createJinbeiOrder() {
        // Sends the first entry's quantity and the amount, score_pay (as deduction) and score (as
        // pay_jinbei) that the quick-order reply stored.
        ShoppingCartModel model = shoppingCartModels.get(0);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("prod", model.getProductId());
        dataMap.put("order_source", 4);
        dataMap.put("num", model.getNum());
        dataMap.put("amount", model.getAmount());
        dataMap.put("deduction", model.getScore_pay());
        dataMap.put("pay_jinbei", model.getScore());
        dataMap.put("contactName", addressModel.getContactName());
        dataMap.put("contactMobile", addressModel.getContactMobile());
        // Province, city and region are joined with no separator.
        dataMap.put("contactAddr", addressModel.getProvince() + addressModel.getCity() + addressModel.getRegion());
        dataMap.put("detailAddr", addressModel.getDetailAddr());
        dataMap.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        if (!TextUtils.isEmpty(mRemark)) {
            dataMap.put("note", mRemark);
        }

        HttpRequest.jinbeiCreateOrder(dataMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                // Success is result code 0. It opens MyOrderActivity and broadcasts an order
                // refresh with status 1 and a user-info change, but does not finish this screen.
                if (resultCode == 0) {
                    showShortToast("提交订单成功");
                    startActivity(new Intent(context, MyOrderActivity.class));
                    Intent intent = new Intent();
                    intent.setAction("com.jinyoumian.jym.refreshOrder");
                    intent.putExtra("status", 1);
                    sendBroadcast(intent);
                    Intent intent3 = new Intent();
                    intent3.setAction("com.jinyoumian.jym.userInfoChanged");
                    sendBroadcast(intent3);
                } else {
                    showShortToast("提交订单失败");
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * coupon_id, amout and taxfee are sent as 0. realPayment is beauty_mark (when numeric and
     * greater than zero) plus price times num: price 50, num 2 and beauty_mark "20" give 120.
     */
    private void createOrder() {
        ShoppingCartModel model = shoppingCartModels.get(0);
        int fee = 0;
        int amout = 0;
        int taxfee = 0;
        realPayment = 0;
        if (!DataValidate.isNumeric(model.getBeauty_mark())) {
        } else {
            double beautyPrice = Double.valueOf(model.getBeauty_mark());
            if (beautyPrice > 0) {
                realPayment = realPayment + beautyPrice;
            }
        }
        realPayment = realPayment + model.getPrice() * model.getNum();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("amout", amout);
        dataMap.put("coupon_id", fee);
        dataMap.put("beauty_mark", model.getBeauty_mark());
        dataMap.put("taxfee", taxfee);
        dataMap.put("realPayment", realPayment);
        dataMap.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        dataMap.put("contactName", addressModel.getContactName());
        dataMap.put("contactMobile", addressModel.getContactMobile());
        dataMap.put("contactAddr", addressModel.getProvince() + addressModel.getCity() + addressModel.getRegion());
        dataMap.put("detailAddr", addressModel.getDetailAddr());
        dataMap.put("prods", model.getProductId());
        dataMap.put("nums", model.getNum());
        if (!TextUtils.isEmpty(mRemark)) {
            dataMap.put("note", mRemark);
        }
        // Both branches send the same map. mode only decides which wrapper below runs.
        if (mode == 1) {
            requestCartCreateOrder(dataMap);
        } else {
            requestCreateOrder(dataMap);
        }
    }

    /**
     * Posts through HttpRequest.createOrder and passes any server reply to
     * handleCreateOrderResultData.
     */
    private void requestCreateOrder(Map<String, Object> dataMap) {
        HttpRequest.createOrder(dataMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                handleCreateOrderResultData(resultCode, resultMsg, resultData);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * Posts through HttpRequest.createOrder, the same call used by requestCreateOrder.
     */
    private void requestCartCreateOrder(Map<String, Object> dataMap) {
        HttpRequest.createOrder(dataMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                handleCreateOrderResultData(resultCode, resultMsg, resultData);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * Needs result code 0 and an orderId in the reply. A JSONException is only printed, with no
     * toast. A non-zero code shows the server message.
     */
    private void handleCreateOrderResultData(int resultCode, String resultMsg, String resultData) {
        if (resultCode == 0) {
            if (!TextUtils.isEmpty(resultData)) {
                try {
                    JSONObject object = new JSONObject(resultData);
                    String orderId = object.getString("orderId");

                    if (mode == 1) {
                        // Lowers the int stored under "mode" by one, starting from 0 when the key
                        // is absent. A stored 3 becomes 2, and an absent key becomes -1.
                        int cartNum = SharedPreferencesUtil.getInstance().getInt("mode", 0) - 1;
                        SharedPreferencesUtil.getInstance().putInt("mode", cartNum);
                        Intent intent = new Intent();
                        intent.setAction("com.jinyoumian.jym.refreshCart");
                        intent.putExtra("index", index);
                        sendBroadcast(intent);
                    }

                    // Passes the realPayment that createOrder computed, not the total shown by
                    // initData.
                    toActivity(ConfirmPayActivity.createIntent(context, mode, null, orderId, realPayment));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showShortToast(resultMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is matched to REQUEST_CODE.
        if (resultCode == REQUEST_CODE) {
            if (data != null && data.getSerializableExtra(AddressActivity.ADDRESS_MODEL) != null) {
                addressModel = (AddressModel) data.getSerializableExtra(AddressActivity.ADDRESS_MODEL);
                if (addressModel != null) {
                    SharedPreferencesUtil.getInstance().putLong("orderAddressId", addressModel.getAddId());
                    // Saves the chosen id and rebuilds the adapter, keeping the remark and
                    // deduction flag.
                    orderAdapter = new ConfirmOrderAdapter(context, addressModel, isJinBeiExchange, isDeduction, 0, mRemark, shoppingCartModels, this);
                    mRecyclerView.setAdapter(orderAdapter);
                }
            }
        }
    }

    /**
     * Callback for getAddressList. It gets null on server failure or network error.
     */
    private interface OnGetAddressListListener {
        void getAddressList(List<AddressModel> datas);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
