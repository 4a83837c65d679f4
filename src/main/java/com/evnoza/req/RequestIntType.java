/*
 * Integer interface-type codes that select which server operation a request targets. The codes
 * fall into bands: small values for login, profile, PK and friend operations, 660–685 for
 * messages, mistakes, collections and levels, 800–802 for nearby-user location, 6000–6001 for
 * login rewards, 10000–10008 for mini-games, and 40000–40001 for posts. Some names share a value:
 * QUERYALUMNUS and QUERY_ALUMNUS are both 7, and GETPKRULES and GET_PKRULE are both 17.
 */
package com.evnoza.req;

/**
 *网络接口类型
 */
public class RequestIntType {
	//程序配置信息_接口类型
	public static final int APPCONFIGUE = 2;
	
	//获取用户信息_接口类型
	public static final int GETUSERINFO = 1;
	

	//获取登陆信息
	public static final int LOGIN_INFO = 0;
	
	//动态目录结构
	public static final int TOPICCLASSIFY = 5;
	
	//上传头像
	public static final int UPLOADHEADIMG = 4;
	
	//查询校友信息
	public static final int QUERYALUMNUS = 7;
	
	/**
	 * 动态查询校友信息
	 */
	public static final int QUERY_ALUMNUS = 7;
	
	//查询自定义测试答案
	public static final int STARTTEST =8;
	
	//开始PK
	public static final int BEGIN_PK = 9;
	
	//获取与PK单科相近的考试成绩
	public static final int GETCLOSEDTESTDATA = 10;
	
	//获取排位赛（简称Pk）的 目录结构
	public static final int GET_PKTEST_DATA = 11;
	
	//上传排位赛（简称PK）的 答案成绩
	public static final int UPLOADANSWERDATA = 12;
	
	//获取好友列表
	public static final int GETFRIENDSLIST = 13;
	

	//删除好友
	public static final int DELETEFRIEND = 14;
	
	/**
	 * FRIENDSTOP takes 15, between DELETEFRIEND (14) and ADDFRIEND (16).
	 */
	public static final int FRIENDSTOP = 15;

	//获取排位赛（简称PK） 规则
	public static final int GETPKRULES = 17;
	/**
	 * Has the same value as GETPKRULES, so either name selects the same interface, and a switch
	 * can use only one of the two as a case label because Java rejects duplicate case labels.
	 */
	public static final int GET_PKRULE = 17;
	//获取个人基本信息
	public static final int GETPERSONBASEINFO = 18;
	
	//获取地市列表
	public static final int GETCITY = 21;
	
	//获取地区列表
	public static final int GETDISTRICT=22;
	
	//获取学校列表
	public static final int GETSCHOOLSLIST =23;
	
	//获取好友排名列表
    public static final int FRIENDSRANKINGLIST = 24;
	
	//获取目录列表
    public static final int PROVINCIALLIST = 25;

	/**获取更多排位赛（简称PK）历史**/
    public static final int MYPKHISTORY  = 32;
    
    
	

	//领取登陆奖励
	public static final int LOGIN_REWARDS = 6000;
	//获取登陆奖励
	public static final int RECEIVE_REWARDS = 6001;
	
	
	//分享
	public static final int SHAREINFO = 88880;
	
	/**
	 * ADDRESS_BOOK_REG takes 6 in the low band, apart from the 6000-range reward codes.
	 */
	public static final int ADDRESS_BOOK_REG = 6;
	
	
	/**
	 * 获取排位赛（简称PK）答案信息
	 */
	public static final int GET_PK_ABILITY = 36;
	
	
	
	/**
	 * 上传排位赛（简称PK）答案信息
	 */
	public static final int UPDATE_PK_ANS = 37;
	
	/**
	 * 获取图片
	 */
	public static final int LOADIMG =34;
	
	/**
	 * 动态获取招生计划
	 */
	
	public static final int  COURSEKECHENG  =33;
	
