/*
 * Shows the saved addresses in a RecyclerView, followed by one extra row for adding a new address.
 * getItemCount reports the list size plus one. getItemViewType marks positions inside the list as
 * address rows and the position after them as the add row, and onCreateViewHolder inflates a
 * matching layout for each kind. onBindViewHolder fills address rows from the AddressModel at the
 * same index. Every tap goes to the ClickListener given at construction, so the caller owns all
 * actions such as editing, deleting or setting the default.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.model.AddressModel;

import java.util.List;

/**
 * 地址中心适配器
 */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int NORMAL_VIEW = 1;
    private final int ADD_VIEW = 2;

    private Context context;
    /**
     * The constructor stores the caller's list reference itself, so changes the caller makes to
     * that list show up here once the adapter is notified.
     */
    private List<AddressModel> addressModelList;
    /**
     * Every listener bound below calls this without a check, so it must be non-null whenever a row
     * can be tapped.
     */
    public ClickListener clickListener;

    /**
     * The position arguments are the index of the tapped address in the list; onAddAddressClicked
     * takes none because the add row has no model.
     */
    public interface ClickListener{
        void onItemRootViewClicked(int position);
        void onAddAddressClicked();
        void onSetDefaultAddressClicked(int position);
        void onDeleteAddressClicked(int position);
        void onEditAddressClicked(int position);
    }

    public AddressAdapter(Context context, List<AddressModel> addressModelList, ClickListener clickListener) {
        this.context = context;
        this.addressModelList = addressModelList;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 addresses, positions 0 to 2 give NORMAL_VIEW and position 3 gives ADD_VIEW; a
        // null list sends every position to ADD_VIEW.
        if(addressModelList != null && position < addressModelList.size()) {
            return NORMAL_VIEW;
        } else {
            return ADD_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than NORMAL_VIEW gets the add-address layout.
        if(viewType == NORMAL_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address, parent,false);
            return new AddressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_view, parent,false);
            return new AddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AddressViewHolder) {
            AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
            // Only positions below the list size get an AddressViewHolder, so this index is always
            // in range.
            AddressModel addressModel = addressModelList.get(position);
            addressViewHolder.tv_name_phone.setText(String.format("%s    %s", addressModel.getContactName(), addressModel.getContactMobile()));
            addressViewHolder.tv_address.setText(String.format("%s %s %s %s", addressModel.getProvince(), addressModel.getCity(),addressModel.getRegion(), addressModel.getDetailAddr()));
            // A getDefaulty() value of 1 marks the default address and gets the checked icon and
            // the visible label; any other value hides the label with INVISIBLE, which keeps its
            // space so the row does not shift.
            addressViewHolder.iv_default.setImageResource(addressModel.getDefaulty() == 1 ? R.drawable.icon_check_d : R.drawable.icon_check);
            addressViewHolder.tv_default.setVisibility(addressModel.getDefaulty() == 1 ? View.VISIBLE : View.INVISIBLE);
            // 设置默认
            addressViewHolder.ly_set_default.setOnClickListener(view -> {
                clickListener.onSetDefaultAddressClicked(position);
            });
            // 删除
            addressViewHolder.ly_delete.setOnClickListener(view -> {
                clickListener.onDeleteAddressClicked(position);
            });
            // 编辑
            addressViewHolder.ly_edit.setOnClickListener(view -> {
                clickListener.onEditAddressClicked(position);
            });
            holder.itemView.setOnClickListener(view -> {
                clickListener.onItemRootViewClicked(position);
            });
        } else {
            // The add row has no model, so a tap anywhere on it just asks the caller to add one.
            holder.itemView.setOnClickListener(view -> {
                clickListener.onAddAddressClicked();
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the trailing add row; with an empty list the adapter shows only that
        // row.
        return addressModelList.size() + 1;
    }


    /**
     * Holder for the trailing add-address row.
     */
    class AddViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_add_address;

        public AddViewHolder(View itemView) {
            super(itemView);
            tv_add_address = itemView.findViewById(R.id.tv_add_address);
        }
    }


    /**
     * Looks each view up once at creation so every later bind of a recycled holder reuses them.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name_phone, tv_default, tv_address;
        public ImageView iv_default;
        public LinearLayout ly_set_default, ly_edit, ly_delete;

        public AddressViewHolder(View itemView) {
            super(itemView);
            tv_name_phone = itemView.findViewById(R.id.tv_name_phone);
            tv_default = itemView.findViewById(R.id.tv_default);
            tv_address = itemView.findViewById(R.id.tv_address);
            iv_default = itemView.findViewById(R.id.iv_default);
            ly_set_default = itemView.findViewById(R.id.ly_set_default);
            ly_edit = itemView.findViewById(R.id.ly_edit);
            ly_delete = itemView.findViewById(R.id.ly_delete);
        }
    }
}
