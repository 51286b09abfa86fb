/*
 * Shared keys, request codes and configuration values used across the app; most are compile-time
 * constants, but ISLOGINAUTH and APP_ID are mutable statics.
 */
package com.obnorel.constant;

public class Constant {
    /**
     * Not final, so any code can change it at runtime and the new value is seen app-wide.
     */
    public static boolean ISLOGINAUTH = true;

    public static final String CODED_CONTENT = "codedContent";
    public static final int REQUEST_SCCAN = 1;
    public static final String USER_NAME = "userName";
    public static final String USER_HEAD_IMG = "userHeadImg";

    // new friends
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String HX_CURRENT_USER_ID = "hx_current_user_id";
    /**
     * Chat types run from 1 to 3, together with CHATTYPE_CHATROOM below, and travel under
     * EXTRA_CHAT_TYPE.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    /**
     * "userId" and "chatType" match the literals in DemoHelper's notification launch intent, which
     * passes CHATTYPE_SINGLE.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final int CHATTYPE_CHATROOM = 3;
    public static final String EXTRA_CHAT_TYPE = "chatType";

    /**
     * The request and message codes 10000 to 10004 are all distinct, so they can share one result
     * or message switch without clashing.
     */
    public static final int LOCATION = 10001;
    public static final int PICK_REQUEST_CODE = 10000;
    public static final int RECODE = 10002;

    public static final int REQUEST_LOOK = 10003;


    /**
     * 上传图片OSS bucket
     */
    public static final String bucket = "sdgd";
    /**
     * 上传图片OSS endpoint
     */
    public static final String endpoint = System.getProperty("obnorel.oss.endpoint", "http://oss-cn-qingdao.aliyuncs.com");
    public static final int MESSAGE_UPLOAD_2_OSS = 10004;
    public static final int UPLOAD_SUC = 3;
    /**
     * Unlike WX_WX_APP_ID, this value is not final and can be reassigned at runtime.
     */
    public static String APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
