/*
 * Holds the anti-theft service's shared settings as static fields: server paths and the full URLs
 * built from them, SMS and server command words, reply texts, intent filter names, timeouts, retry
 * limits, menu indices and help page addresses. Most fields are final constants. The assembled
 * URLs, several links, the default bound number, the channel and two flags are plain static
 * fields, so other code can reassign them at run time and readers see the last stored value.
 */
package com.dalrotia.antilost.core;

/**
 * 防盗服务用到的常量类，包括了防盗服务所需的url等
 */
public class Constants {

	/**
	 * Not final and on by default, so other code can switch it at run time.
	 */
	public static boolean DEBUG = true;

	/*** 用户注册登录服务器url路径 ***/
	public static final String DEFAULT_URL = "http://portal.example";

	/**
	 * Paths that start with a slash are appended to DEFAULT_URL further down to form full server
	 * URLs.
	 */
	public static final String BACK_INFO_DO = "/backinfo"; // 发送上下文信息
	public static final String PACKAGE_UPDATE_DO = "/management/"; // 软件升级操作
	public static final String FORMAT = "format"; // 短信前缀

	public static final String SMS_FROM_SERVER = "secneoserver";
	public static final String ActionCommand = "action"; // action
	public static final String ReplyCommand = "reply"; // reply
	public static final String VerifyCommand = "verify";// verify password command

	public static final String MANUAL_SMS_LOCK = "sd"; // 锁屏短信前缀
	public static final String MANUAL_SMS_WIPE = "xh"; // 销毁短信前缀
	public static final String MANUAL_SMS_BACKUP = "bf"; // 备份短信前缀
	public static final String MANUAL_SMS_PASSWORD_UNLOCK = "cz"; // 验证密码短信前缀

	public static final String VERIFY_PASSWORD_FILTER = "verifypassword"; // 验证密码action
	public static final String WIPE_CONTACTS_MSG = "cctxl"; // 销毁联系人命令
	public static final String WIPE_SMS_MSG = "ccsms"; // 销毁短信
	public static final String WIPE_MMS_MSG = "ccmms"; // 销毁彩信
	public static final String WIPE_ALL_MSG = "ccqb"; // 恢复系统至出厂设置

	/**
	 * Numeric codes for the same four wipe scopes that the string commands above name; the
	 * whole-device code is 1001 and the single scopes count up from 1002.
	 */
	public static final int WIPE_CONTACTS_CMD = 1002; // 恢复出厂设置--联系人
	public static final int WIPE_SMS_CMD = 1003; // 恢复出厂设置--短信
	public static final int WIPE_MMS_CMD = 1004; // 恢复出厂设置--彩信
	public static final int WIPE_ALL_CMD = 1001; // 恢复出厂设置--全部
	/**
	 * Reply texts follow the form "reply <operation> ok|failed", the same pattern as the backup,
	 * locate, lock and password replies below.
	 */
	public static final String DATA_DESTROY_FAILD = "reply wipe failed"; // 防盗监测手机消息
	public static final String DATA_DESTROY_OK = "reply wipe ok"; // 防盗监测手机消息

	public static final String RE_PASSWORD_UNLOCK = "rd_password_unlock"; // 恢复解锁密码
	public static final String VERIFY_PASSWORD_OK = "reply password ok"; // 验证密码成功
	public static final String VERIFY_PASSWORD_FAILED = "reply password failed"; // 验证密码失败

