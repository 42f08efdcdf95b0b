/*
 * Builds a three-row return form for one order: row 0 shows a goods item, row 1 the return type
 * and reason pickers, and row 2 the refund amount with a remark box. getItemViewType maps each
 * position to a view-type constant, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder fills it by checking the holder's class. Picks and typing are not stored
 * here: taps and remark edits go out through ClickListener. The type, reason and remark shown are
 * the constructor values, which nothing in this class changes afterwards.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class ReturnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder, so the
     * three values must stay distinct.
     */
    private final int GOODS_VIEW = 1;
    private final int RETURN_TYPE = 2;
    private final int RETURN_PAY = 3;


    private Context context;

    /**
     * Starts empty and is replaced only by a non-empty goods list, so the bind's size check never
     * meets null.
     */
    private List<OrderModel.Goods> list = new ArrayList<>();

    /**
     * Its status and paymentType decide what rows 1 and 2 show on each bind.
     */
    public OrderModel orderModel;

    /**
     * A null or empty type or reason is shown as the placeholder 请选择.
     */
    private String returnType;
    private String returnReason;
    private String remark;

    /**
     * Must be non-null, because the click lambdas and the remark watcher call it without a check.
     */
    public ClickListener clickListener;

    public ReturnAdapter(Context context, OrderModel orderModel, String returnType,
                         String returnReason, String remark, ClickListener clickListener) {
        this.context = context;
        this.orderModel = orderModel;

        this.returnType = returnType;
        this.returnReason = returnReason;
        this.remark = remark;

        // orderModel must be non-null here, since getList2 is called on it unguarded.
        if (orderModel.getList2() != null && orderModel.getList2().size() > 0) {
            this.list = orderModel.getList2();
        }
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for an unknown viewType, which getItemViewType never returns.
        RecyclerView.ViewHolder view = null;

        switch (viewType) {
            case GOODS_VIEW:
                view = new GoodsViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.order_view, parent, false));
                break;
            case RETURN_TYPE:
                view = new ReturnTypeViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.return_type_view, parent, false));
                break;
            case RETURN_PAY:
                view = new RemarkViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.return_goods_remark_view, parent, false));
                break;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;

            OrderModel.Goods goods = null;

            // Only position 0 reaches this branch, so only the first goods item is ever shown;
            // with an empty list the row keeps its layout defaults.
            if (list.size() > 0) {
                goods = list.get(position);
            }

            if (goods != null) {
                //商品名称
                goodsViewHolder.tv_goods_name.setText(goods.getProductName());
                //商品价格
                goodsViewHolder.tv_goods_price.setText("¥" + goods.getPrice());
                //商品数量
                goodsViewHolder.tv_goods_count.setText("x" + goods.getNum());

                // The stored image path is relative and is appended to the image host URL before
                // Glide loads it.
                if (!TextUtils.isEmpty(goods.getHeadImg())) {
                    String url = "https://img.mall.example/" + goods.getHeadImg();
                    Glide.with(context).load(url).into(goodsViewHolder.iv_goods);
                }
            }

        } else if (holder instanceof ReturnTypeViewHolder) {
            ReturnTypeViewHolder returnTypeViewHolder = (ReturnTypeViewHolder) holder;

            // Status 1 hides the arrow and the selectable type text, shows the fixed type label
            // and sets no click handler on rl_type; any other status shows the chosen type or
            // placeholder and opens the type picker on tap.
            if (orderModel.getStatus() == 1) {
                returnTypeViewHolder.iv_arrow.setVisibility(View.INVISIBLE);
                returnTypeViewHolder.tv_return_type_two.setVisibility(View.INVISIBLE);
                returnTypeViewHolder.tv_return_type.setVisibility(View.VISIBLE);
            } else {
                returnTypeViewHolder.tv_return_type_two.setText(
                        TextUtils.isEmpty(returnType) ? "请选择" : returnType);
                returnTypeViewHolder.rl_type.setOnClickListener(view -> {
                    clickListener.onReturnTypeClicked();
                });
            }

            // The reason row is selectable for every status.
            returnTypeViewHolder.tv_return_reason.setText(
                    TextUtils.isEmpty(returnReason) ? "请选择" : returnReason);
            returnTypeViewHolder.rl_reason.setOnClickListener(view -> {
                clickListener.onReturnReasonClicked();
            });

        } else {
            // Any holder that is not a goods or type holder is a RemarkViewHolder, because
            // position 2 is the only remaining type.
            RemarkViewHolder remarkViewHolder = (RemarkViewHolder) holder;

            // Only one of the two amount views is written: payment type 4 puts pay_jinbei with two
            // decimals into tv_return_jb, and other types put the real payment into tv_return, so
            // 12.5 becomes ¥12.50.
            if (orderModel.getPaymentType() == 4) {
                remarkViewHolder.tv_return_jb.setText(String.format("%.2f", orderModel.getPay_jinbei()));
            } else {
                remarkViewHolder.tv_return.setText(String.format("¥%.2f", orderModel.getRealPayment()));
            }

            // setText runs before the watcher below is added, so this first fill does not echo
            // back through onRemarkInput; a rebind's fill reports the same remark once.
            remarkViewHolder.ev_remark.setText(TextUtils.isEmpty(remark) ? "" : remark);
            // One watcher a field: a rebound row keeps the one it has, so each keystroke is
            // reported once.
            if (remarkViewHolder.ev_remark.getTag() == null) {
                // The Boolean tag is the marker that this EditText already carries the watcher.
                remarkViewHolder.ev_remark.setTag(Boolean.TRUE);
                remarkViewHolder.ev_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Sends the whole current text, not just the changed span, so typing "ab"
                        // reports "a" and then "ab".
                        clickListener.onRemarkInput(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 get the goods and type rows, and any other position (here only 2) gets
        // the remark row.
        if (position == 0)
            return GOODS_VIEW;
        else if (position == 1)
            return RETURN_TYPE;
        else
            return RETURN_PAY;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public ImageView iv_goods;

        public TextView tv_goods_name, tv_goods_model, tv_goods_price, tv_goods_count;

        public View view_line;


        public GoodsViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            iv_goods = itemView.findViewById(R.id.iv_goods);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_model = itemView.findViewById(R.id.tv_goods_model);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_goods_count = itemView.findViewById(R.id.tv_goods_count);
            view_line = itemView.findViewById(R.id.view_line);
            // The divider is shown in this row whatever the layout sets.
            view_line.setVisibility(View.VISIBLE);
        }
    }

    class ReturnTypeViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public RelativeLayout rl_type, rl_reason;

        public TextView tv_return_type, tv_return_type_two, tv_return_reason;

        public ImageView iv_arrow;

        public ReturnTypeViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            rl_type = itemView.findViewById(R.id.rl_type);
            rl_reason = itemView.findViewById(R.id.rl_reason);
            // tv_type is the fixed label used for status 1, and tv_type_two shows the picked or
            // placeholder type.
            tv_return_type = itemView.findViewById(R.id.tv_type);
            tv_return_type_two = itemView.findViewById(R.id.tv_type_two);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            tv_return_reason = itemView.findViewById(R.id.tv_reason);
        }
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public TextView tv_return, tv_return_jb;

        public EditText ev_remark;

        public RemarkViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            tv_return = itemView.findViewById(R.id.tv_return);
            tv_return_jb = itemView.findViewById(R.id.tv_return_jb);
            ev_remark = itemView.findViewById(R.id.ev_remark);
        }
    }


    /**
     * onReturnTypeClicked fires only for orders whose status is not 1, onReturnReasonClicked fires
     * on any tap of the reason row, and onRemarkInput receives the full remark after every change.
     */
    public interface ClickListener {

        void onReturnTypeClicked();

        void onReturnReasonClicked();

        void onRemarkInput(String remark);
    }

}
