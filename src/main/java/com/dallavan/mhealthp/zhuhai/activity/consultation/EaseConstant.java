/*
 * Holds shared constants for chat screens: integer codes for the kind of conversation, keys for
 * passing a user id and chat type between screens, and attribute names for extensions on chat
 * messages.
 */
package com.dallavan.mhealthp.zhuhai.activity.consultation;

/**
 * 常量
 *
 */
public class EaseConstant {
	
    /**
     * The chat type codes 1 to 3, plus 4 below, must stay distinct because they are compared as
     * plain ints.
     */
    public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;
	
	/**
	 * Both keys are read back by the receiving screen under these exact strings.
	 */
	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_CHAT_TYPE = "chatType";


	/*at message extension*/
	public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
	/**
	 * Value of the mention attribute that addresses everyone, not a listed user.
	 */
	public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

	/**
	 * 会诊字段标志
	 */
    public static final int CHATTYPE_GROUPTEAM = 4;
		public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";


	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

}