	public static final String PACKAGE_VERSION = "1.5"; // 当前程序的版本
	public static final String PACKAGE_SOFTTYPE = "1"; // 软件类型 antilost的代码
	public static final String PACKAGE_NAME = "com.dalrotia.antilost";
	public static final String CALENDAR = "calendar"; // 日历
	public static final String VIDEO = "video"; // 视频
	public static final String PASSWORD_EXTRA = "password"; // password
	public static final String AUDIO = "audio"; // 音频
	public static final String REAL_PHONE_EXTRA = "realphone"; // 绑定的手机
	public static final String SMS = "sms"; // 短信
	public static final String SPLIT_WORD = "_";
	public static final String USER_INFO_DO = "/management/mobileUserInfo.do"; // 用户登录信息
	public static final String USERNAME_EXTRA = "username"; // 用户名
	public static final String DOCUMENT = "doc"; // 文档
	public static final String USERID_EXTRA = "userid"; // 用户Id
	public static final String DIAL_HISTORY = "dialhistory"; // 拨号记录
	public static final String PICTURE = "picture"; // 图片
	public static final String ALL = "all"; // 全部
	public static final String CONTACTS = "contact"; // 联系人
	public static final String MMS = "mms"; // 彩信
	public static final String PHONE_EXTRA = "phone"; // 手机Id
	public static final String PHONENAME_EXTRA = "phone_name"; //手机名称

	/**
	 * Consecutive values 0 to 8 with no gaps or repeats, one per antilost menu entry.
	 */
	public static final int ANTILOST_MODIFY_PASSWORD = 0;
	public static final int ANTILOST_MODIFY_PHONE = 1;
	public static final int ANTILOST_MODIFY_EMAIL = 2;
	public static final int ANTILOST_FORGET_PASSWORD = 3;
	public static final int ANTILOST_CLOSE_USB = 4;
	public static final int ANTILOST_REGISTER = 5;
	public static final int ANTILOST_MORE_FUNCTION = 6;
	public static final int ANTILOST_RETURN = 7;
	public static final int ANTILOST_SETTINGS = 8;

	public static final String MP_DATA_URL = "http://portal.example/management/";


	public static final String DOWN_APP_URL = "http://www.vendor.example/app.apk";

	/* 防盗信息初始化URL */
	public static final String ANTILOST_DO = "/management/theftDeterrent.do";
	public static String antilost_url = DEFAULT_URL + ANTILOST_DO;

	/* 手机号设置url */
	public static String userinfo_url = DEFAULT_URL + USER_INFO_DO;

	/* 软件升级url */
	public static String UPDATESERVER_FOLLOW = "/management/programManage.do?method=getBbSoftUpdate";
	/**
	 * UPDATESERVER_FOLLOW is not final, so it is not a compile-time constant. It must stay
	 * declared above this line, because Java rejects a forward reference to a static field in an
	 * initializer. The resulting URL keeps its query string "?method=getBbSoftUpdate".
	 */
	public static String update_url = DEFAULT_URL + UPDATESERVER_FOLLOW;

	/* 程序配置url */
	public static final String SERVER_CONFIG_DO = "/management/programManage.do";
	/**
	 * Same path as update_url but without the query string; LockScreen.initUrls also pushes it to
	 * MpApi.
	 */
	public static String server_config_url = DEFAULT_URL + SERVER_CONFIG_DO;// 防盗服务器通信

	/* 服务器备份 */
	public static final String BACKUP_DO = "/management/backup.do?method=upload";
	/**
	 * The upload method is part of the path constant, so the URL ends in
	 * "/management/backup.do?method=upload".
	 */
	public static String backup_url = DEFAULT_URL + BACKUP_DO;

	public static String back_info_url = DEFAULT_URL + BACK_INFO_DO;

	/* 服务器通信 */
	public static final String BACKUP_ACTION = "backup";
	public static final String BACKUP_OK = "reply backup ok";
	public static final String BACKUP_FAILD = "reply backup failed";
	public static final String BACKUP_FILTER = "remotebackup"; // 备份操作intent filter

	public static final String WIPE_ACTION = "wipe";
	public static final String DATA_DESTROY_FILTER = "datadestroy"; // 销毁操作intent filter

	public static final String LOCATE_ACTION = "locate";
	public static final String LOCATION_OK = "reply locate ok";
	public static final String LOCATION_FAILD = "reply locate failed";
	public static final String LOCATION_FILTER = "remoteLoation"; // 定位操作intent filter

