/*
 * Shows a bottom sheet for one product taken from the launching intent, with its image, price,
 * stock, code, a quantity stepper and an optional area of specification tags. onCreate runs
 * initView, initData and initEvent in that order, because the later two use the views that
 * initView looks up. The confirm button takes one of two paths: in mode 1 it posts the product and
 * quantity to the cart endpoint, and in any other mode it builds a one-item order and opens
 * ConfirmOrderActivity. initAutoLL can lay specification tags out in wrapping rows, and clicks on
 * those tags toggle one selection, held in currentTv and selectSpModel.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.model.SkuStockModel;
import com.weltalor.jym.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseBottomWindow;

public class GoodsPopupActivity extends BaseBottomWindow implements View.OnClickListener{
    /**
     * Reference to the activity itself, for use inside anonymous classes where this means the
     * inner object.
     */
    public GoodsPopupActivity me = this;

    private String resultStr;//API请求结果字符串
    /**
     * The tag view currently drawn as selected; it is null until the first tag click.
     */
    private TextView currentTv =null;
    /**
     * 1 adds the item to the cart and any other value goes straight to order confirmation; 1 is
     * also used when the intent has no mode extra.
     */
    private  int mMode = 1;
    private GoodsModel goodsModel;

    /**
     * Each tag's integer tag indexes into this list, and its size decides in initData whether the
     * specification section is shown.
     */
    private List<SkuStockModel> skuStockModelList = new ArrayList<>();

    /**
     * initData reads the goods back with getSerializableExtra, so the model must be Serializable;
     * resultStr may be null or empty.
     */
    public static Intent createIntent(Context context,int mode, GoodsModel goodsModel,String resultStr) {
        return new Intent(context, GoodsPopupActivity.class)
                .putExtra("mode", mode)
                .putExtra("goods", goodsModel)
                .putExtra("resultStr", resultStr);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_popup);

        initView();
        initData();
        initEvent();
    }



    /**
     * Only caches view references; the matching fields are declared further down, next to the
     * click handler.
     */
    public void initView() {//必须调用
        super.initView();
        btn_close = findView(R.id.btn_close);
        btn_add = findView(R.id.btn_add);
        btn_reduce = findView(R.id.btn_reduce);
        tv_sure = findView(R.id.tv_sure);

        iv_goods = findView(R.id.iv_goods);
        tv_goods_price = findView(R.id.tv_goods_price);
        tv_goods_code = findView(R.id.tv_goods_code);
        tv_goods_stock = findView(R.id.tv_goods_stock);
        tv_count = findView(R.id.tv_count);
        tv_sp = findView(R.id.tv_sp);

        ly_specifications = findView(R.id.ly_specifications);
    }


    public void initData() {//必须调用
        super.initData();
        intent = getIntent();
        if (intent != null) {
            mMode = intent.getIntExtra("mode",1);
            // If the extra is missing, goodsModel stays null and setUI leaves every product view
            // unchanged.
            goodsModel = (GoodsModel) intent.getSerializableExtra("goods");
            setUI(null);
            resultStr = intent.getStringExtra("resultStr");
            if(!TextUtils.isEmpty(resultStr)){
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        // With no specification entries, both the heading and the tag container are set to GONE,
        // so the empty section takes no space.
        if(skuStockModelList.size()==0){
            tv_sp.setVisibility(View.GONE);
            ly_specifications.setVisibility(View.GONE);
        }else{
            tv_sp.setVisibility(View.VISIBLE);
            ly_specifications.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Labels and the TextViews built for them; when isspc is true, initAutoLL numbers tags after
     * the existing specificationDatas entries.
     */
    ArrayList<String> specificationDatas = new ArrayList<>();
    ArrayList<TextView> specificationTvs = new ArrayList<>();
    /**
     * Builds tags from specificationDatas into ly_specifications and numbers them from 0.
     */
    private void initSpecificationView() {
        initAutoLL(ly_specifications,specificationDatas,specificationTvs,false);
    }

    /**
     * 代码动态添加LinearLayout 实现换行动能
     */
    private void initAutoLL(LinearLayout ll_father, ArrayList<String> datas , ArrayList<TextView> tvArray , boolean isspc) {
        // Each row is a horizontal LinearLayout with a 10dp top margin; tags fill a row until the
        // next one would not fit. Example: 300px usable, an 8dp gap of 16px, and tags of 120, 120
        // and 100px. The first two leave 300-136-136=28px, the third does not fit, so the row is
        // closed and the third starts a new row with 184px left. An empty datas list still adds
        // one empty row.
        LinearLayout ll_child_node = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) dipToPx(10), 0, 0);
        ll_child_node.setLayoutParams(layoutParams);

        // The usable width is the full screen width minus 30dp; parentWidth holds what is left in
        // the current row.
        float screenWidth = (getScreenWidth()-dipToPx(30));
        float parentWidth = screenWidth;
        boolean rowClosed = false;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) dipToPx(8), 0, 0, 0);
        for (int i = 0; i < datas.size(); i++) {
            // A closed row is attached and replaced only when the next tag arrives, so no empty
            // trailing row is added.
            if (rowClosed) {
                rowClosed = false;
                ll_father.addView(ll_child_node);
                ll_child_node = new LinearLayout(this);
                ll_child_node.setLayoutParams(layoutParams);
            }

            // Inflating with a null parent drops any layout params from the XML root, and the
            // width comes from measure below.
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.textview,null);
            tv.setText(datas.get(i));
            if (isspc) {
                tv.setTag(specificationDatas.size()+i);
            } else {
                tv.setTag(i);
            }

            // An UNSPECIFIED spec on both axes makes getMeasuredWidth return the text's natural
            // width.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            tv.measure(w, h);

            // A tag wider than a whole row attaches the current row, even when it is empty, and
            // then sits alone in a new row. Such a tag is not added to tvArray.
            if (screenWidth < tv.getMeasuredWidth()) {
                // 控件宽度超过整行宽度：单独占一行
                ll_father.addView(ll_child_node);
                ll_child_node = new LinearLayout(this);
                ll_child_node.setLayoutParams(layoutParams);
                ll_child_node.addView(tv);
                rowClosed = true;
            } else {
                if (parentWidth < tv.getMeasuredWidth()) {
                    // 当前行剩余宽度小于控件宽度：换行
                    parentWidth = screenWidth;
                    // Decrementing i makes the next iteration retry the same label: it first
                    // attaches the full row, then inflates a new TextView into a fresh row.
                    i--;
                    rowClosed = true;
                    continue;
                }
                // Each placed tag uses its width plus the 8dp gap that later tags in the row carry
                // as a left margin.
                parentWidth -= tv.getMeasuredWidth() + dipToPx(8);
                // The first tag in a row keeps default params so that it has no left margin.
                if (ll_child_node.getChildCount() == 0) {
                    ll_child_node.addView(tv);
                } else {
                    tv.setLayoutParams(params);
                    ll_child_node.addView(tv);
                }
                tvArray.add(tv);
            }
        }
        // The last row is never attached inside the loop, so it is added here; removing it first
        // keeps addView from throwing if it already had this parent.
        ll_father.removeView(ll_child_node);
        ll_father.addView(ll_child_node);
    }

    public void initEvent() {//必须调用
        super.initEvent();
        btn_close.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_reduce.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        // Returning true consumes every touch on the root view, so the root's own onTouchEvent
        // never runs for those touches.
        this.vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * Empty; the mode-1 success path sets its own result code with setResult(int, Intent) before
     * finishing.
     */
    @Override protected void setResult() {
    }
    //商品详情数据
    Button btn_close;
    ImageButton btn_add,btn_reduce;
    ImageView iv_goods;
    TextView tv_sure,tv_goods_price,tv_goods_stock,tv_goods_code,tv_count,tv_sp;
    /**
     * Starts at 1; the reduce button never takes it below 1, and the add button increments it with
     * no cap.
     */
    private int count =1;
    LinearLayout ly_color,ly_specifications;
    /**
     * Can be null while currentTv is still set, after the same tag is clicked twice.
     */
    private SkuStockModel selectSpModel = null;//选中的规格类型
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close://关闭
                this.finish();
                break;
            case R.id.btn_add://增加数量
                count++;
                tv_count.setText(String.valueOf(count));
                break;
            case R.id.btn_reduce://减少数量
                if(count>1){
                    count--;
                }
                tv_count.setText(String.valueOf(count));
                break;
            case R.id.tv_sure://确定
                if(mMode==1){
                    Map<String,Object> map = new HashMap<>();
                    // getCurrentUser must be non-null here, or the click throws.
                    map.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
                    map.put("SCS", " ");
                    map.put("num", tv_count.getText().toString());
                    map.put("prod", goodsModel.getProd());
                    HttpRequest.addGoodsToCart(map, new OnHttpResponseListener() {
                        @Override
                        public void onHttpSuccess(int requestID, int resultCode, String resultMsg, String obj) {
                            if (resultCode == 1) {
                                showShortToast("已加入购物车");
                                Intent intent = new Intent();
                                // Returns result code 1000 to an activity that started this one
                                // for a result.
                                setResult(1000, intent);
                                finish();
                            }else{
                                showShortToast("加入购物车失败");
                            }
                        }

                        @Override
                        public void onHttpError(int requestID, Exception error) {
                            showShortToast("网络错误，请重试！");
                        }
                    });
                }else{
                    // Builds a single cart line from the goods and the displayed quantity without
                    // calling the server, then closes the popup after opening the confirmation
                    // screen.
                    ShoppingCartModel shoppingCartModel = new ShoppingCartModel();
                    shoppingCartModel.setProductId(goodsModel.getProd());
                    shoppingCartModel.setP_name(goodsModel.getGoods_name());
                    shoppingCartModel.setType(goodsModel.getType());
                    shoppingCartModel.setPhoto(goodsModel.getPhoto());
                    shoppingCartModel.setProductSn(goodsModel.getProductSn());
                    // Parses the text shown in tv_count; text that is not an integer throws
                    // NumberFormatException.
                    shoppingCartModel.setNum(Integer.valueOf(tv_count.getText().toString()));
                    shoppingCartModel.setPrice(goodsModel.getFormerprice());
                    shoppingCartModel.setBeauty_mark(goodsModel.getBeauty_mark());
                    List<ShoppingCartModel> list = new ArrayList<>();
                    list.add(shoppingCartModel);
                    toActivity(ConfirmOrderActivity.createIntent(context,list, 2, -1));
                    finish();
                }
                break;
            default:
                // Any other clicked view is treated as a specification tag whose tag holds its
                // index into skuStockModelList. It is styled as selected before the checks below
                // run.
                int index = (int) v.getTag();
                TextView view = (TextView) v;
                view.setBackgroundResource(R.drawable.round_coner_seventeen_select);
                view.setTextColor(Color.parseColor("#5545E9"));

                // Clicking a different tag moves the highlight to it. Clicking the highlighted tag
                // while it is selected clears selectSpModel and restyles it as unselected;
                // clicking it again reselects it and keeps the selected style.
                if(currentTv ==null){
                    currentTv = view;
                    selectSpModel = skuStockModelList.get(index);
                }else{
                    if(index!=(int)currentTv.getTag()){
                        currentTv.setBackgroundResource(R.drawable.round_coner_seventeen);
                        currentTv.setTextColor(Color.parseColor("#333333"));
                        currentTv =view;
                        selectSpModel = skuStockModelList.get(index);
                    }else{
                        if(selectSpModel!=null){
                            selectSpModel = null;
                            view.setBackgroundResource(R.drawable.round_coner_seventeen);
                            view.setTextColor(Color.parseColor("#333333"));
                        }else{
                            selectSpModel = skuStockModelList.get(index);
                        }
                    }
                }
                setUI(selectSpModel);
                break;
        }
    }


    /**
     * A plain key/value pair; as a non-static inner class, each instance holds a reference to the
     * enclosing activity.
     */
    public class SpModel{
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Fills the views only from goodsModel; an empty photo path skips the image load, and the
     * image path is appended to a fixed image host.
     */
    private void setUI(SkuStockModel model){
        if(goodsModel!=null){
            if(!TextUtils.isEmpty(goodsModel.getPhoto())){
                String url = "https://img.shop.example/" + goodsModel.getPhoto();
                Glide.with(context).load(url).into(iv_goods);
            }
            // The %.2f format needs a floating-point price and %d needs integral stock and code,
            // or String.format throws IllegalFormatConversionException.
            tv_goods_price.setText(String.format("¥%.2f", goodsModel.getFormerprice()));
            tv_goods_stock.setText(String.format("库存%d件",goodsModel.getStock()));
            tv_goods_code.setText(String.format("商品编码%d", goodsModel.getProd()));
        }
    }

    /**
     * dp 转换为像素
     */
    private float dipToPx(int dp) {
        // Scales by the display density; for example, 10dp at density 2.0 gives 20px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                displayMetrics);
    }

    /**
     * 获取屏幕宽度
     */
    private float getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // widthPixels reflects the current orientation, so rows laid out in landscape use the
        // wider value.
        return dm.widthPixels;
    }

}
