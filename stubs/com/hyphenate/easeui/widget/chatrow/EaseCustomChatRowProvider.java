// Stand-in for EaseUI's EaseCustomChatRowProvider: custom message rows (the app supplies none).
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
