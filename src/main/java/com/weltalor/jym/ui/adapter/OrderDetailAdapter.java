/*
 * Builds the order detail screen as one RecyclerView list: an address and status row first, then
 * one row per ordered good, then a totals row, then an optional remark row and an optional
 * shipping row. The constructor reads the order once to fix the status, whether the remark and
 * shipping rows exist, and the goods list. getItemCount and getItemViewType both derive the row
 * layout from those same values, so they must change together. onBindViewHolder fills each row
 * from the order and sends image taps and copy taps back to the caller through ClickListener.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.model.AddressModel;
import com.weltalor.jym.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Binding reads contact, price and id fields from this object at bind time, but the status,
     * the remark and shipping flags and the goods list are taken from it only in the constructor;
     * assigning another order here does not update them.
     */
    public OrderModel orderModel;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each must
     * stay distinct.
     */
    private final int ADDRESS_VIEW = 1;
    private final int GOODS_VIEW = 2;
    private final int ALL_INFO_VIEW = 3;
    private final int REMARK_VIEW = 4;
    private final int LOGISTIC_VIEW = 5;
    public ClickListener clickListener;
    /**
     * Status copied from the order; picks the icon and the two texts of the top row.
     */
    private int orderState;
    /**
     * True when the order has a non-empty note, which adds the remark row.
     */
    private boolean isRemark;
    private AddressModel addressModel = new AddressModel();

    /**
     * True only for status 2 or 3, which adds the shipping row as the last row.
     */
    private boolean isLogistic;
    /**
     * Starts empty and is replaced by the order's own list only when that list has at least one
     * entry.
     */
    private List<OrderModel.Goods> list = new ArrayList<>();

    public OrderDetailAdapter(Context context, OrderModel orderModel, ClickListener clickListener) {
        this.context = context;
        this.orderModel = orderModel;
        orderState = orderModel.getStatus();
        isRemark = !TextUtils.isEmpty(orderModel.getNote());
        isLogistic = orderModel.getStatus() == 2 || orderModel.getStatus() == 3;
        // The null and size check keeps list from ever becoming null, so the size() calls in the
        // other methods never see null.
        if (orderModel.getList2() != null && orderModel.getList2().size() > 0) {
            list = orderModel.getList2();
        }


        this.clickListener = clickListener;
    }

    /**
     * Goods take max(1, list.size()) rows starting at position 1, so an empty list still reserves
     * one goods row. Example with 3 goods, a note and status 2: 0 address, 1 to 3 goods, 4 totals,
     * 5 remark, 6 shipping. Without the note, position 5 falls through to the shipping type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ADDRESS_VIEW;
        } else if (position < 1 + (list.size() == 0 ? 1 : list.size())) {
            return GOODS_VIEW;
        } else if (position == 1 + (list.size() == 0 ? 1 : list.size())) {
            return ALL_INFO_VIEW;
        } else if (isRemark && position == (list.size() == 0 ? 1 : list.size()) + 2) {
            return REMARK_VIEW;
        } else {
            return LOGISTIC_VIEW;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout without attaching it to parent, since RecyclerView
        // attaches the returned view itself.
        switch (viewType) {
            case ADDRESS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_detail_address, parent, false);
                return new AddressViewHolder(view);
            }
            case GOODS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_view, parent, false);
                return new GoodsViewHolder(view);
            }
            case ALL_INFO_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_detail_all_info, parent, false);
                return new AllInfoViewHolder(view);
            }
            case REMARK_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_order_remark_view, parent, false);
                return new RemarkViewHolder(view);
            }
            case LOGISTIC_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_detail_logistics, parent, false);
                return new LogisticViewHolder(view);
            }
            // Only reached for a type getItemViewType never returns.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row gets a listener that does nothing; setting it also marks the row clickable.
        holder.itemView.setOnClickListener(v -> {
        });
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder viewHolder = (AddressViewHolder) holder;
            // Status picks the icon and both texts; default covers status 5 and any value outside
            // 0 to 9, since Java matches default only when no case label matches, wherever it is
            // written.
            switch (orderState) {
                case 0:
                    //待付款
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_dafukuan);
                    viewHolder.tv_state.setText("待付款");
                    viewHolder.tv_content.setText("您的订单已提交，请在30分钟内完成支付，超时订单自动取消");
                    break;
                case 1:
                    //待发货
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_dafahuo);
                    viewHolder.tv_state.setText("待发货");
                    viewHolder.tv_content.setText("您的订单已成功付款，请耐心等待商家发货");
                    break;
                case 2:
                    //待收货
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_daishouhuo_white);
                    viewHolder.tv_state.setText("待收货");
                    viewHolder.tv_content.setText("您的订单已发货，请耐心等待");
                    break;
                case 3:
                    //完成
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_chenggong);
                    viewHolder.tv_state.setText("交易成功");
                    viewHolder.tv_content.setText("快去把好物分享给你的小伙伴吧！");
                    break;
                case 4:
                    //交易关闭
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_close_order);
                    viewHolder.tv_state.setText("交易关闭");
                    viewHolder.tv_content.setText("未在规定时间内完成订单支付");
                    break;
                default:
                    //交易失效
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_close_order);
                    viewHolder.tv_state.setText("交易失效");
                    viewHolder.tv_content.setText("你的订单已失效");
                    break;
                case 6:
                    //退款失败
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_close_order);
                    viewHolder.tv_state.setText("退款失败");
                    viewHolder.tv_content.setText("您的退款申请未通过，如有疑问请联系客服");
                    break;
                case 7:
                    //同意退款
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_chenggong);
                    viewHolder.tv_state.setText("同意退款");
                    viewHolder.tv_content.setText("您的退款申请已通过");
                    break;
                case 8:
                    //退款中
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_dafahuo);
                    viewHolder.tv_state.setText("退款申请中");
                    viewHolder.tv_content.setText("您的退款申请正在审核中");
                    break;
                case 9:
                    //退款成功
                    viewHolder.iv_order_state.setImageResource(R.drawable.icon_chenggong);
                    viewHolder.tv_state.setText("退款成功");
                    viewHolder.tv_content.setText("您的退款申请已经成功退款");
                    break;
            }
            // Missing name, phone or address parts become empty strings, so the row never shows
            // the text null; the parts are joined by fixed runs of spaces.
            viewHolder.tv_name_phone.setText((TextUtils.isEmpty(orderModel.getContactName()) ? "" : orderModel.getContactName()) + "    " + (TextUtils.isEmpty(orderModel.getContactMobile()) ? "" : orderModel.getContactMobile()));
            viewHolder.tv_address.setText((TextUtils.isEmpty(orderModel.getContactAddr()) ? "" : orderModel.getContactAddr()) + " " + (TextUtils.isEmpty(orderModel.getDetailAddr()) ? "" : orderModel.getDetailAddr()));
        }
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder viewHolder = (GoodsViewHolder) holder;

            OrderModel.Goods goods = null;
            // Goods rows start at adapter position 1, so position 1 maps to list index 0. With an
            // empty list the single reserved row gets no goods data set.
            if (list.size() > 0) {
                goods = list.get(position - 1);
            }
            if (goods != null) {
                viewHolder.tv_goods_name.setText(goods.getProductName());
                viewHolder.tv_goods_price.setText("¥" + goods.getPrice());
                viewHolder.tv_goods_count.setText("x" + goods.getNum());
                // An empty image name clears the view so a recycled row does not keep the previous
                // good's picture; otherwise the name is appended to a fixed base address.
                if (!TextUtils.isEmpty(goods.getHeadImg())) {
                    String url = "https://img.shop.example/" + goods.getHeadImg();
                    Glide.with(context).load(url).into(viewHolder.iv_goods);
                } else {
                    Glide.with(context).clear(viewHolder.iv_goods);
                }
            }
            // getAdapterPosition is read at click time, so the reported position follows moves
            // made after binding.
            viewHolder.iv_goods.setOnClickListener(v -> {
                clickListener.onGoodsImageClicked(viewHolder.getAdapterPosition());
            });
        }
        if (holder instanceof AllInfoViewHolder) {
            AllInfoViewHolder viewHolder = (AllInfoViewHolder) holder;
            viewHolder.tv_price_all.setText(String.format("¥%.2f", orderModel.getAmount()));
            // A zero fee shows a free-shipping label; any other fee shows two decimals, e.g. 8.5
            // becomes ¥8.50.
            viewHolder.tv_freight.setText(orderModel.getDistributionfee() == 0 ? "免运费" : String.format("¥%.2f", orderModel.getDistributionfee()));
            // Type 4 shows getPay_jinbei, types 1 and 2 show getRealPayment with the payment
            // method named in the label; any other type sets no text here.
            if (orderModel.getPaymentType() == 4) {
                viewHolder.tv_real_pay.setText(String.format("金贝%.2f(金贝兑换)", orderModel.getPay_jinbei()));
            } else if (orderModel.getPaymentType() == 1) {
                viewHolder.tv_real_pay.setText(String.format("¥%.2f(微信支付)", orderModel.getRealPayment()));
            } else if (orderModel.getPaymentType() == 2) {
                viewHolder.tv_real_pay.setText(String.format("¥%.2f(支付宝支付)", orderModel.getRealPayment()));
            }
            viewHolder.tv_order_time.setText(orderModel.getOrderDate());
            viewHolder.tv_orderid.setText(TextUtils.isEmpty(orderModel.getOrderId()) ? "" : orderModel.getOrderId());
            // The copy tap hands the order id, or an empty string when it is missing, to the
            // caller.
            viewHolder.tv_copy.setOnClickListener(v -> {
                clickListener.OnCopyClicked(TextUtils.isEmpty(orderModel.getOrderId()) ? "" : orderModel.getOrderId());
            });
        }
        if (holder instanceof RemarkViewHolder) {
            RemarkViewHolder viewHolder = (RemarkViewHolder) holder;
            // Disabling the EditText makes the note read-only on this screen.
            viewHolder.ev_remark.setText(orderModel.getNote());
            viewHolder.ev_remark.setEnabled(false);
            viewHolder.ev_remark.setClickable(false);
        }
        if (holder instanceof LogisticViewHolder) {
            LogisticViewHolder viewHolder = (LogisticViewHolder) holder;
            // The carrier name is always blanked; only the tracking number is shown and copied, as
            // an empty string when missing.
            viewHolder.logisticName.setText("");
            viewHolder.logisticId.setText(TextUtils.isEmpty(orderModel.getTracking_num()) ? "" : orderModel.getTracking_num());
            viewHolder.tv_copy.setOnClickListener(v -> {
                clickListener.OnCopyClicked(TextUtils.isEmpty(orderModel.getTracking_num()) ? "" : orderModel.getTracking_num());
            });
        }

    }

    @Override
    public int getItemCount() {
        // Address and totals rows are fixed, goods take at least one row, and the remark and
        // shipping rows add one each. Example: 3 goods, a note and status 2 give 2 + 3 + 1 + 1 =
        // 7; no goods, no note and status 0 give 2 + 1 = 3.
        return 2 + (list.size() == 0 ? 1 : list.size()) + (isRemark ? 1 : 0) + (isLogistic ? 1 : 0);
    }

    /**
     * Holds the top row's status icon and texts and the contact lines.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iv_order_state;
        public TextView tv_state;
        public TextView tv_content;
        public TextView tv_name_phone;
        public TextView tv_address;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iv_order_state = itemView.findViewById(R.id.iv_order_state);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_name_phone = itemView.findViewById(R.id.tv_name_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public EditText ev_remark;

        public RemarkViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            ev_remark = itemView.findViewById(R.id.ev_remark);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iv_goods;
        public TextView tv_goods_name;
        public TextView tv_goods_model;
        public TextView tv_goods_price;
        public TextView tv_goods_count;
        public View view_line;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iv_goods = itemView.findViewById(R.id.iv_goods);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_model = itemView.findViewById(R.id.tv_goods_model);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_goods_count = itemView.findViewById(R.id.tv_goods_count);
            view_line = itemView.findViewById(R.id.view_line);
            // The divider under each good is set visible whenever a goods row is created.
            view_line.setVisibility(View.VISIBLE);
        }
    }

    class AllInfoViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tv_price_all;
        public TextView tv_freight;
        public TextView tv_real_pay;
        public TextView tv_orderid;
        public TextView tv_copy;
        public TextView tv_order_time;

        public AllInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            tv_price_all = itemView.findViewById(R.id.tv_price_all);
            tv_freight = itemView.findViewById(R.id.tv_freight);
            tv_real_pay = itemView.findViewById(R.id.tv_real_pay);
            tv_orderid = itemView.findViewById(R.id.tv_orderid);
            tv_copy = itemView.findViewById(R.id.tv_copy);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
        }
    }

    class LogisticViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView logisticName;
        public TextView logisticId;
        public TextView tv_copy;

        public LogisticViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            logisticName = itemView.findViewById(R.id.tv_logistic_name);
            logisticId = itemView.findViewById(R.id.tv_logistic_id);
            tv_copy = itemView.findViewById(R.id.tv_copy);
        }
    }

    /**
     * Callbacks to the host screen; this adapter calls onGoodsImageClicked with the adapter
     * position and OnCopyClicked with the text to copy.
     */
    public interface ClickListener {
        void onItemRootViewClicked(int position);

        void onGoodsImageClicked(int position);

        void OnCopyClicked(String str);
    }
}