	public static final String LOCK_ACTION = "lock";
	public static final String LOCK_OK = "reply lock ok";
	public static final String LOCK_FAILD = "reply lock failed";
	public static final String LOCK_FILTER = "phoneLock"; // 锁屏操作intent filter

	/**
	 * Each timeout is 60 * 1000L = 60000 milliseconds; the L suffix makes the product a long.
	 */
	public static final long DATA_BACKUP_TIMEOUT = 60 * 1000L; // 远程备份操作超时
	public static final long DATA_DESTROY_TIMEOUT = 60 * 1000L; // 远程销毁操作超时
	public static final long LOCATE_TIMEOUT = 60 * 1000L; // 远程定位超时
	public static final long LOCK_TIMEOUT = 60 * 1000L; // 远程锁屏超时
	public static final long VERIFY_PASSWORD_TIMEOUT = 60 * 1000L; // 远程解锁: 验证密码超时时间

	public static final int TRY_LIMIT = 5;
	/**
	 * 180 * 1000 = 180000, computed as an int; unlike the timeouts above, this value is not a
	 * long.
	 */
	public static final int FIRST_CHANGE_TIMEOUT = 180 * 1000;

	public static final String URL_DATA_BACKUP_HELP = "file:///android_asset/html/sec_opt_answer.html#i";
	public static final String URL_HOW_AINILOST = "file:///android_asset/html/sec_opt_answer.html#e";
	public static String URL_PSW_USEFUL = "file:///android_asset/html/sec_opt_answer.html#d";
	public static final String URL_EMAIL_GET_PSW_BACK = "file:///android_asset/html/sec_opt_answer.html#i";
	public static final String URL_SWAP_INTRODUCE = "file:///android_asset/html/sec_opt_answer.html#j";

	public static final String URL_PHONE_LOCK_HELP = "file:///android_asset/html/sec_opt_answer.html#h";
	public static final String URL_DATA_DESTROY_HELP = "file:///android_asset/html/sec_opt_answer.html#j";
	public static final String URL_PHONE_LOCATION_HELP = "file:///android_asset/html/sec_opt_answer.html#k";
	/**
	 * URL_ABOUT, URL_PSW_USEFUL, URL_MORE_FUNCTION and URL_HELP are not final and may be
	 * reassigned, unlike the neighbouring help links.
	 */
	public static String URL_ABOUT = "http://www.company.example/gywm/index.html";

	public static final String URL_FORGET_PSW = "file:///android_asset/html/sec_opt_answer.html#l";
	public static String FEEDBACK_FOLLOW = "/management/communication.do";// 防盗服务的反馈服务器的URI
	/**
	 * FEEDBACK_FOLLOW must stay declared above this line for the same forward-reference reason as
	 * update_url.
	 */
	public static String feed_back_url = DEFAULT_URL + FEEDBACK_FOLLOW; // 防盗服务的反馈服务器的链接
	public static String URL_MORE_FUNCTION = "http://www.company.example/gengduo/index.html"; // 更多功能链接

	public static String URL_HELP = "file:///android_asset/html/sec_opt_question.html";
	public static final String MEMBER_FUNCTION = "file:///android_asset/html/sec_opt_answer.html#f";

	// 远程控制更多功能列表
	public static final int REMOTE_LOCATE = 0;
	/**
	 * Indices 0 to 5 of the remote control menu, in order. REMOTE_CONTROL_MENUS is 6, the count of
	 * those entries, so adding an entry means raising it as well.
	 */
	public static final int REMOTE_LOCK = 1;
	public static final int REMOTE_BACKUP = 2;
	public static final int REMOTE_DESTROY = 3;
	public static final int REMOTE_RETURN = 4;
	public static final int REMOTE_HELP = 5;
	public static final int REMOTE_CONTROL_MENUS = 6;
	public static final String IS_EXPERIENCE = "is_experience";

	public static String default_phonenumber = "10600000000000"; // 默认的绑定手机号

	public static final int VERIFY_TRY_LIMIT = 3;

	public static String CHANNELID = "0000"; // 渠道

	public static boolean getSmsFlag = false;
}
