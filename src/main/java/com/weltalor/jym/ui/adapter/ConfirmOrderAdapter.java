/*
 * Lays out an order-confirmation screen as one RecyclerView of mixed rows: the delivery address,
 * one row per cart item, a totals row, an optional jinbei deduction row and a remark field.
 * getItemViewType maps each position to a row type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it from addressModel, the cart list, isDeduction and remark.
 * User actions go back through ClickListener: the deduction toggle flips isDeduction in place and
 * reports the new state, and each edit of the remark reports the whole text. The totals and
 * deduction rows read their amounts from the first cart item, so the list must not be empty.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltalor.jym.R;
import com.weltalor.jym.model.AddressModel;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.ui.tabHome.GoodsPopupActivity;
import com.weltalor.jym.util.DataValidate;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 确认订单适配器
 */
public class ConfirmOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row layout: 0 is the address, 1 to size are goods, size+1 is the totals row, size+2 is the
     * jinbei row only when isJinBeiExchange, and the last row is the remark. With 2 goods and a
     * jinbei exchange this gives address 0, goods 1-2, totals 3, jinbei 4, remark 5.
     */
    private final int ADDRESS_VIEW = 1;
    /**
     * These codes only need to be distinct; onCreateViewHolder switches on the same constants.
     */
    private final int GOODS_VIEW = 2;
    private final int ALL_INFO_VIEW = 3;
    private final int JINBEI_VIEW = 4;
    private final int REMARK_VIEW = 5;

    private Context context;
    private List<ShoppingCartModel> list;
    /**
     * When null, the address block inside the first row is hidden rather than filled, but the row
     * stays and can still be tapped.
     */
    public AddressModel addressModel;
    public ClickListener clickListener;
    /**
     * Set only in the constructor, so the jinbei row is either present or absent for the whole
     * life of the adapter.
     */
    private boolean isJinBeiExchange = false;
    /**
     * Flipped by the deduction button inside the adapter; it decides which check icon the jinbei
     * row shows on the next bind.
     */
    private boolean isDeduction = false;    // 是否抵扣
    private float deductionJinBei;          //抵扣金贝
    /**
     * Initial remark text, written into the field on bind only when non-empty; typing does not
     * update it.
     */
    public String remark;

    /**
     * onItemRootViewClicked and onGoodsImageClicked receive adapter positions, so a tap on the
     * first goods row arrives as 1, not 0.
     */
    public interface ClickListener {
        void onItemRootViewClicked(int position);
        void onJinBeiDeductionClicked(boolean isChecked);
        void onGoodsImageClicked(int position);
        void onRemarkInput(String remark);
    }

    public ConfirmOrderAdapter(Context context, AddressModel addressModel, boolean isJinBeiExchange, boolean isDeduction, float deductionJinBei, String remark, List<ShoppingCartModel> list, ClickListener clickListener) {
        this.context = context;
        this.addressModel = addressModel;
        this.isJinBeiExchange = isJinBeiExchange;
        this.isDeduction = isDeduction;
        this.deductionJinBei = deductionJinBei;
        this.remark = remark;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 goods and no jinbei exchange: 0 is the address, 1 and 2 are goods, 3 is the
        // totals row, and 4 falls through to the remark row.
        if (position == 0) {
            return ADDRESS_VIEW;
        } else if (position < list.size() + 1) {
            return GOODS_VIEW;
        } else if (position == list.size() + 1) {
            return ALL_INFO_VIEW;
        } else if (isJinBeiExchange && position == list.size() + 2) {
            return JINBEI_VIEW;
        } else {
            return REMARK_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ADDRESS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_order_address_view, parent, false);
                return new AddressViewHolder(view);
            }
            case GOODS_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_view, parent, false);
                return new GoodsViewHolder(view);
            }
            case ALL_INFO_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_order_all_info_view, parent, false);
                return new AllInfoViewHolder(view);
            }
            case JINBEI_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_order_deduction_view, parent, false);
                return new JinBeiViewHolder(view);
            }
            case REMARK_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_order_remark_view, parent, false);
                return new RemarkViewHolder(view);
            }
        }
        // getItemViewType only returns the five codes handled above, so this line is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row first gets an empty listener, which makes it clickable and swallows taps; for
        // the address row, rootView is the same view as itemView, so the listener set below
        // replaces this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if(holder instanceof AddressViewHolder) {
           AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
           // GONE removes the block from layout entirely when no address is chosen.
           addressViewHolder.rl_address.setVisibility(addressModel == null ? View.GONE : View.VISIBLE);
           if(addressModel != null) {
               addressViewHolder.tv_name_phone.setText(addressModel.getContactName() + "    " + addressModel.getContactMobile());
               // The address parts are joined with no separator between them.
               addressViewHolder.tv_address.setText(addressModel.getProvince() + addressModel.getCity() + addressModel.getRegion() + addressModel.getDetailAddr());
           }
           // getAdapterPosition is read when the tap happens, so the position is current even if
           // the holder was bound earlier.
           addressViewHolder.rootView.setOnClickListener(view -> clickListener.onItemRootViewClicked(addressViewHolder.getAdapterPosition()));
        }
        if(holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // Goods start at position 1, so position 1 maps to list index 0.
            ShoppingCartModel model = list.get(position - 1);
            // A missing photo clears the image so a recycled row does not keep showing the
            // previous item's picture.
            if(!TextUtils.isEmpty(model.getPhoto())) {
                // The stored photo value is a path appended to a fixed image base address.
                String imgUrl = "https://img.shop.example/" + model.getPhoto();
                Glide.with(context).load(imgUrl).into(goodsViewHolder.iv_goods);
            } else {
                Glide.with(context).clear(goodsViewHolder.iv_goods);
            }
            goodsViewHolder.tv_goods_name.setText(model.getP_name() == null ? "" : model.getP_name());
            // Count and price are formatted as, for example, x2 and ¥19.90.
            goodsViewHolder.tv_goods_count.setText(String.format("x%d",model.getNum()));
            goodsViewHolder.tv_goods_price.setText(String.format("¥%.2f",model.getPrice()));

            String productAttr = model.getProductAttr();
            if(!TextUtils.isEmpty(productAttr)) {
                // Backslashes are stripped first so that escaped quotes in the stored text become
                // plain JSON quotes before Gson parses it as a list of SpModel.
                String pairAttr = productAttr.replace("\\","");
                Gson gson = new Gson();
                Type type = new TypeToken<List<GoodsPopupActivity.SpModel>>() {
                }.getType();
                List<GoodsPopupActivity.SpModel> jsonList = gson.fromJson(pairAttr, type);
                String model_name = "";
                // Spec values are concatenated with no separator; two specs with values Red and L
                // show RedL.
                for(int i = 0; i < jsonList.size(); i++) {
                    model_name += jsonList.get(i).getValue();
                }
                goodsViewHolder.tv_goods_model.setText(model_name);
            } else {
                goodsViewHolder.tv_goods_model.setText("");
            }
            goodsViewHolder.iv_goods.setOnClickListener(view -> clickListener.onGoodsImageClicked(goodsViewHolder.getAdapterPosition()));
        }
        if(holder instanceof AllInfoViewHolder) {
            AllInfoViewHolder allInfoViewHolder = (AllInfoViewHolder) holder;
            // The total and the freight both come from the first cart item, not from a sum over
            // the list.
            ShoppingCartModel model = list.get(0);
            allInfoViewHolder.tv_price_all.setText(String.format("¥%.2f",model.getAmount()));
            double freightPrice = 0.00;
            // beauty_mark holds the freight only when it is numeric; any other value leaves the
            // freight at ¥0.00.
            if(DataValidate.isNumeric(model.getBeauty_mark())) {
                freightPrice = Double.valueOf(model.getBeauty_mark());
            }
            allInfoViewHolder.tv_freight.setText(String.format("¥%.2f",freightPrice));

        }
        if(holder instanceof JinBeiViewHolder) {
            JinBeiViewHolder viewHolder = (JinBeiViewHolder) holder;
            ShoppingCartModel model = list.get(0);
            // Score and score_pay are both shown to two decimals, so 120 and 1.2 appear as 120.00
            // and 1.20.
            viewHolder.tv_deduction.setText(String.format("可用%.2f金贝抵用%.2f元",model.getScore(),model.getScore_pay()));
            if(isDeduction) {
                viewHolder.iv_deduction.setImageResource(R.drawable.icon_gouxuan_select);
            } else {
                viewHolder.iv_deduction.setImageResource(R.drawable.icon_gouxuan);
            }
            // The toggle redraws only its own icon and reports the new state, without rebinding
            // the row; the caller receives the value after the flip.
            viewHolder.btn_deduction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isDeduction = !isDeduction;
                    if(isDeduction) {
                        viewHolder.iv_deduction.setImageResource(R.drawable.icon_gouxuan_select);
                    } else {
                        viewHolder.iv_deduction.setImageResource(R.drawable.icon_gouxuan);
                    }
                    clickListener.onJinBeiDeductionClicked(isDeduction);
                }
            });
        }
        if(holder instanceof RemarkViewHolder) {
            RemarkViewHolder remarkViewHolder = (RemarkViewHolder) holder;
            // setText also fires the watcher below once it has been attached, so a rebind with a
            // stored remark reports that text again.
            if(!TextUtils.isEmpty(remark)) {
                remarkViewHolder.ev_remark.setText(remark);
            }
            // One watcher a field: a rebound row keeps the one it has.
            if(remarkViewHolder.ev_remark.getTag() == null) {
                // Any non-null tag counts as the marker, so nothing else may set a tag on this
                // field.
                remarkViewHolder.ev_remark.setTag(Boolean.TRUE);
                remarkViewHolder.ev_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The full current text is reported on every change, not just the inserted
                        // part; the caller has to keep it, because this adapter's remark field is
                        // not updated.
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
        // The address, totals and remark rows make up the 3 fixed rows; 2 goods with a jinbei
        // exchange gives 6.
        return list.size() + 3 + (isJinBeiExchange ? 1 : 0) ;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_address;
        public TextView tv_name_phone, tv_address;
        public View rootView;

        public AddressViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            rl_address = rootView.findViewById(R.id.rl_address);
            tv_name_phone = rootView.findViewById(R.id.tv_name_phone);
            tv_address = rootView.findViewById(R.id.tv_address);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_goods;
        public TextView tv_goods_name, tv_goods_model, tv_goods_price, tv_goods_count;
        public View rootView, view_line;

        public GoodsViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            iv_goods = rootView.findViewById(R.id.iv_goods);
            tv_goods_name = rootView.findViewById(R.id.tv_goods_name);
            tv_goods_model = rootView.findViewById(R.id.tv_goods_model);
            tv_goods_price = rootView.findViewById(R.id.tv_goods_price);
            tv_goods_count = rootView.findViewById(R.id.tv_goods_count);
            view_line = rootView.findViewById(R.id.view_line);
            // The divider is forced visible on every goods row when the holder is created.
            view_line.setVisibility(View.VISIBLE);
        }
    }




    class AllInfoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binding fills only tv_price_all and tv_freight.
         */
        public TextView tv_price_all, tv_freight,tv_distribution_fei,tv_distribution_mode;
        public View rootView;

        public AllInfoViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            tv_price_all = rootView.findViewById(R.id.tv_price_all);
            tv_freight = rootView.findViewById(R.id.tv_freight);
            tv_distribution_fei = rootView.findViewById(R.id.tv_distribution_fei);
            tv_distribution_mode = rootView.findViewById(R.id.tv_distribution_mode);

        }
    }

    class JinBeiViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_deduction;
        public ImageView iv_deduction;
        public Button btn_deduction;
        public View rootView;

        public JinBeiViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            tv_deduction = rootView.findViewById(R.id.tv_deduction);
            iv_deduction = rootView.findViewById(R.id.iv_deduction);
            btn_deduction = rootView.findViewById(R.id.btn_deduction);
        }
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder {
        public EditText ev_remark;
        public View rootView;

        public RemarkViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ev_remark = rootView.findViewById(R.id.ev_remark);
        }
    }
}
