/*
 * Shows the paged list of red packets the user has sent, with the sent totals above it. Pull-down
 * resets pageno to 1 and pull-up advances it. getData then posts pageno, and the callback either
 * rebuilds the list or appends to it. While its view exists, the fragment is also subscribed to
 * EventBus, so a MessageEvent with the refresh flag set reloads the list from page 1 on the main
 * thread. Tapping a row opens RedPacketDetailActivity for that packet.
 */
package com.obnorel.ui.RedPacketFragment.RedPacketList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.adapter.SendRedPacketAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.SendRedPacketBean;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.util.DialogUtil;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.PrtUtils;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class SendRedPacketFragment extends Fragment {

    private View view;
    private TextView tvNoMore;
    private EmptyLayout emptyLayout;
    private PullToRefreshListView mPullToRefreshListView;
    private TextView tvSendTotal;//已发送总额
    private TextView tvSendTotalPeople;//已发送总数
    /**
     * Page to request next. The refresh listener, the event handler and the response callbacks all
     * read or change it.
     */
    private int pageno = 1;
    private SendRedPacketAdapter adapter;
    /**
     * Rows shown so far: replaced on page 1 and appended to for later pages.
     */
    private List<SendRedPacketBean.sendPacket> mList = new ArrayList<>();
    private SendRedPacketBean.SendRedPacketData bean;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.frg_red_packet_send_list, container, false);
        initView();
        return view;
    }

    private void initView(){
        // Events delivered from here on reach onMessageEvent. That handler calls getData, and so
        // relies on the views found below.
        EventBus.getDefault().register(this);
        tvSendTotal = view.findViewById(R.id.tv_send_total_money);
        tvSendTotalPeople = view.findViewById(R.id.tv_send_total_people);
        mPullToRefreshListView = view.findViewById(R.id.lv_send_redpacket);
        mPullToRefreshListView.getRefreshableView().addFooterView(
            LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_footer, null));
        // tv_has_no_more is looked up after the footer is added. It starts hidden and is shown
        // only once the last page has loaded.
        tvNoMore = view.findViewById(R.id.tv_has_no_more);
        tvNoMore.setVisibility(View.GONE);
        setRefresh();
        emptyLayout = view.findViewById(R.id.em_send_redpacket);
        // The loading state covers the list until the first response arrives, and onResponse hides
        // it.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        emptyLayout.setVisibility(View.VISIBLE);
        getData();//启动获取数据
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions run one past the list index, so i - 1 addresses mList, and position
                // mList.size() + 1 is the footer added above and is skipped. Rows whose status is
                // "3" do not open. With 4 rows, taps at 1 through 4 map to indexes 0 through 3,
                // and a tap at 5 hits the footer.
                if (i != mList.size() + 1 && !mList.get(i - 1).getStatus().equals("3")){
                    // The detail screen gets only the packet id and its coordinates.
                    HbBean.HbData hbData =  new HbBean.HbData();
                    hbData.setId(mList.get(i - 1).getRp_id());
                    hbData.setLat(mList.get(i - 1).getLat());
                    hbData.setLng(mList.get(i - 1).getLng());
                    RedPacketDetailActivity.goActivity(getActivity(),hbData);
                }
            }
        });
    }


    private void setRefresh() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pulling down always starts again from page 1, so the response rebuilds the list.
                pageno = 1;
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Incremented before the request so that getData sends the next page. The
                // callbacks give it back if the request fails.
                pageno++;
                getData();
            }
        });
    }

    /**
     * 获取红包数据
     */
    public void getData() {
        String url = BaseAPI.sendPedack();
        OkHttpClientManager mOkHttpClientManager = new OkHttpClientManager(getActivity());
        // The request carries pageno as it stands when getData runs, while the callback compares
        // against pageno as it stands when the reply arrives.
        mOkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<SendRedPacketBean>() {

            @Override
            public void onResponse(SendRedPacketBean result) {
                mPullToRefreshListView.onRefreshComplete();
                emptyLayout.setVisibility(View.GONE);
                if(result.getStatus().equals("200")){
                    bean = result.getData();

                    // pages arrives as a string and is parsed here. With pages "2", pageno 2 takes
                    // this branch, passing false as the last flag and showing the footer. Pageno 1
                    // takes the else branch with both flags true.
                    if (pageno >= Integer.parseInt( bean.getRes().getPages())) {//最后一页
                        PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true, false);
                        tvNoMore.setVisibility(View.VISIBLE);
                    } else {
                        PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true, true);
                        tvNoMore.setVisibility(View.GONE);
                    }



                    // Page 1 replaces mList with the server list, sets the sent money and sent
                    // count totals, and builds a new adapter, so earlier rows are dropped.
                    if (pageno == 1) {
                        mList = bean.getRes().getList();
                        tvSendTotal.setText(bean.getSend_rp_money());
                        tvSendTotalPeople.setText(bean.getSend_effect_num());
                        adapter = new SendRedPacketAdapter(getActivity(), mList);
                        mPullToRefreshListView.setAdapter(adapter);
                        // An empty first page brings the empty layout back, now in its no-data
                        // state.
                        if (mList.size()==0){
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else {
                        // Later pages append to mList and notify the adapter built on page 1.
                        mList.addAll(bean.getRes().getList());
                        adapter.notifyDataSetChanged();
                    }
                } else if (pageno > 1) {
                    // A refused pull-up gives its page back, so the next one asks for it again.
                    pageno--;
                }

            }
            @Override
            public void onError(Request request, Exception e) {
                // On failure the list is left unchanged, a first load says it failed, and a
                // pull-up gives its page back so the next one asks for it again.
                mPullToRefreshListView.onRefreshComplete();
                DialogUtil.closeRoundProcessDialog();
                // Only the error type changes here. After a successful load the layout is gone, so
                // the error is seen only while the first-load layout is still showing.
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                if (pageno > 1) {
                    pageno--;
                }
            }
        }, new OkHttpClientManager.Param("page", pageno + ""));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events with the refresh flag set trigger a reload. Other MessageEvents are left
        // untouched.
        if (event.isRefreshXfList()) {
            // The reload starts again from page 1, as pulling down does.
            pageno = 1;
            getData();
            // The flag is cleared on the event object itself, so any later check of that same
            // object sees it as already handled.
            event.setRefreshXfList(false);
        }

    }

    /**
     * Paired with the register in initView, which runs with each onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
