package com.obnorel.im.ui;

import android.os.Bundle;

import com.obnorel.base.BaseActivity;
import com.obnorel.constant.Constant;

/**
 * Hosts ChatFragment for the extras "userId" and "chatType" (1 single when absent), passed on as
 * the fragment's arguments.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("userId", getIntent().getStringExtra("userId"));
            args.putInt("chatType", getIntent().getIntExtra("chatType", Constant.CHATTYPE_SINGLE));
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, chatFragment).commit();
        }
    }
}
