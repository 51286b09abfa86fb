// Stand-in for EaseUI's EaseConversationListFragment: an error banner above the logged-in user's conversations.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseConversationList;

public class EaseConversationListFragment extends Fragment {
    protected FrameLayout errorItemContainer;
    protected EaseConversationList conversationListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        errorItemContainer = new FrameLayout(getActivity());
        conversationListView = new EaseConversationList(getActivity());
        root.addView(errorItemContainer);
        root.addView(conversationListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
    }

    /** The server is in this process: the connection is up while a user is logged in. */
    protected void setUpView() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            onConnectionConnected();
        } else {
            onConnectionDisconnected();
        }
    }

    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** May come before the view exists (a message arrives while another tab shows); the next onResume loads the list then. */
    public void refresh() {
        if (conversationListView != null) {
            conversationListView.refresh();
        }
    }
}
