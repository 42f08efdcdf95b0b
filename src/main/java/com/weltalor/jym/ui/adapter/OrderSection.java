/*
 * Renders one order as a section of a sectioned RecyclerView: a header with the order id and
 * status, one row per ordered good, and a footer with totals and status-specific action buttons.
 * The section library calls getContentItemsTotal to size the section and the get and bind methods
 * to build each part, all from the one OrderModel given at construction. Every tap is reported to
 * the host through ClickListener together with this section, so the host can tell which order was
 * tapped.
 */
package com.weltalor.jym.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.view.OrderBottom;
import com.weltalor.jym.view.OrderHeader;
import com.weltalor.jym.view.OrderHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public class OrderSection extends Section {


    public OrderModel orderModel;
    private Context context;
    public ClickListener clickListener;

    public OrderSection(OrderModel orderModel, Context context, ClickListener listener) {
        // The three layouts registered here are the ones the library inflates for the item, header
        // and footer views passed to the get*ViewHolder methods.
        super(SectionParameters.builder().itemResourceId(R.layout.order_view)
                .headerResourceId(R.layout.order_top_view)
                .footerResourceId(R.layout.order_bottom_view)
                .build());
        this.orderModel = orderModel;

        this.context = context;
        this.clickListener = listener;

    }

    /**
     * An empty goods list still gives one row, so the section always has a body between its header
     * and footer.
     */
    @Override
    public int getContentItemsTotal() {
        //商品数量
        return orderModel.getList2().size() == 0 ? 1 : orderModel.getList2().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new OrderHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is the item's index inside this section and is used directly as the goods list
        // index; with two goods it is 0 or 1.
        OrderHolder viewHolder = (OrderHolder) holder;

        // When the reserved row has no goods behind it, its texts and picture are cleared.
        if (orderModel.getList2() != null && orderModel.getList2().size() > 0) {
            OrderModel.Goods goods = orderModel.getList2().get(position);
            if (goods != null) {
                viewHolder.tvGoodsName.setText(goods.getProductName());
                viewHolder.tvGoodsPrice.setText("¥" + goods.getPrice());
                viewHolder.tvGoodsCount.setText("x" + goods.getNum());
                // An empty image name clears the picture so a reused row does not show another
                // good's image.
                if (!TextUtils.isEmpty(goods.getHeadImg())) {
                    String url = "https://img.shop.example/" + goods.getHeadImg();
                    Glide.with(context).load(url).into(viewHolder.ivGoods);
                } else {
                    Glide.with(context).clear(viewHolder.ivGoods);
                }
            }
        } else {
            viewHolder.tvGoodsName.setText("");
            viewHolder.tvGoodsPrice.setText("");
            viewHolder.tvGoodsCount.setText("");
            Glide.with(context).clear(viewHolder.ivGoods);
        }
        // Image taps and row taps go to different callbacks; both pass the position in the whole
        // adapter, read at click time, not the index inside the section.
        viewHolder.ivGoods.setOnClickListener(v -> {
            clickListener.onItemRootViewClicked(this, viewHolder.getAdapterPosition());
        });
        viewHolder.rootView.setOnClickListener(v -> {
            clickListener.onSectionRootViewClicked(this, viewHolder.getAdapterPosition());
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new OrderHeader(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        OrderHeader header = (OrderHeader) holder;
        header.tvOrderId.setText("订单号：" + orderModel.getOrderId());
        // default covers status 5 and any value outside 0 to 9, wherever it sits among the labels.
        switch (orderModel.getStatus()) {
            case 0:
                header.tvOrderState.setText("待付款");
                break;
            case 1:
                header.tvOrderState.setText("待发货");
                break;
            case 2:
                header.tvOrderState.setText("待收货");
                break;
            case 3:
                header.tvOrderState.setText("已完成");
                break;
            case 4:
                header.tvOrderState.setText("已关闭");
                break;
            default:
                header.tvOrderState.setText("已失效");
                break;
            case 6:
                header.tvOrderState.setText("退款失败");
                break;
            case 7:
                header.tvOrderState.setText("已同意退款");
                break;
            case 8:
                header.tvOrderState.setText("退款申请中");
                break;
            case 9:
                header.tvOrderState.setText("已退款");
                break;
        }
        // Header taps report through the same callback as row and footer taps.
        header.rootView.setOnClickListener(v -> {
            clickListener.onSectionRootViewClicked(this, header.getAdapterPosition());
        });
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new OrderBottom(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        OrderBottom viewHolder = (OrderBottom) holder;
        // Fee and payment show two decimals, e.g. a fee of 10 gives （含运费：¥10.00）.
        viewHolder.tvYunfei.setText("（含运费：¥" + String.format("%.2f", orderModel.getDistributionfee()) + "）");
        viewHolder.tvPrice.setText("¥" + String.format("%.2f", orderModel.getRealPayment()));
        viewHolder.tvCount.setText("共" + orderModel.getSnum() + "件商品  合计： ");
        //待支付需要取消
        //待发货需要退货
        //待收货需要退货和确认收货
        //剩下的显示再次购买
        // Only status 2 shows the refund button; a footer used before for another order hides it.
        viewHolder.btnReturn.setVisibility(View.GONE);
        if (orderModel.getStatus() == 0) {
            // Status 0: pay, plus cancel, labelled again since this view may have shown another status.
            viewHolder.btnFunc.setText("去支付");
            viewHolder.btnCancel.setText("取消订单");
            viewHolder.btnCancel.setVisibility(View.VISIBLE);
            viewHolder.btnFunc.setOnClickListener(v -> {
                clickListener.onFooterPayClicked(this, viewHolder.getAdapterPosition());
            });
            viewHolder.btnCancel.setOnClickListener(v -> {
                clickListener.onFooterCancelBtnClicked(this, viewHolder.getAdapterPosition());
            });
        } else if (orderModel.getStatus() == 1) {
            // Status 1 turns the cancel button into a refund request sent to
            // onFooterRetutnBtnClicked; label and listener are set again because the footer view
            // may be reused.
            viewHolder.btnFunc.setText("再次购买");
            viewHolder.btnCancel.setText("申请退款");
            viewHolder.btnCancel.setVisibility(View.VISIBLE);
            viewHolder.btnFunc.setOnClickListener(v -> {
                clickListener.onFooterBuyAgainClicked(this, viewHolder.getAdapterPosition());
            });
            viewHolder.btnCancel.setOnClickListener(v -> {
                clickListener.onFooterRetutnBtnClicked(this, viewHolder.getAdapterPosition());
            });
        } else if (orderModel.getStatus() == 2) {
            //待收货
            viewHolder.btnFunc.setText("再次购买");
            viewHolder.btnCancel.setText("确认收货");
            viewHolder.btnCancel.setVisibility(View.VISIBLE);
            // Only this branch shows btnReturn, which also reports through
            // onFooterRetutnBtnClicked, while btnCancel here confirms receipt.
            viewHolder.btnReturn.setVisibility(View.VISIBLE);
            viewHolder.btnReturn.setOnClickListener(v -> {
                clickListener.onFooterRetutnBtnClicked(this, viewHolder.getAdapterPosition());
            });
            viewHolder.btnFunc.setOnClickListener(v -> {
                clickListener.onFooterBuyAgainClicked(this, viewHolder.getAdapterPosition());
            });
            viewHolder.btnCancel.setOnClickListener(v -> {
                clickListener.onFooterConfirmClicked(this, viewHolder.getAdapterPosition());
            });
        } else {
            //剩下的显示再次购买
            viewHolder.btnFunc.setText("再次购买");
            // INVISIBLE hides the cancel button but keeps its space in the layout.
            viewHolder.btnCancel.setVisibility(View.INVISIBLE);
            viewHolder.btnFunc.setOnClickListener(v -> {
                clickListener.onFooterBuyAgainClicked(this, viewHolder.getAdapterPosition());
            });
        }
        viewHolder.rootView.setOnClickListener(v -> {
            clickListener.onSectionRootViewClicked(this, viewHolder.getAdapterPosition());
        });
    }

    /**
     * Each callback receives the section that raised it, so the host can read that section's
     * orderModel.
     */
    public interface ClickListener {
        void onItemRootViewClicked(OrderSection orderSection, int itemPosition);

        void onSectionRootViewClicked(OrderSection orderSection, int sectionAdapterPosition);

        void onFooterBuyAgainClicked(OrderSection orderSection, int sectionAdapterPosition);

        void onFooterCancelBtnClicked(OrderSection orderSection, int sectionAdapterPosition);

        void onFooterConfirmClicked(OrderSection orderSection, int sectionAdapterPosition);

        void onFooterPayClicked(OrderSection orderSection, int sectionAdapterPosition);

        void onFooterRetutnBtnClicked(OrderSection orderSection, int sectionAdapterPosition);
    }
}
