/*
 * Shows favourite addresses as rows of name and first address line, and marks the row that matches
 * the address saved for the current option. The option picks which cached pair is compared: the
 * home pair for "option_home" and the school pair for "option_school". notifyDataHasChanged swaps
 * in a new list and refreshes, and each row keeps its ViewHolder in the view tag so recycled rows
 * skip the view lookups.
 */
package com.mi.android.globalpersonalassistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mi.android.globalpersonalassistant.R;
import com.mi.android.globalpersonalassistant.model.olapojo.FavoriteAddressPojo;
import com.mi.android.globalpersonalassistant.util.Cache;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAddressAdapter extends BaseAdapter {

    private static final String TAG = "FavoriteAddressAdapter";
    /**
     * Starts empty so getCount is 0 before any data arrives; the list passed to
     * notifyDataHasChanged must be non-null.
     */
    private List<FavoriteAddressPojo> mFavoriteAddressList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Any value other than the two checked in changeTextColor leaves the compared name and address
     * empty.
     */
    private String mOption;

    public FavoriteAddressAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public String getOption() {
        return mOption;
    }

    public void setOption(String option) {
        mOption = option;
    }

    @Override
    public int getCount() {
        return mFavoriteAddressList.size();
    }

    @Override
    public FavoriteAddressPojo getItem(int position) {
        return mFavoriteAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder is created once per inflated row and read back from the tag on reuse; this
        // relies on every convertView coming from this adapter's own layout.
        if (convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.layout_ola_address_list_item,parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FavoriteAddressPojo favoriteAddressPojo = mFavoriteAddressList.get(position);
        viewHolder.nameTextView.setText(favoriteAddressPojo.getName());
        viewHolder.addressTextView.setText(favoriteAddressPojo.getAddress_line1());
        // Colours and the radio button are set on every bind because a recycled row still carries
        // the previous row's state.
        changeTextColor(viewHolder, favoriteAddressPojo);
        return convertView;
    }

    private void changeTextColor(ViewHolder viewHolder, FavoriteAddressPojo favoriteAddressPojo) {
        String name = "";
        String address = "";
        // Constant-first equals keeps a null option from throwing.
        if ("option_home".equals(getOption())){
            name = Cache.getString(mContext,"pick_word_home","");
            address = Cache.getString(mContext,"address_home", "");
        } else if ("option_school".equals(getOption())){
            name = Cache.getString(mContext,"pick_word_school", "");
            address = Cache.getString(mContext,"address_school", "");
        }

        // Name and first address line must both match; the same name with a different address is
        // shown unchosen.
        if (name.equals(favoriteAddressPojo.getName()) && address.equals(favoriteAddressPojo.getAddress_line1())){
            viewHolder.radioButton.setVisibility(View.VISIBLE);
            viewHolder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.ola_address_name_chosen));
            viewHolder.addressTextView.setTextColor(mContext.getResources().getColor(R.color.ola_address_line_chosen));
        } else {
            // INVISIBLE rather than GONE keeps the radio button's space, so text stays aligned
            // across rows.
            viewHolder.radioButton.setVisibility(View.INVISIBLE);
            viewHolder.nameTextView.setTextColor(mContext.getResources().getColor(R.color.item_name_color));
            viewHolder.addressTextView.setTextColor(mContext.getResources().getColor(R.color.item_second_name_color));
        }
    }

    public void notifyDataHasChanged(List<FavoriteAddressPojo> data) {
        // Stores the caller's list reference, so later changes to it show on the next refresh.
        mFavoriteAddressList = data;
        notifyDataSetChanged();
    }

    class ViewHolder {

        private TextView nameTextView;
        private TextView addressTextView;
        private RadioButton radioButton;

        public ViewHolder(View view) {
            nameTextView = (TextView) view.findViewById(R.id.name);
            addressTextView = (TextView) view.findViewById(R.id.address_line);
            radioButton = (RadioButton) view.findViewById(R.id.radio_button);
        }
    }
}
