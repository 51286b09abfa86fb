// Stands in for AMap's POI search service: searches core.Places by keyword (in name or address), city and distance from
// a centre, one page at a time (pages count from 0), and answers on the main thread with 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rcode);

        void onPoiItemSearched(PoiItem item, int rcode);
    }

    public static class Query {
        private final String keyword, city;
        private int pageSize = 20, pageNum;

        /**
         * The type argument is ignored, so this stub never narrows hits by category as AMap does.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int size) { pageSize = size; }

        public void setPageNum(int num) { pageNum = num; }

        public String getCity() { return city; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean sortByDistance;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            sortByDistance = isDistanceSort;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) { listener = l; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<PoiItem> hits = new ArrayList<>();
            for (PoiItem p : Places.ALL) {
                if ((p.getTitle().contains(query.keyword) || p.getSnippet().contains(query.keyword))
                        && p.getCityName().contains(query.city)
                        && (bound == null || Places.distance(bound.center, p.getLatLonPoint()) <= bound.radius)) hits.add(p);
            }
            if (bound != null && bound.sortByDistance) {
                Collections.sort(hits, (a, b) -> Double.compare(Places.distance(bound.center, a.getLatLonPoint()), Places.distance(bound.center, b.getLatLonPoint())));
            }
            int from = Math.min(hits.size(), query.pageNum * query.pageSize);
            // This stub always answers 1000 and matches the city only as part of the city name, so
            // an adcode or city code finds nothing, unlike AMap.
            if (listener != null) listener.onPoiSearched(new PoiResult(query, new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + query.pageSize)))), 1000);
        });
    }
}
