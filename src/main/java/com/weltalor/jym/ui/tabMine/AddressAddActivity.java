/*
 * Form screen for creating or editing one delivery address. createIntent carries a mode (1 add, 2
 * edit) and, optionally, an AddressModel; initData prefills the fields from that model and chooses
 * the title. Text watchers and the region picker write input into mAddressModel as it changes. The
 * submit button checks the visible fields and then sends the model to either the add or the modify
 * endpoint. On success the screen returns the model under result code AddressActivity.REQUEST_CODE
 * and closes.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.AddressModel;
import com.weltalor.jym.util.CitySelectPicker;
import com.weltalor.jym.util.ClickProxy;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class AddressAddActivity extends MyBaseAvtivity implements View.OnClickListener {

    /**
     * AddressActivity reads the returned model under this same key.
     */
    public static String ADDRESS_MODEL = "AddressModel";
    private EditText et_name;
    private EditText et_phone;
    /**
     * Shows the chosen province, city and region as one string; submit checks this text, not the
     * model's three fields.
     */
    private EditText et_province;
    private Button btn_province;
    private EditText et_address;
    private String mProvince;
    private String mCity;
    private String mArea;
    private LinearLayout ly_set_default;
    private ImageView iv_default;
    private TextView tv_add_address;
    /**
     * Holds every value that is submitted. It starts empty for a new address and is replaced by
     * the passed model when editing, so the watchers and the picker change that object.
     */
    private AddressModel mAddressModel = new AddressModel();
    private boolean isUpdate = false;
    /**
     * Chooses the title and the endpoint: 1 adds, any other value updates.
     */
    private int mMode = 1;//1新增  2修改

    /**
     * The model extra is added only when non-null, so the add flow sends just the mode.
     */
    public static Intent createIntent(Context context, AddressModel addressModel, int mode) {
        Intent intent = new Intent(context, AddressAddActivity.class).putExtra("mode", mode);
        if (addressModel != null) {
            intent.putExtra(ADDRESS_MODEL, addressModel);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();//设置高度
        setActionBarWhite(false);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);
        et_name = findView(R.id.et_name);
        et_phone = findView(R.id.et_phone);
        et_province = findView(R.id.et_province);
        btn_province = findView(R.id.btn_province);
        et_address = findView(R.id.et_address);
        ly_set_default = findView(R.id.ly_set_default);
        iv_default = findView(R.id.iv_default);
        tv_add_address = findView(R.id.tv_add_address);
    }

    @Override
    public void initData() {
        intent = getIntent();
        if (intent != null) {
            AddressModel addressModel = (AddressModel) intent.getSerializableExtra(ADDRESS_MODEL);
            if (addressModel != null) {
                mAddressModel = addressModel;
                et_name.setText(addressModel.getContactName());
                et_phone.setText(mAddressModel.getContactMobile());
                // Joins the three parts with single spaces; for example province A, city B and
                // region C show as "A B C".
                et_province.setText(String.format("%s %s %s", mAddressModel.getProvince(), mAddressModel.getCity(), mAddressModel.getRegion()));
                et_address.setText(mAddressModel.getDetailAddr());
                // Shows the selected check icon only when defaulty is 1.
                iv_default.setImageResource(mAddressModel.getDefaulty() == 1 ? R.drawable.icon_gouxuan_select : R.drawable.icon_gouxuan);
            }
            // Falls back to 1 when the extra is missing, which means the add title and the add
            // endpoint.
            mMode = intent.getIntExtra("mode", 1);
        }

        if (mMode == 1) {
            setTopbarTitle("添加地址");
        } else {
            setTopbarTitle("修改地址");
        }
    }

    @Override
    public void initEvent() {
        // The picker button and the submit button are wrapped in ClickProxy built around this
        // activity, while the default toggle registers this activity directly.
        btn_province.setOnClickListener(new ClickProxy(this));
        ly_set_default.setOnClickListener(this);
        tv_add_address.setOnClickListener(new ClickProxy(this));

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is copied into the model. For example, typing "Li" and then
                // deleting both characters leaves contactName as "L", because the final empty text
                // is skipped. Submit still refuses, since validation reads the EditText.
                if (!TextUtils.isEmpty(s)) {
                    mAddressModel.setContactName(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the name field: clearing the phone field keeps the last non-empty
                // value in the model.
                if (!TextUtils.isEmpty(s)) {
                    mAddressModel.setContactMobile(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule again for the detailed address text.
                if (!TextUtils.isEmpty(s)) {
                    mAddressModel.setDetailAddr(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Hides the keyboard for the window of each of the three text fields before the region
        // picker opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(et_address.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_province:
                hideKeyboard();
                CitySelectPicker pop = new CitySelectPicker();
                // The picker callback writes the three selected parts into the model; the picker
                // is shown against et_province.
                pop.setListener((province, city, area) -> {
                    mAddressModel.setProvince(province);
                    mAddressModel.setCity(city);
                    mAddressModel.setRegion(area);
                });
                pop.show(this, et_province);
                break;
            case R.id.ly_set_default:
                // Flips between the two states: 1 becomes 0, and 0 becomes 1.
                mAddressModel.setDefaulty(mAddressModel.getDefaulty() == 0 ? 1 : 0);

                iv_default.setImageResource(mAddressModel.getDefaulty() == 1 ? R.drawable.icon_gouxuan_select : R.drawable.icon_gouxuan);
                break;
            case R.id.tv_add_address:
                // Checks run in order and stop at the first empty field, showing only that field's
                // message.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    showShortToast("请输入收货人姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    showShortToast("请输入收货人手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_province.getText().toString())) {
                    showShortToast("请选择省份、城市、地区");
                    return;
                }
                if (TextUtils.isEmpty(et_address.getText().toString())) {
                    showShortToast("请输入详细地址");
                    return;
                }

                // The same mAddressModel is sent in both modes; only the endpoint and the presence
                // of addId differ.
                if (mMode == 1) {
                    requestAddAddress(mAddressModel);
                } else {
                    requestUpdateAddress(mAddressModel);
                }
                break;
        }
    }

    /**
     * Builds the request from the model plus the current user's id; unlike the update request, it
     * includes no addId.
     */
    private void requestAddAddress(final AddressModel addressModel) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        reqMap.put("contactName", addressModel.getContactName());
        reqMap.put("contactMobile", addressModel.getContactMobile());
        reqMap.put("province", addressModel.getProvince());
        reqMap.put("city", addressModel.getCity());
        reqMap.put("region", addressModel.getRegion());
        reqMap.put("detailAddr", addressModel.getDetailAddr());
        reqMap.put("defaulty", addressModel.getDefaulty());

        HttpRequest.addAddress(reqMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String dataBody) {
                if (code == 1) {
                    Intent intent = new Intent();
                    // mAddressModel is the same object as addressModel here; a non-null model is
                    // what makes AddressActivity reload.
                    intent.putExtra(ADDRESS_MODEL, mAddressModel);
                    // Uses AddressActivity.REQUEST_CODE as the result code, which
                    // AddressActivity.onActivityResult checks before reloading.
                    setResult(AddressActivity.REQUEST_CODE, intent);
                    finish();
                } else {
                    showShortToast("新建地址失败");
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    private void requestUpdateAddress(final AddressModel addressModel) {
        Map<String, Object> reqMap = new HashMap<>();
        // The addId tells the modify endpoint which stored record to change.
        reqMap.put("addId", addressModel.getAddId());
        reqMap.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        reqMap.put("contactName", addressModel.getContactName());
        reqMap.put("contactMobile", addressModel.getContactMobile());
        reqMap.put("province", addressModel.getProvince());
        reqMap.put("city", addressModel.getCity());
        reqMap.put("region", addressModel.getRegion());
        reqMap.put("detailAddr", addressModel.getDetailAddr());
        reqMap.put("defaulty", addressModel.getDefaulty());

        HttpRequest.modifyAddress(reqMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String dataBody) {
                if (code == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(ADDRESS_MODEL, mAddressModel);
                    setResult(AddressActivity.REQUEST_CODE, intent);
                    finish();

                    // Still runs after finish(), which does not return from this method; if the
                    // edited address has the id stored as "orderAddressId", the "isAddressChanged"
                    // flag is set.
                    long orderAddressId = SharedPreferencesUtil.getInstance().getLong("orderAddressId", 0);
                    if (addressModel.getAddId() == orderAddressId) { //修改订单中的地址
                        SharedPreferencesUtil.getInstance().putBoolean("isAddressChanged", true);
                    }
                } else {
                    showShortToast("修改地址失败");
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                // On failure the form stays open with its values, so the user can submit again.
                showShortToast("网络错误，请重试！");
            }
        });
    }

}
