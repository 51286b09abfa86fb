// Stand-in for EaseUI's EaseChatMessageList: the list of a conversation's messages.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class EaseChatMessageList extends ListView {
    public EaseChatMessageList(Context context) {
        super(context);
        setDivider(null);
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /** Shows the conversation as it is now, scrolled to its last message. */
    public void refresh() {
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }
}
