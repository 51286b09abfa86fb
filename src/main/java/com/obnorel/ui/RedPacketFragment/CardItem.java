/*
 * Wraps one red packet history record so it can be passed along as a card item.
 */
package com.obnorel.ui.RedPacketFragment;

import com.obnorel.bean.HbBean;

public class CardItem {

    private HbBean.HistoryData bean=new HbBean.HistoryData();


    public CardItem(HbBean.HistoryData _bean) {
        bean = _bean;
    }

    public HbBean.HistoryData getHistoryData() {
        return bean;
    }

}