	/**
	 * Codes 26 to 31 form the profile-update band: UPDATESEX 26, UPDATESCHOOL 27,
	 * UPDATEENTRANCEDATE 28, UPDATECOURSETYPE 29, this one at 30, and GETSCOREHISTORY 31.
	 */
	public static final int UPDATEUSERINFO = 30;
	
	/**
	 * A code separate from COURSETYPE, which is 19 below.
	 */
	public static final int  UPDATECOURSETYPE  =29;
	
	/**
	 * 获取成绩分析
	 */
	
	public static final int  GETSCOREHISTORY = 31;
	
	/**
	 * 修改高考分数
	 */
	
	public static final int UPDATEENTRANCEDATE = 28;
	
	/**
	 * 修改高考学校
	 */
	
	public static final int UPDATESCHOOL = 27;
	
	/**
	 * 动态修改性别
	 */
	
	public static final int UPDATESEX =26;
	
	/**
	 * 修改科目
	 */	
	
	public static final int COURSETYPE = 19;
	
	/**
	 * GETPROVINCE is 35, while GETCITY and GETDISTRICT use 21 and 22.
	 */
	public static final int GETPROVINCE = 35;
	
	/**
	 * 加好友
	 */
	public static final int ADDFRIEND=16;
	

	/**
	 * 获取我的错题课程
	 */
	public static final int MYMISTAKESCOURSE = 667;
	
	/**
	 * 获取我的错题
	 */
	public static final int GETMYMISTAKES = 668;
	
	/**
	 * 删除一条错题
	 */
	public static final int DELETEONEMISTAKE = 669;
	
	/**
	 * 我的消息
	 */
	public static final int MYMESSAGE = 666;
	
	/**
	 * 获取我的收藏课程
	 */
	public static final int MYCOLLECTIONCOURSE = 680;
	
	/**
	 * 获取我的收藏
	 */
	public static final int MYCOLLECTION = 681;
	/**
	 * 取消收藏
	 */
	public static final int CANCLECOLLECTION = 682;
	
	/**
	 * 获取级别，积分，这一级多少分
	 */
	public static final int THE_TITLE_OF_MYCOLLECTION = 683;
	
	/**
	 * 升级
	 */
	public static final int MOVEUP_LEVEL = 684;
	
	/**
	 * 获取陌生人排名
	 */
	public static final int GETSTRANGERLIST = 685;

	/**
	 * 获取附近的人地址 
	 */
	public static final int GET_NEARBY_USER = 800;
	/**
	 * 上传附近的人地址 
	 */
	public static final int SET_NEARBY_GPS = 801;
	/**
	 * 重新定位获取附近的人地址 
	 */
	public static final int RESET_NEARBY_GPS = 802;
	
	/**
	 * 查询所有目录结构
	 */
	public static final int POST_GET_CAT = 40000;
	/**
	 * 获取某个目录下面的帖子
	 */
	public static final int POST_GET = 40001;
	
	
	/**
	 * GET_HEAD uses 998, outside every grouped band.
	 */
	public static final int GET_HEAD = 998;
	
	/**
	 * A code separate from BEGIN_PK, which is 9.
	 */
	public static final int BEGIN_SINGLE_PK = 2000;
	
	//请求小游戏列表
	public static final int GAME_QUERYGAMES = 10000;
	//加入小游戏
	public static final int GAME_JOIN_COMPETITION = 10001;
	//获取题目列表
	public static final int GAME_GET_SUBS = 10002;
	//获取当前考试结果
	public static final int GAME_GET_MY_RESULT = 10003;
	//更新答案
	public static final int GAME_UPDATE_ANS = 10004;
	//获取我和对手分数
	public static final int GAME_GET_COMPETITORS_RESULSTS = 10005;
	//申请奖品
	public static final int GAME_APPLY_PRIZE = 10006;
	//根据ID获取一个小游戏
	public static final int GAME_GET_BYID = 10007;
	//查询能拿到的奖品
	public static final int GAME_GET_APPLY_PRIZE = 10008;
	
	
}
