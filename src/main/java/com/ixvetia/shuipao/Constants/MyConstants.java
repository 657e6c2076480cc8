/*
 * Holds the app's shared string constants: server endpoint addresses built by appending a path to
 * the SeverConnectionUrl base, the SharedPreferences file name, and a few plain names used for app
 * updates. Every endpoint is concatenated from the one base string when the class initializes, so
 * changing the base moves all requests at once. Activities pass these values to
 * VolleyUtils.volleyPost or getSharedPreferences rather than building addresses themselves.
 */
package com.ixvetia.shuipao.Constants;

/**
 * Every member is a static final String set from constant expressions, so each is a compile-time
 * constant that Java inlines into calling classes; after changing a value, those callers must be
 * recompiled to see it.
 */
public class MyConstants {
	/**
	 * 服务器地址
	 */
	public static final String SeverConnectionUrl="http://203.0.113.1/";
	/**
	 * 缓存用的sp名称
	 */
	public static final String SP_CHACHE="sp_chache";
	/**
	 * 登陆
	 */
	public static final String LOGIN_KEY=SeverConnectionUrl+"ecp/app/login/appLogin.do";
	/**
	 * 注册
	 */
	public static final String REGIST_KEY=SeverConnectionUrl+"ecp/app/login/appRegister.do";
	/**
	 * 忘记密码
	 */
	public static final String FORGET_PWD_KEY=SeverConnectionUrl+"ecp/app/login/appForget.do";

	/**
	 * 发送验证码
	 */
	public static final String GET_YAN=SeverConnectionUrl+"ecp/app/login/sendIdentifyingCode.do";
	/**
	 * 查询所有消息
	 */
	public static final String FIND_MSG=SeverConnectionUrl+"ecp/app/message/appFindMessage.do";
	/**
	 * 查看项目
	 */
	public static final String FIND_PROJECT=SeverConnectionUrl+"ecp/app/project/appFindProject.do";
	/**
	 * 查看消息详情
	 */
	public static final String FIND_MSG_DETAILS=SeverConnectionUrl+"ecp/app/message/appFindMessageById.do";
	
	/**
	 * 查找查看团队
	 */
	public static final String FIND_TEAM=SeverConnectionUrl+"ecp/app/construction/appFindConstruction.do";
	
	/**
	 * 查询用户信息
	 */
	public static final String QUARRY_USER_INFO=SeverConnectionUrl+"ecp/app/login/appgetUserInfo.do";
	
	/**
	 * 查看版本更新
	 */
	public static final String APP_UPDATE_SERVER_URL = SeverConnectionUrl+"ecp/app/message/getAppUpdateMessage.do";
	/**
	 * 获取软件管理的key
	 */
	public static final String GET_APPKEY=SeverConnectionUrl+"ecp/app/key/getappkey.do";
	
	/**
	 * 更新版本
	 */
	public static final String APK_DOWNLOAD_URL = "ur";
	/**
	 * Unlike the endpoint constants, these three and APK_DOWNLOAD_URL are not prefixed with
	 * SeverConnectionUrl, so they are bare names rather than request addresses.
	 */
	public static final String APK_UPDATE_CONTENT = "updateMessage";
	public static final String APK_VERSION_CODE = "versionCode";
	public static final String APK_VERSION_MSG = "appVersion";
	
	/**
	 * 修改密码
	 */
	public static final String MODIFY_PWD= SeverConnectionUrl+"ecp/app/login/appModifyPassword.do";
	/**
	 * 发布项目信息
	 */
	public static final String PUBLISH_PROJECT_MSG=SeverConnectionUrl+"ecp/app/construction/appSaveConstruction.do";
	/**
	 * 获取项目列表
	 */
	public static final String PROJECT_LIST=SeverConnectionUrl+"ecp/app/construction/appFindConstructionOrderByTime.do";
	/**
	 * 更改项目状态
	 */
	public static final String MODIFY_PROJECT_INFO=SeverConnectionUrl+"ecp/app/construction/appUpdateConstructionStatus.do";
	/**
	 * 验证验证码是否可用
	 */
	public static final String CHECK_CODE_AVILIBLE=SeverConnectionUrl+"ecp/app/login/appvalidateCode.do";
	
	/**
	 * 注册时验证手机号码
	 */
	public static final String CHECK_PHONE_NUM_REGIST=SeverConnectionUrl+"ecp/app/login/appForgetIsValiatePhone.do";
	/**
	 * 修改个人信息
	 */
	public static final String MODIFY_USER_INFO=SeverConnectionUrl+"ecp/app/construction/appUpdateOneConstruction.do";
	/**
	 * 修改个人图片接口
	 */
	public static final String MODIFY_PIC=SeverConnectionUrl+"ecp/app/construction/appUpdateConstructionPic.do";
	/**
	 * 验证团队名称的接口
	 */
	public static final String TEAM_NAME=SeverConnectionUrl+"ecp/app/login/appModifyIsValiateUserName.do";
	/**
	 * 验证修改手机号的接口
	 */
	public static final String CHECK_PHONE_NUM=SeverConnectionUrl+"ecp/app/login/appModifyPhoneIsValiatePhone.do";
	/**
	 * 修改手机号码
	 */
	public static final String MODIFY_PHONE_NUM=SeverConnectionUrl+"ecp/app/login/appModifyPhone.do";

	
}
