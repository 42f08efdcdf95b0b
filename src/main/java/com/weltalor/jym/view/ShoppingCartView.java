/*
 * Shows one shopping cart entry and handles its controls. createView caches the row's views and
 * sends clicks on the goods image, select button and plus and minus buttons to onClick. Toggling
 * selection changes only the model. Quantity changes go through setGoodsQuantity, which asks the
 * server to update the cart and applies the new count only after it succeeds. bindView redraws the
 * whole row from the model.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import zuo.biao.library.base.BaseView;

public class ShoppingCartView extends BaseView<ShoppingCartModel> implements View.OnClickListener {

    private static final String TAG = "ShoppingCartView";

    public TextView tv_title;
    public TextView tv_sp;
    public ImageButton btn_select;
    public ImageView iv_select;
    public ImageView iv_goods;
    public TextView tv_cover;
    public TextView tv_price;
    public TextView tv_count;
    public ImageButton btn_add;
    public ImageButton btn_reduce;

    /**
     * Must be set before the row is used, because a select click, and a successful quantity change
     * on a selected item, call it without a null check.
     */
    public OnCartDataChangeListener onCartDataChangeListener;

    public void setOnCartDataChangeListener(OnCartDataChangeListener onCartDataChangeListener) {
        this.onCartDataChangeListener = onCartDataChangeListener;
    }

    public ShoppingCartView(Activity context, ViewGroup parent) {
        super(context, R.layout.view_shopping_cart, parent);
    }

    @Override
    public View createView() {
        tv_title = findView(R.id.tv_title);
        tv_sp = findView(R.id.tv_sp);
        btn_select = findView(R.id.btn_select);
        iv_select = findView(R.id.iv_select);
        iv_goods = findView(R.id.iv_goods);
        tv_cover = findView(R.id.tv_cover);
        tv_price = findView(R.id.tv_price);
        tv_count = findView(R.id.tv_count);
        btn_add = findView(R.id.btn_add);
        btn_reduce = findView(R.id.btn_reduce);

        iv_goods.setOnClickListener(this::onClick);
        btn_select.setOnClickListener(this::onClick);
        btn_add.setOnClickListener(this::onClick);
        btn_reduce.setOnClickListener(this::onClick);

        return super.createView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select:
                // Selection is local only: no request is sent, and the listener gets the model and
                // this row's position right after the row is redrawn.
                data.setSelect(!data.isSelect());
                bindView(data);
                onCartDataChangeListener.OnCartDataChanged(data, position);
                break;
            case R.id.btn_add:
                setGoodsQuantity(data.getNum() + 1);
                break;
            case R.id.btn_reduce:
                // The minus button does nothing at a quantity of 1, so no request asks for fewer
                // than one item; the plus button has no upper bound.
                if (data.getNum() > 1) {
                    setGoodsQuantity(data.getNum() - 1);
                }
                break;
        }
    }

    /**
     * The quantity is sent first and stored and shown only after the server replies with result
     * code 1, on the item and position it was sent for, even if this row shows another item by then.
     */
    private void setGoodsQuantity(int quantity) {
        // data and position are copied here because the callback runs later, when this view may
        // already hold another entry.
        final ShoppingCartModel item = data;
        final int itemPosition = position;
        Map<String, Object> params = new HashMap<>();
        // The request carries the user, the cart entry, the update action and the new absolute
        // quantity, not a difference.
        params.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        params.put("cartId", data.getCartId());
        params.put("type", "update");
        params.put("num", quantity);

        HttpRequest.manageCartList(params, new OnHttpResponseListener() {

            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultDesc) {

                // Any other result code is ignored silently: the model keeps its old count and no
                // message is shown.
                if (resultCode == 1) {

                    item.setNum(quantity);
                    // Only selected entries are reported, so a quantity change on an unselected
                    // entry reaches no listener.
                    if (item.isSelect()) {
                        onCartDataChangeListener.OnCartDataChanged(item, itemPosition);
                    }
                    // Rebinding only when this view still holds the same object stops the reply
                    // from drawing one entry's count over another's.
                    if (data == item) {
                        bindView(data);
                    }

                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                // A failed request shows a short toast and leaves the model and the display
                // unchanged.
                showShortToast("修改商品数量失败");
            }
        });

    }


    @Override
    public void bindView(ShoppingCartModel data) {
        super.bindView(data);

        // Without a photo the old image is cleared, so a recycled row shows no other item's picture.
        if (!TextUtils.isEmpty(data.getPhoto())) {
            String url = "https://img.shop.example/" + data.getPhoto();
            Glide.with(context).load(url).into(iv_goods);
        } else {
            Glide.with(context).clear(iv_goods);
        }

        tv_title.setText(data.getP_name());
        if (data.isSelect()) {
            iv_select.setImageResource(R.drawable.icon_gouxuan_select);
        } else {
            iv_select.setImageResource(R.drawable.icon_gouxuan);
        }
        tv_count.setText(String.valueOf(data.getNum()));
        // The price is shown with two decimals, so 12.5 becomes ¥12.50.
        tv_price.setText(String.format("¥%.2f", getPrice(data)));

        // Each branch sets every toggled view and the title colour both ways, so a reused row
        // never keeps the previous entry's state.
        if (!isBuyEnable(data)) {
            iv_select.setVisibility(View.INVISIBLE);
            btn_select.setVisibility(View.INVISIBLE);
            tv_cover.setVisibility(View.VISIBLE);
            btn_add.setVisibility(View.INVISIBLE);
            btn_reduce.setVisibility(View.INVISIBLE);
            tv_count.setVisibility(View.INVISIBLE);

            // In this branch a fixed label replaces the formatted price set above.
            tv_price.setText("已下架");
            tv_title.setTextColor(Color.parseColor("#999999"));
        } else {
            iv_select.setVisibility(View.VISIBLE);
            btn_select.setVisibility(View.VISIBLE);
            tv_cover.setVisibility(View.INVISIBLE);
            btn_add.setVisibility(View.VISIBLE);
            btn_reduce.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);

            tv_title.setTextColor(Color.parseColor("#000000"));
        }

    }


    private double getPrice(ShoppingCartModel data) {
        return data.getPrice();
    }

    private boolean isBuyEnable(ShoppingCartModel data) {
        return true;
    }

    /**
     * Implemented by the list owner to hear about selection and quantity changes; position is the
     * row's position when the change began.
     */
    public interface OnCartDataChangeListener {

        void OnCartDataChanged(ShoppingCartModel data, int position);
    }

}
