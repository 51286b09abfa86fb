/*
 * Lists places around the map centre and marks one chosen row with a check icon. The place list
 * comes in through setData, and the choice is stored as a row index. Neither setter refreshes the
 * view, so the caller calls notifyDataSetChanged after either one. getView then shows the check
 * only on the row whose position equals the stored index.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.obnorel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places around the map centre (name, address); the selected row shows a check mark.
 */
public class SearchPoiAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 before setData is called.
     */
    private List<PoiItem> mList = new ArrayList<>();
    /**
     * -1 matches no row, so no check is shown until a selection is set.
     */
    private int selectedPosition = -1;

    public SearchPoiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Kept by reference: the caller refills the same list and calls notifyDataSetChanged.
     */
    public void setData(List<PoiItem> data) {
        mList = data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The index is not range-checked; a value outside the list leaves every row unchecked.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is offered; each bind below resets the texts and the
        // check state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_poi, parent, false);
        }
        PoiItem poiItem = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_search_poi_name)).setText(poiItem.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_item_search_poi_address)).setText(poiItem.getSnippet());
        // INVISIBLE keeps the icon's space in the layout, so text does not shift when the
        // selection moves. Setting it on every bind clears a check left on a recycled row.
        convertView.findViewById(R.id.iv_item_search_poi_check).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
