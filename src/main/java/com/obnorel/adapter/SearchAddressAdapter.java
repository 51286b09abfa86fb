/*
 * Lists place search results, showing each title with the search keyword coloured and the snippet
 * as the address line. The keyword is read from SendRedMapActivity each time a row is bound. A
 * list redrawn after the keyword changes highlights the new word. Rows are recycled through
 * convertView, and the adapter reads the caller's list directly.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.obnorel.R;
import com.obnorel.ui.RedPacketFragment.SendRedMapActivity;

import java.util.List;

/**
 * Keyword search results (name with the keyword coloured, address). The list is the caller's own,
 * kept by reference.
 */
public class SearchAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<PoiItem> mList;

    public SearchAddressAdapter(Context mContext, List<PoiItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        // The id is the row position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is offered; both text views are set on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_address, parent, false);
        }
        PoiItem poiItem = mList.get(position);
        SpannableString name = new SpannableString(poiItem.getTitle());
        // Trimming stops leading or trailing spaces typed by the user from blocking a match.
        String keyWords = SendRedMapActivity.getKeyWords().trim();
        // An empty keyword gives -1 and skips the span, because indexOf("") would return 0.
        // Matching is case-sensitive and finds only the first occurrence. Example: title "Central
        // Park East" with keyword "Park" gives start 8.
        int start = keyWords.isEmpty() ? -1 : poiItem.getTitle().indexOf(keyWords);
        if (start >= 0) {
            // The span covers [start, start + length), so in the example characters 8 to 12 are
            // coloured. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
            // either edge.
            name.setSpan(new ForegroundColorSpan(Color.parseColor("#f25542")), start, start + keyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_search_address_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_item_search_address_detail)).setText(poiItem.getSnippet());
        return convertView;
    }
}
