/*
 * Runs one request to the app's server on a worker thread and reports the outcome to a Handler.
 * The constructor stores a numeric reqType and a parameter object. run checks connectivity and has
 * wrapReqParam turn that object into a JSON body chosen by reqType. BasicRequest sends the body,
 * and run parses the reply bytes in a branch chosen by the same reqType, posting the resulting
 * RspData under RQST_NOR or an error-bearing RspData under an error code. abortRequest, called
 * from another thread, sets a volatile flag that run polls between steps and msgToUi checks before
 * posting. Some body branches record ids in fields that the matching parse branch later uses to
 * name cache files.
 */
package com.evnoza.req;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drasanix.modle.CityInfo;
import com.drasanix.modle.CourseTypeInfo;
import com.drasanix.modle.ErrorInfo;
import com.drasanix.modle.MessageInfo;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.SchoolInfo;
import com.drasanix.modle.TopicClassifyInfo;
import com.drasanix.modle.UserBigRecruit;
import com.drasanix.tools.DateTools;
import com.drasanix.tools.FileService;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.evnoza.req.param.GetFriendsReq;
import com.evnoza.req.param.ImgReq;
import com.evnoza.req.param.LoginReq;
import com.evnoza.req.param.RankingReq;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.req.param.StartTestReq;
import com.evnoza.req.param.TopFriendReq;
import com.evnoza.req.param.UpdateUserInfoReq;
import com.evnoza.req.param.UploadImgReq;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.ErrData;
import com.evnoza.rsp.been.GameApplyPrize;
import com.evnoza.rsp.been.PKTestData;
import com.evnoza.rsp.been.PkRule;
import com.evnoza.rsp.been.RspAppConfigue;
import com.evnoza.rsp.been.RspContactsData;
import com.evnoza.rsp.been.RspGameData;
import com.evnoza.rsp.been.RspLoginReward;
import com.evnoza.rsp.been.RspMatchResult;
import com.evnoza.rsp.been.RspPkData;
import com.evnoza.rsp.been.RspPrizeData;
import com.evnoza.rsp.been.RspResult;
import com.evnoza.rsp.been.RspScoreData;
import com.evnoza.rsp.been.RspSubjectData;
import com.evnoza.rsp.been.RspUserBigRecruit;
import com.evnoza.rsp.been.ShareData;
import com.calvedor.bean.ChannelItem;
import com.calvedor.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one request's state. over, abolish, rspObj and the captured ids are written
 * during a pass of run and nothing here resets them, so a second run on the same instance starts
 * from whatever the first left behind.
 */
public class RequestWrap implements Runnable {

	/**
	 * Values of Message.what. RQST_NOR marks a successful reply. The first three are shared with
	 * the error codes that BasicRequest.connecteTarget returns, which run passes on as they are.
	 */
	public static final int RQST_PROG_ERR = 1;
	public static final int RQST_NET_NO_AVAI = 2;
	public static final int RQST_NET_ERR = 3;
	/**
	 * The same value 4 is also the connecteTarget code for an exception thrown during the request.
	 * That failure is posted as RQST_NET_ERR, so a Message with what == 4 always carries a reply.
	 */
	public static final int RQST_NOR = 4;

	/**
	 * Log tag used by netError when it records the failure reason.
	 */
	private final String TAG = "Server";

	/**
	 * Used to look up the connectivity service in isAviableNet and to build the FileService in the
	 * constructor.
	 */
	private Context ctx;
	/**
	 * Receives every Message this class sends. When it is null, msgToUi returns at once, so the
	 * caller is told neither of success nor of failure.
	 */
	private Handler rspUiPro;
	/**
	 * The runtime type must match reqType. It is a LoginReq for 0, a bare String for 1, 5, 10, 12,
	 * 18, 21, 22, 23, 33 and 684, and a ReqParamsData or one of the other request classes
	 * elsewhere. A mismatch throws ClassCastException inside wrapReqParam, which run reports as
	 * RQST_NET_ERR.
	 */
	private Object rqObject;
	/**
	 * Handed unchanged to BasicRequest.setRqParams together with the body and reqType.
	 */
	private String reqUrl;
	/**
	 * Selects both the body fields in wrapReqParam and the parse branch in run, and the two
	 * switches do not list the same values. For example, 2, 35, 998 and 40000 have a parse branch
	 * but no body branch, while 10, 19, 21, 22, 802 and 10007 have a body branch but no parse
	 * branch, so their reply is delivered as an empty RspData.
	 */
	private int reqType;
	private int reqMode;
	/**
	 * This flag is set by abortRequest from another thread, and run polls it between its steps.
	 */
	private volatile boolean abolish = false;
	/**
	 * Set to true just before each return from run, so a thread polling isOver sees completion
	 * through every exit, aborts included. It is volatile because it is read from a thread other
	 * than the one running run.
	 */
	private volatile boolean over = false;
	/**
	 * Error code that netError copies into ErrData and uses as Message.what. Failure steps assign
	 * it before calling netError. The success path never touches it, so it stays at its default 0
	 * unless some failure step ran first.
	 */
	private int rspType;
	/**
	 * Created in run and read by abortRequest on another thread, hence volatile. It stays null
	 * until run has passed the network check, so an abort before that point can only set the flag.
	 */
	private volatile BasicRequest req;
	/**
	 * Filled by the parse switch in run and posted as Message.obj with what == RQST_NOR.
	 */
	private RspData rspObj;
	private FileService service;	//系统默认的文件存储服务
	/**
	 * cid, courseType and catID are captured by wrapReqParam for reqType 5, 33 and 40001. The
	 * matching parse branches then use them as prefixes of cache file names, so the body must be
	 * built before the reply is parsed, which run's order guarantees.
	 */
	private String cid;
	private String courseType;
	private String userId;
	private String catID;
	/**
	 * Only stores its arguments. No network work happens until run is called, usually by handing
	 * this Runnable to a thread or executor.
	 */
	public RequestWrap(Context ctx, Handler rspUiPro, Object rqObject, String reqUrl, int reqType) {

		// The exception is thrown and caught on the spot, so the only effect is a printed stack
		// trace and construction continues with the null values.
		if (ctx == null || rspUiPro == null) {
			// throw create thread exception
			try {
				throw new Exception("init failed ,context or handler is null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.ctx = ctx;
		this.rspUiPro = rspUiPro;
		this.rqObject = rqObject;
		this.reqUrl = reqUrl;
		this.reqType = reqType;
		// The FileService is created eagerly here. Parse branches 5, 33 and 40001 use it to write
		// a copy of the reply to a file.
		service = new FileService(ctx);
	}

	/**
	 * Lets another thread poll for completion. It returns true once run has returned through any
	 * of its exits, including an abort, a network error or a parse error.
	 */
	public boolean isOver() {
		return over;
	}
	/**
	 * Builds the request body as a JSON string. It returns null when rqObject is null, in which
	 * case not even the two fixed fields are sent. For any reqType without a case, only CheckValue
	 * and DeviceVer are sent.
	 */
	private String wrapReqParam() {

		if (rqObject == null) {
			return null;
		}
		JSONObject jsonObj = new JSONObject();
		try {

			// Both values are constants, identical for every request whatever its reqType or
			// content.
			String deviceVer = "4";
			String	checkValue = "checkvaluemd5";

			jsonObj.put("CheckValue", checkValue);
			jsonObj.put("DeviceVer", deviceVer);

			//组装json请求参数
			ReqParamsData reqpdt = new ReqParamsData();
			// Each branch casts rqObject to the type it expects. Only JSONException is caught
			// below, so a wrong parameter type escapes this method as ClassCastException and is
			// caught by run around setRqParams.
			switch (reqType) {

				case 0:
					// With org.json, putting a null value removes the key. For example, a LoginReq
					// whose phone number is null produces a body with no PhoneNumber key rather
					// than one holding null.
					LoginReq loginReq=(LoginReq)rqObject;
					jsonObj.put("LoginType",loginReq.getLoginType());
					jsonObj.put("OpenID",loginReq.getOpenId());
					jsonObj.put("AccessToken",loginReq.getAccessToken());
					jsonObj.put("ExpiresAt",loginReq.getExpiresAt());
					jsonObj.put("PhoneNumber",loginReq.getPhoneNUmber());
					jsonObj.put("PhoneVC",loginReq.getPhoneVC());
					jsonObj.put("NickName",loginReq.getNickName());
					jsonObj.put("Gender",loginReq.getGender());
					jsonObj.put("FigureUrl",loginReq.getFigureUrl());
					break;
				case 1:
					String uid = (String)rqObject;
					userId = uid;
					jsonObj.put("UserID", uid);
					break;
				case 4:
					UploadImgReq uploadReq=(UploadImgReq)rqObject;
					jsonObj.put("UserID", uploadReq.getUserId());
					jsonObj.put("Data", uploadReq.getData());
					jsonObj.put("FileName",uploadReq.getFileName());
					break;
				case 5:
					String CID = (String)rqObject;
					// Recorded so parse branch 5 can save the reply as cid + "_topicclassify.txt".
					// For example, a CID of "12" gives the file "12_topicclassify.txt".
					cid = CID;
					jsonObj.put("CID", CID);
					break;
				case 6:
					// reqpdt is replaced by the caller's own ReqParamsData, so the fresh instance
					// created above is used only by branches that never assign it.
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("PhoneIdens", reqpdt.getReqParam1());
					jsonObj.put("UserID", reqpdt.getReqParam2());
					break;
				case 7:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("SchoolId", reqpdt.getReqParam2());
					jsonObj.put("PageSize", reqpdt.getReqParam3());
					jsonObj.put("PageIndex", reqpdt.getReqParam4());
					jsonObj.put("QueryKey", reqpdt.getReqParam5());
					break;
				case 8:
					StartTestReq  startTestReq=(StartTestReq)rqObject;
					jsonObj.put("CID", startTestReq.getCid());
					jsonObj.put("CatID", startTestReq.getCatId());
					jsonObj.put("UserID",startTestReq.getUserId());
					break;
				case 10:
					String rid = (String)rqObject;
					jsonObj.put("RId", rid);
					break;
				case 11:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("PKId", reqpdt.getReqParam1());
					jsonObj.put("UserID", reqpdt.getReqParam2());
					break;
				case 12:
					String ansData = (String)rqObject;
					jsonObj.put("AnsData", ansData);
					break;
				case 13:
					GetFriendsReq friendsReq=(GetFriendsReq)rqObject;
					jsonObj.put("CourseType",friendsReq.getCourseType());
					jsonObj.put("PageIndex",friendsReq.getPageIndex());
					jsonObj.put("PageSize",friendsReq.getPageSize());
					jsonObj.put("QueryKey",friendsReq.getQueryKey());
					jsonObj.put("UserID",friendsReq.getUserID());
					break;
				case 14:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("FriendId", reqpdt.getReqParam2());
					break;
				case 15:
					TopFriendReq topFriendReq=(TopFriendReq)rqObject;
					jsonObj.put("UserID", topFriendReq.getUserId());
					jsonObj.put("FriendId", topFriendReq.getFriendId());
					break;
				case 16:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("FriendId", reqpdt.getReqParam2());
					break;
				case 17:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("CID", reqpdt.getReqParam1());
					break;
				case 18:
					String baseuserID = (String)rqObject;
					jsonObj.put("UserID", baseuserID);
					break;
				case 19:
					jsonObj.put("APP_Flag","");
					break;
				case 21:
					String provinceId = (String)rqObject;
					jsonObj.put("ProvinceId", provinceId);
					break;
				case 22:
					String cityId = (String)rqObject;
					jsonObj.put("CityId", cityId);
					break;
				case 23:
					String cityZoneId = (String)rqObject;
					jsonObj.put("CityZoneId", cityZoneId);
					break;
				case 24:
					RankingReq rankingReq=(RankingReq)rqObject;
					jsonObj.put("CourseType",rankingReq.getCourseType());
					jsonObj.put("UserID",rankingReq.getUserID());
					jsonObj.put("PageIndex",rankingReq.getPageIndex());
					jsonObj.put("PageSize",rankingReq.getPageSize());
					break;
				case 25:
					// Same RankingReq fields as case 24, plus ProvinceId.
					RankingReq provinceRankingReq=(RankingReq)rqObject;
					jsonObj.put("CourseType",provinceRankingReq.getCourseType());
					jsonObj.put("UserID",provinceRankingReq.getUserID());
					jsonObj.put("PageIndex",provinceRankingReq.getPageIndex());
					jsonObj.put("PageSize",provinceRankingReq.getPageSize());
					jsonObj.put("ProvinceId",provinceRankingReq.getProvinceId());
					break;
				case 29:
					UpdateUserInfoReq typeReq=(UpdateUserInfoReq)rqObject;
					jsonObj.put("UserID", typeReq.getUserId());
					jsonObj.put("CourseType", typeReq.getCourseType());
					break;
				case 30:
					UpdateUserInfoReq updateReq=(UpdateUserInfoReq)rqObject;
					jsonObj.put("UserID", updateReq.getUserId());
					jsonObj.put("EnrollDate", updateReq.getEnrollDate());
					jsonObj.put("SchoolId",updateReq.getSchoolId());
					jsonObj.put("Sex",updateReq.getSex());
					jsonObj.put("CourseType",updateReq.getCourseType());
					jsonObj.put("NickName",updateReq.getUserName());
					jsonObj.put("QQ", updateReq.getQq());
					jsonObj.put("PhoneNumber", updateReq.getPhone());
					break;
				case 31:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("PageIndex", reqpdt.getReqParam2());
					jsonObj.put("PageSize", reqpdt.getReqParam3());
					break;
				case 32:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("PageIndex", reqpdt.getReqParam2());
					jsonObj.put("PageSize", reqpdt.getReqParam3());
					jsonObj.put("QueryKey", reqpdt.getReqParam4());
					break;
				case 33:
					String courseTypeId = (String)rqObject;
					// Recorded so parse branch 33 can save the reply under courseType +
					// "_course.txt".
					courseType = courseTypeId;
					jsonObj.put("CTID", courseTypeId);
					break;
				case 34:
					ImgReq imgReq=(ImgReq)rqObject;
					jsonObj.put("CID",imgReq.getCid());
					jsonObj.put("PICS",imgReq.getPics());
					break;
				case 36:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("CID", reqpdt.getReqParam1());
					jsonObj.put("UserID", reqpdt.getReqParam2());
					break;
				// Sends the same AnsData key as case 12, but reads it from a ReqParamsData instead
				// of a bare String.
				case 37:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("AnsData", reqpdt.getReqParam1());
					break;
				// Cases 666 and 667 build identical bodies. The reply is parsed into MessageInfo
				// for 666 and into ErrorInfo for 667, so reqType alone decides the result type.
				case 666:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					break;
				case 667:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					break;
				case 668:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("CID", reqpdt.getReqParam2());
					jsonObj.put("PageIndex",reqpdt.getReqParam3());
					jsonObj.put("PageSize",reqpdt.getReqParam4());
					break;
				case 669:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("EID", reqpdt.getReqParam1());
					break;
				case 680:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					break;
				case 681:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("CID", reqpdt.getReqParam2());
					jsonObj.put("PageIndex",reqpdt.getReqParam3());
					jsonObj.put("PageSize",reqpdt.getReqParam4());
					break;
				case 682:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("FID", reqpdt.getReqParam1());
					break;
				case 683:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("SID", reqpdt.getReqParam2());
					break;
				case 684:
					String userID=(String)rqObject;
					jsonObj.put("UserID",userID);
					break;
				case 685:
					GetFriendsReq strangerReq=(GetFriendsReq)rqObject;
					jsonObj.put("CourseType",strangerReq.getCourseType());
					jsonObj.put("PageIndex",strangerReq.getPageIndex());
					jsonObj.put("PageSize",strangerReq.getPageSize());
					jsonObj.put("UserID",strangerReq.getUserID());
					break;
				case 800:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					jsonObj.put("GPS",reqpdt.getReqParam2());
					jsonObj.put("PageSize", reqpdt.getReqParam3());
					jsonObj.put("PageIndex",reqpdt.getReqParam4());
					break;
				case 801:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("GPS",reqpdt.getReqParam2());
					break;
				case 802:
					reqpdt = (ReqParamsData)rqObject;
					jsonObj.put("UserID", reqpdt.getReqParam1());
					break;
				case 6000:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("DrasaNix","高考 APP");
					break;
				case 6001:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("DrasaNix","高考 APP");
					break;
				case 10000:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("AppFlag","DrasaNix");
					break;
				case 10001:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("GameID",reqpdt.getReqParam2());
					break;
				case 10002:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("GameID",reqpdt.getReqParam2());
					break;
				case 10003:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("GameID",reqpdt.getReqParam2());
					break;
				case 10004:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("AnsData",reqpdt.getReqParam1());
					break;
				case 10005:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("GameID",reqpdt.getReqParam2());
					jsonObj.put("PageIndex",reqpdt.getReqParam3());
					jsonObj.put("PageSize",reqpdt.getReqParam4());
					break;
				case 10006:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("GameID",reqpdt.getReqParam2());
					jsonObj.put("CnName", reqpdt.getReqParam3());
					jsonObj.put("PhoneNumber", reqpdt.getReqParam4());
					jsonObj.put("EMail", reqpdt.getReqParam5());
					break;
				case 10007:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("GameID",reqpdt.getReqParam1());
					break;
				case 10008:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("UserID",reqpdt.getReqParam1());
					jsonObj.put("GameID",reqpdt.getReqParam2());
					break;
				case 40001:
					reqpdt=(ReqParamsData)rqObject;
					// Recorded so parse branch 40001 can save the reply under catID +
					// "_moden_forcer_list.txt".
					catID = reqpdt.getReqParam1();
					jsonObj.put("CatID", reqpdt.getReqParam1());
					jsonObj.put("PageIndex", reqpdt.getReqParam2());
					jsonObj.put("PageSize", reqpdt.getReqParam3());
					break;
				case 88880:
					reqpdt=(ReqParamsData)rqObject;
					jsonObj.put("ShareType", reqpdt.getReqParam1());
					jsonObj.put("UserID", reqpdt.getReqParam2());
					jsonObj.put("DataID", reqpdt.getReqParam3());
					break;
				default:
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 登录请求含有AccessToken，不写入日志
		if (reqType != 0) {
			HNZLog.i("jsonssss   ",jsonObj.toString());
		}
		// The string is built afresh on each call. run calls this method once, through
		// setRqParams.
		return jsonObj.toString();
	}

	/**
	 * Runs the whole request on the calling thread. It checks abolish, checks the network, builds
	 * the body, connects, reads the reply and parses it by reqType. Then it posts one Message,
	 * unless an abort or an unlisted failure code intervenes. abolish is checked again between
	 * these stages, so an abort stops the work at the next boundary without posting anything.
	 */
	@Override
	public void run() {

		// An abort that arrives before the thread starts ends run here, with no BasicRequest
		// created and no Message sent.
		if (abolish) {
			over = true;
			return;
		}

		// With no active network, RQST_NET_NO_AVAI is posted together with a reason, and the
		// request is never built.
		if (!isAviableNet()) { // 检测网络状况
			over = true;
			rspType = RQST_NET_NO_AVAI;
			netError("no aviable net for app");
			return;
		}

		if (abolish) {
			over = true;
			return;
		}

		// req is assigned before the body is set, so from this point an abortRequest call also
		// reaches the live BasicRequest.
		req = new BasicRequest();
		// 设置请求参数
		try {
			// wrapReqParam is evaluated inside this try. Its ClassCastException, or any other
			// exception from building the body, is therefore reported as RQST_NET_ERR. The id
			// fields that the parse branches need are also captured during this call.
			req.setRqParams(reqUrl, this.wrapReqParam(), reqType);
		} catch (Exception e) {
			over = true;
			rspType = RQST_NET_ERR;
			netError("set request params errorr");
			return;
		}
		if (abolish) {
			over = true;
			return;
		}

		// 发起http请求，8表示成功
		int resultCode = req.connecteTarget();

		// Any code other than 8 counts as a failure and is passed on as Message.what, except 4 (an
		// exception), which is RQST_NOR's value and goes out as RQST_NET_ERR. Codes 1 to 7 have
		// their own messages. Any other code is stored in rspType but produces no Message.
		if (BasicRequest.REQ_NORMAL == resultCode) {
			// do nothintg
		} else {
			// over is set before the error Message is posted, so a poller may see isOver true
			// slightly before the handler receives the failure.
			over = true;
			rspType = resultCode;
			switch (rspType) {
			case BasicRequest.CONN_NULL_URL:
				netError("connecte addr is null");
				break;
			case BasicRequest.CONN_ERR_URL:
				netError("connecte addr is error address");
				break;
			case BasicRequest.REQ_ERR_PARAM:
				netError("request body is errorr");
				break;
			case BasicRequest.REQ_EXCEP:
				rspType = RQST_NET_ERR;
				netError("exception occuss during requesting,maybe request address is error");
				break;
			case BasicRequest.RSP_ERR:
				netError("responce code is not 200");
				break;
			case BasicRequest.RSP_READ_CONTENT_ERR:
				netError("exception occuss during reading response content");
				break;
			case BasicRequest.RSP_PARSE_ERR:
				netError("exception occuss during parse response body");
				break;
			}
			return;
		}

		if (abolish) {
			over = true;
			return;
		}

		// Reached only when connecteTarget returned REQ_NORMAL.
		byte[] rspContent = req.getRspContent();
		if (rspContent == null) {
			over = true;
			// rspType has not been assigned on this path, so the error goes out with Message.what
			// equal to rspType's current value, 0 on a first run, not one of the RQST codes.
			netError("no content return");
			return;
		} else {
			try {
				// Decoding the bytes for the log is separate from parsing. If it fails, the stack
				// trace is printed and parsing still goes ahead.
				HNZLog.i("RESPONSE CONTENT", new String(rspContent, "UTF-8")
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (abolish) {
			over = true;
			return;
		}

		// A fresh RspData whose only filled fields are those set by the branch chosen below. A
		// reqType with no branch posts it empty as a success.
		rspObj = new RspData();
		// One Gson instance serves every branch. For Gson-parsed types, a field absent from the
		// reply is left at its default instead of causing a failure.
		Gson json = new Gson();
		// Catches Exception, so JSONException, Gson syntax errors, NumberFormatException and
		// NullPointerException from any branch all end as the same parse-error Message.
		try {
			switch (reqType) {
				// A STATUS key marks a failed login. In that case nothing is set and the empty
				// RspData is still posted as RQST_NOR, so the receiver has to detect the missing
				// PersonInfo itself.
				case 0: {
					// getString and getInt throw when a key is absent. For example, a reply
					// lacking "QQ" makes the whole login a parse error rather than a PersonInfo
					// with an empty QQ.
					JSONObject jsonObject = new JSONObject(new String(rspContent, "UTF-8"));
					if (!jsonObject.has("STATUS")) {
						PersonInfo personinfo = new PersonInfo();
						personinfo.setUserId(jsonObject.getString("UserId"));
						personinfo.setUserName(jsonObject.getString("UserName"));
						personinfo.setCnName(jsonObject.getString("CnName"));
						personinfo.setNickName(jsonObject.getString("NickName"));
						personinfo.setAveLevelName(jsonObject.getString("AveLevelName"));
						personinfo.setAveTitle(jsonObject.getString("AveTitle"));
						personinfo.setAveUserPoints(jsonObject.getInt("AveUserPoints"));
						personinfo.setPhotoFileName(jsonObject.getString("PhotoFileName"));
						personinfo.setProvince(jsonObject.getString("Province"));
						personinfo.setCity(jsonObject.getString("City"));
						personinfo.setSex(jsonObject.getString("Sex"));
						personinfo.setSchoolID(jsonObject.getString("SchoolId"));
						personinfo.setSchoolName(jsonObject.getString("SchoolName"));
						personinfo.setIsOnline(jsonObject.getString("IsOnline"));
						personinfo.setIsPking(jsonObject.getString("IsPKing"));
						personinfo.setType(jsonObject.getInt("Type"));
						personinfo.setLastLoinPosition(jsonObject.getString("LastLoginPosition"));
						personinfo.setDefaultCourseTypeID(jsonObject.getString("DefaultCourseTypeID"));
						personinfo.setDefaultCourseTypeName(jsonObject.getString("DefaultCourseTypeName"));
						personinfo.setPhoneNumber(jsonObject.getString("PhoneNumber"));
						personinfo.setQq(jsonObject.getString("QQ"));
						personinfo.setShowOrder(jsonObject.getInt("ShowOrder"));
						personinfo.setEnrolDate(jsonObject.getString("EnrolDate"));
						rspObj.setPersonInfo(personinfo);
					}
					break;
				}
				// Reads the same person fields as case 0 plus six more and two arrays. MyFriends
				// entries carry only eight fields, and UserBigRecruit entries go through Gson. If
				// either array key is missing, getJSONArray throws and the whole reply is reported
				// as a parse error.
				case 1: {
					JSONObject jsonObject = new JSONObject(new String(rspContent, "UTF-8"));
					if (!jsonObject.has("STATUS")){
						PersonInfo personinfo = new PersonInfo();
						personinfo.setUserId(jsonObject.getString("UserId"));
						personinfo.setUserName(jsonObject.getString("UserName"));
						personinfo.setCnName(jsonObject.getString("CnName"));
						personinfo.setNickName(jsonObject.getString("NickName"));
						personinfo.setAveLevelName(jsonObject.getString("AveLevelName"));
						personinfo.setAveTitle(jsonObject.getString("AveTitle"));
						personinfo.setAveUserPoints(jsonObject.getInt("AveUserPoints"));
						personinfo.setPhotoFileName(jsonObject.getString("PhotoFileName"));
						personinfo.setProvince(jsonObject.getString("Province"));
						personinfo.setCity(jsonObject.getString("City"));
						personinfo.setSex(jsonObject.getString("Sex"));
						personinfo.setSchoolID(jsonObject.getString("SchoolId"));
						personinfo.setSchoolName(jsonObject.getString("SchoolName"));
						personinfo.setIsOnline(jsonObject.getString("IsOnline"));
						personinfo.setIsPking(jsonObject.getString("IsPKing"));
						personinfo.setType(jsonObject.getInt("Type"));
						personinfo.setLastLoinPosition(jsonObject.getString("LastLoginPosition"));
						personinfo.setDefaultCourseTypeID(jsonObject.getString("DefaultCourseTypeID"));
						personinfo.setDefaultCourseTypeName(jsonObject.getString("DefaultCourseTypeName"));
						personinfo.setPhoneNumber(jsonObject.getString("PhoneNumber"));
						personinfo.setQq(jsonObject.getString("QQ"));
						personinfo.setShowOrder(jsonObject.getInt("ShowOrder"));
						personinfo.setEnrolDate(jsonObject.getString("EnrolDate"));
						personinfo.setStudyPlanStep(jsonObject.getString("StudyPlanStep"));
						personinfo.setTotalPoints(jsonObject.getInt("TotalPoints"));
						personinfo.setMessageCount(jsonObject.getString("MessageCount"));
						personinfo.setUserDiamond(jsonObject.getInt("UserDiamond"));
						personinfo.setAppVersion(jsonObject.getInt("AppVersion"));
						List<PersonInfo> myfriends = new ArrayList<PersonInfo>();
						JSONArray jsonArry = jsonObject.getJSONArray("MyFriends");
						int i;
						for (i = 0; i < jsonArry.length(); i++) {
							JSONObject friends = jsonArry.getJSONObject(i);
							PersonInfo personFriend = new PersonInfo();
							personFriend.setUserId(friends.getString("UserId"));
							personFriend.setUserName(friends.getString("UserName"));
							personFriend.setNickName(friends.getString("NickName"));
							personFriend.setAveLevelName(friends.getString("AveLevelName"));
							personFriend.setAveTitle(friends.getString("AveTitle"));
							personFriend.setPhotoFileName(friends.getString("PhotoFileName"));
							personFriend.setSex(friends.getString("Sex"));
							personFriend.setIsOnline(friends.getString("IsOnline"));
							myfriends.add(personFriend);
						}
						personinfo.setMyFriends(myfriends);
						List<UserBigRecruit> userBigRecruits = new ArrayList<UserBigRecruit>();
						JSONArray bigRecruitArry = jsonObject.getJSONArray("UserBigRecruit");
						for (i = 0; i < bigRecruitArry.length(); i++) {
							JSONObject jsonBigRecruit = bigRecruitArry.getJSONObject(i);
							// Each element is serialized back to text and handed to Gson, which
							// maps it onto UserBigRecruit.
							UserBigRecruit bigRecruit = json.fromJson(jsonBigRecruit.toString(), UserBigRecruit.class);
							userBigRecruits.add(bigRecruit);
						}
						personinfo.setUserBigRecruits(userBigRecruits);
						rspObj.setPersonInfo(personinfo);
					}
					break;
				}
				case 2: {
					// The whole reply is mapped by Gson onto RspAppConfigue. The body for reqType
					// 2 has only the fixed fields, because wrapReqParam has no case for it.
					RspAppConfigue rspAppConfigue = json.fromJson(new String(rspContent, "UTF-8"), RspAppConfigue.class);
					rspObj.setAppConfigue(rspAppConfigue);
					break;
				}
				// Status-only pattern used by many branches: STATUS is copied when present,
				// otherwise the RspData goes out with no status set. getInt coerces a numeric
				// string, so {"STATUS":"1"} gives 1, while a non-numeric value throws and becomes
				// a parse error.
				case 4: {
					JSONObject jsonObject = new JSONObject(new String(rspContent, "UTF-8"));
					if (jsonObject.has("STATUS")) {
						int status = jsonObject.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 5: {
					// The reply must be a top-level JSON array. A JSON object here throws
					// JSONException and is reported as a parse error.
					JSONArray jsonArray = new JSONArray(new String(rspContent, "UTF-8"));
					if (jsonArray != null) {
						List<TopicClassifyInfo> list = new ArrayList<TopicClassifyInfo>();
						int i;
						for (i = 0; i < jsonArray.length(); i++) {
							TopicClassifyInfo mTopicClassifyInfo = new TopicClassifyInfo();
							JSONObject wallObject = jsonArray.getJSONObject(i);
							mTopicClassifyInfo.setCid(wallObject.getString("cid"));
							mTopicClassifyInfo.setCatName(wallObject.getString("CatName"));
							mTopicClassifyInfo.setCatId(wallObject.getString("CatId"));
							mTopicClassifyInfo.setLogoFileName(wallObject.getString("LogoFileName"));
							list.add(mTopicClassifyInfo);
						}
						// The cache write happens only after every element has parsed. A failure
						// to save is printed and does not stop the list from being delivered. What
						// is written is the array re-serialized by org.json, not the raw reply
						// bytes.
						try {
							service.save(cid+"_topicclassify.txt", jsonArray.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						rspObj.setTopicClassifyInfosList(list);
					}
					break;
				}
				case 6: {
					// Besides the AddressUsers array, the keys DownUrlAndriod and DownTip are
					// required. A reply missing either of them fails as a whole.
					JSONObject rJsonObj = new JSONObject(new String(rspContent, "UTF-8"));
					JSONArray friendsArry = rJsonObj.getJSONArray("AddressUsers");
					RspContactsData rspContactsData = new RspContactsData();
					List<PersonInfo> contactsInfos = new ArrayList<PersonInfo>();
					for (int i = 0; i < friendsArry.length(); i++) {
						JSONObject jsonf = friendsArry.getJSONObject(i);
						PersonInfo per = new PersonInfo();
						per.setUserId(jsonf.getString("UserId"));
						per.setUserName(jsonf.getString("UserName"));
						per.setCnName(jsonf.getString("CnName"));
						per.setNickName(jsonf.getString("NickName"));
						per.setAveLevelName(jsonf.getString("AveLevelName"));
						per.setAveTitle(jsonf.getString("AveTitle"));
						per.setAveUserPoints(jsonf.getInt("AveUserPoints"));
						per.setPhotoFileName(jsonf.getString("PhotoFileName"));
						per.setProvince(jsonf.getString("Province"));
						per.setCity(jsonf.getString("City"));
						per.setSex(jsonf.getString("Sex"));
						per.setSchoolID(jsonf.getString("SchoolId"));
						per.setSchoolName(jsonf.getString("SchoolName"));
						per.setIsOnline(jsonf.getString("IsOnline"));
						per.setIsPking(jsonf.getString("IsPKing"));
						per.setType(jsonf.getInt("Type"));
						per.setLastLoinPosition(jsonf.getString("LastLoginPosition"));
						per.setDefaultCourseTypeID(jsonf.getString("DefaultCourseTypeID"));
						per.setDefaultCourseTypeName(jsonf.getString("DefaultCourseTypeName"));
						per.setPhoneNumber(jsonf.getString("PhoneNumber"));
						per.setQq(jsonf.getString("QQ"));
						per.setShowOrder(jsonf.getInt("ShowOrder"));
						per.setEnrolDate(jsonf.getString("EnrolDate"));
						contactsInfos.add(per);
					}
					rspContactsData.setContactsInfos(contactsInfos);
					String downUrlAndriod = rJsonObj.getString("DownUrlAndriod");
					String downTip = rJsonObj.getString("DownTip");
					rspContactsData.setDownTip(downTip);
					rspContactsData.setDownUrlAndriod(downUrlAndriod);
					rspObj.setContactsData(rspContactsData);
					break;
				}
				case 7: {
					JSONObject rJsonObj = new JSONObject(new String(rspContent, "UTF-8"));
					// The person list sits under "Data" and each entry needs the full set of keys.
					// One incomplete entry discards the entire page.
					JSONArray aluArry = rJsonObj.getJSONArray("Data");
					List<PersonInfo> aluInfos = new ArrayList<PersonInfo>();
					for (int i = 0; i < aluArry.length(); i++) {
						JSONObject jsonf = aluArry.getJSONObject(i);
						PersonInfo per = new PersonInfo();
						per.setUserId(jsonf.getString("UserId"));
						per.setUserName(jsonf.getString("UserName"));
						per.setCnName(jsonf.getString("CnName"));
						per.setNickName(jsonf.getString("NickName"));
						per.setAveLevelName(jsonf.getString("AveLevelName"));
						per.setAveTitle(jsonf.getString("AveTitle"));
						per.setAveUserPoints(jsonf.getInt("AveUserPoints"));
						per.setPhotoFileName(jsonf.getString("PhotoFileName"));
						per.setProvince(jsonf.getString("Province"));
						per.setCity(jsonf.getString("City"));
						per.setSex(jsonf.getString("Sex"));
						per.setSchoolID(jsonf.getString("SchoolId"));
						per.setSchoolName(jsonf.getString("SchoolName"));
						per.setIsOnline(jsonf.getString("IsOnline"));
						per.setIsPking(jsonf.getString("IsPKing"));
						per.setType(jsonf.getInt("Type"));
						per.setLastLoinPosition(jsonf.getString("LastLoginPosition"));
						per.setDefaultCourseTypeID(jsonf.getString("DefaultCourseTypeID"));
						per.setDefaultCourseTypeName(jsonf.getString("DefaultCourseTypeName"));
						per.setPhoneNumber(jsonf.getString("PhoneNumber"));
						per.setQq(jsonf.getString("QQ"));
						per.setShowOrder(jsonf.getInt("ShowOrder"));
						per.setEnrolDate(jsonf.getString("EnrolDate"));
						aluInfos.add(per);
					}
					rspObj.setPersonInfos(aluInfos);
					break;
				}
				case 8: {
					JSONObject jsonObject = new JSONObject(new String(rspContent, "UTF-8"));
					// Test subjects arrive wrapped in an object under AutoTestSubjects, unlike
					// branch 10002, which receives them as a top-level array.
					JSONArray jsonArray = jsonObject.getJSONArray("AutoTestSubjects");
					List<AutoTestSubject> autoList = new ArrayList<AutoTestSubject>();
					int i;
					for (i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						AutoTestSubject autoTestSubject = json.fromJson(object.toString(), AutoTestSubject.class);
						autoList.add(autoTestSubject);
					}
					rspObj.setAutoTestList(autoList);
					break;
				}
				case 11: {
					// PK test data is mapped by Gson in one step, so missing fields stay at their
					// defaults.
					PKTestData mPKTestData = json.fromJson(new String(rspContent, "UTF-8"), PKTestData.class);
					rspObj.setPkTestData(mPKTestData);
					break;
				}
				case 12: {
					JSONObject object = new JSONObject(new String(rspContent, "UTF-8"));
					if (object.has("STATUS")) {
						int status = object.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 13: {
					// Same person parsing as branch 7, applied to the friend list under "Data".
					JSONObject friends = new JSONObject(new String(rspContent, "UTF-8"));
					JSONArray friendsArry = friends.getJSONArray("Data");
					List<PersonInfo> friendsInfo = new ArrayList<PersonInfo>();
				
					for (int i = 0; i < friendsArry.length(); i++) {
						JSONObject jsonf = friendsArry.getJSONObject(i);
						PersonInfo per = new PersonInfo();
						per.setUserId(jsonf.getString("UserId"));
						per.setUserName(jsonf.getString("UserName"));
						per.setCnName(jsonf.getString("CnName"));
						per.setNickName(jsonf.getString("NickName"));
						per.setAveLevelName(jsonf.getString("AveLevelName"));
						per.setAveTitle(jsonf.getString("AveTitle"));
						per.setAveUserPoints(jsonf.getInt("AveUserPoints"));
						per.setPhotoFileName(jsonf.getString("PhotoFileName"));
						per.setProvince(jsonf.getString("Province"));
						per.setCity(jsonf.getString("City"));
						per.setSex(jsonf.getString("Sex"));
						per.setSchoolID(jsonf.getString("SchoolId"));
						per.setSchoolName(jsonf.getString("SchoolName"));
						per.setIsOnline(jsonf.getString("IsOnline"));
					
						per.setIsPking(jsonf.getString("IsPKing"));
						per.setType(jsonf.getInt("Type"));
						per.setLastLoinPosition(jsonf.getString("LastLoginPosition"));
						per.setDefaultCourseTypeID(jsonf.getString("DefaultCourseTypeID"));
						per.setDefaultCourseTypeName(jsonf.getString("DefaultCourseTypeName"));
						per.setPhoneNumber(jsonf.getString("PhoneNumber"));
						per.setQq(jsonf.getString("QQ"));
						per.setShowOrder(jsonf.getInt("ShowOrder"));
						per.setEnrolDate(jsonf.getString("EnrolDate"));
						friendsInfo.add(per);
					}
					rspObj.setPersonInfos(friendsInfo);
					break;
				}
				case 14: {
					JSONObject jsonObj = new JSONObject(new String(rspContent, "UTF-8"));
					if (jsonObj.has("STATUS")) {
						int status = jsonObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 15: {
					JSONObject jsonObj = new JSONObject(new String(rspContent, "UTF-8"));
					if (jsonObj.has("STATUS")) {
						int status = jsonObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}

				case 16: {
					JSONObject addObject = new JSONObject(new String(rspContent, "UTF-8"));
					if (addObject.has("STATUS")) {
						int status = addObject.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}

				case 17: {
					PkRule pkRule = json.fromJson(new String(rspContent, "UTF-8"), PkRule.class);
					rspObj.setPkRule(pkRule);
					break;
				}

				case 18: {
					JSONObject basic = new JSONObject(new String(rspContent, "UTF-8"));
					// Like case 0, a STATUS key means no person. This branch explicitly sets
					// PersonInfo to null, whereas branches 0 and 1 leave it as a fresh RspData
					// holds it.
					if (!basic.has("STATUS")) {
						PersonInfo personinfo = new PersonInfo();
						personinfo.setUserId(basic.getString("UserId"));
						personinfo.setUserName(basic.getString("UserName"));
						personinfo.setCnName(basic.getString("CnName"));
						personinfo.setNickName(basic.getString("NickName"));
						personinfo.setAveLevelName(basic.getString("AveLevelName"));
						personinfo.setAveTitle(basic.getString("AveTitle"));
						personinfo.setAveUserPoints(basic.getInt("AveUserPoints"));
						personinfo.setPhotoFileName(basic.getString("PhotoFileName"));
						personinfo.setProvince(basic.getString("Province"));
						personinfo.setCity(basic.getString("City"));
						personinfo.setSex(basic.getString("Sex"));
						personinfo.setSchoolID(basic.getString("SchoolId"));
						personinfo.setSchoolName(basic.getString("SchoolName"));
						personinfo.setIsOnline(basic.getString("IsOnline"));
						personinfo.setIsPking(basic.getString("IsPKing"));
						personinfo.setType(basic.getInt("Type"));
						personinfo.setLastLoinPosition(basic.getString("LastLoginPosition"));
						personinfo.setDefaultCourseTypeID(basic.getString("DefaultCourseTypeID"));
						personinfo.setDefaultCourseTypeName(basic.getString("DefaultCourseTypeName"));
						personinfo.setPhoneNumber(basic.getString("PhoneNumber"));
						personinfo.setQq(basic.getString("QQ"));
						personinfo.setShowOrder(basic.getInt("ShowOrder"));
						personinfo.setEnrolDate(basic.getString("EnrolDate"));
						rspObj.setPersonInfo(personinfo);
					} else {
						rspObj.setPersonInfo(null);

					}
					break;
				}
				case 23: {
					// Schools arrive as a top-level array, and each element is mapped by Gson onto
					// SchoolInfo.
					JSONArray jsonSchoolArry = new JSONArray(new String(rspContent, "UTF-8"));
					List<SchoolInfo> schoolInfos = new ArrayList<SchoolInfo>();
					SchoolInfo school;
					for (int i = 0; i < jsonSchoolArry.length(); i++) {
						school = json.fromJson(jsonSchoolArry.getJSONObject(i).toString(), SchoolInfo.class);
						schoolInfos.add(school);
					}
					rspObj.setSchoolInfos(schoolInfos);
					break;
				}
				case 24: {
					JSONObject fRankingJsonObj = new JSONObject(new String(rspContent, "UTF-8"));
					JSONArray fRankingArr = fRankingJsonObj.getJSONArray("Data");
					List<PersonInfo> personInfos = new ArrayList<PersonInfo>();
					for (int i = 0; i < fRankingArr.length(); i++) {
						JSONObject friendsObj = fRankingArr.getJSONObject(i);
						PersonInfo loginInfo = new PersonInfo();
						// getString throws on a missing key and otherwise returns a string, so the
						// appended "" leaves each value unchanged.
						loginInfo.setUserId(friendsObj.getString("UserId")+"");
						loginInfo.setUserName(friendsObj.getString("UserName")+"");
						loginInfo.setCnName(friendsObj.getString("CnName")+"");
						loginInfo.setNickName(friendsObj.getString("NickName")+"");
						loginInfo.setAveLevelName(friendsObj.getString("AveLevelName")+"");
						loginInfo.setAveTitle(friendsObj.getString("AveTitle")+"");
						loginInfo.setAveUserPoints(friendsObj.getInt("AveUserPoints"));
						loginInfo.setPhotoFileName(friendsObj.getString("PhotoFileName")+"");
						loginInfo.setProvince(friendsObj.getString("Province")+"");
						loginInfo.setCity(friendsObj.getString("City")+"");
						loginInfo.setSex(friendsObj.getString("Sex")+"");
						loginInfo.setSchoolID(friendsObj.getString("SchoolId")+"");
						loginInfo.setSchoolName(friendsObj.getString("SchoolName")+"");
						loginInfo.setIsOnline(friendsObj.getString("IsOnline")+"");
						loginInfo.setIsPking(friendsObj.getString("IsPKing")+"");
						loginInfo.setType(friendsObj.getInt("Type"));
						loginInfo.setLastLoinPosition(friendsObj.getString("LastLoginPosition")+"");
						loginInfo.setDefaultCourseTypeID(friendsObj.getString("DefaultCourseTypeID")+"");
						loginInfo.setDefaultCourseTypeName(friendsObj.getString("DefaultCourseTypeName")+"");
						loginInfo.setPhoneNumber(friendsObj.getString("PhoneNumber")+"");
						loginInfo.setQq(friendsObj.getString("QQ")+"");
						loginInfo.setShowOrder(friendsObj.getInt("ShowOrder"));
						loginInfo.setEnrolDate(friendsObj.getString("EnrolDate")+"");
						personInfos.add(loginInfo);
					}
					rspObj.setPersonInfos(personInfos);
					break;
				}
				case 25: {
					JSONObject pRankingJsonObj = new JSONObject(new String(rspContent, "UTF-8"));
					// Province ranking uses the same entry layout as the friend ranking in branch
					// 24.
					JSONArray pRankingArr = pRankingJsonObj.getJSONArray("Data");
					List<PersonInfo> pPersonInfos = new ArrayList<PersonInfo>();
					for (int i = 0; i < pRankingArr.length(); i++) {
						JSONObject friendsObj = pRankingArr.getJSONObject(i);
						PersonInfo loginInfo = new PersonInfo();
						loginInfo.setUserId(friendsObj.getString("UserId")+"");
						loginInfo.setUserName(friendsObj.getString("UserName")+"");
						loginInfo.setCnName(friendsObj.getString("CnName")+"");
						loginInfo.setNickName(friendsObj.getString("NickName")+"");
						loginInfo.setAveLevelName(friendsObj.getString("AveLevelName")+"");
						loginInfo.setAveTitle(friendsObj.getString("AveTitle")+"");
						loginInfo.setAveUserPoints(friendsObj.getInt("AveUserPoints"));
						loginInfo.setPhotoFileName(friendsObj.getString("PhotoFileName")+"");
						loginInfo.setProvince(friendsObj.getString("Province")+"");
						loginInfo.setCity(friendsObj.getString("City")+"");
						loginInfo.setSex(friendsObj.getString("Sex")+"");
						loginInfo.setSchoolID(friendsObj.getString("SchoolId")+"");
						loginInfo.setSchoolName(friendsObj.getString("SchoolName")+"");
						loginInfo.setIsOnline(friendsObj.getString("IsOnline")+"");
						loginInfo.setIsPking(friendsObj.getString("IsPKing")+"");
						loginInfo.setType(friendsObj.getInt("Type"));
						loginInfo.setLastLoinPosition(friendsObj.getString("LastLoginPosition")+"");
						loginInfo.setDefaultCourseTypeID(friendsObj.getString("DefaultCourseTypeID")+"");
						loginInfo.setDefaultCourseTypeName(friendsObj.getString("DefaultCourseTypeName")+"");
						loginInfo.setPhoneNumber(friendsObj.getString("PhoneNumber")+"");
						loginInfo.setQq(friendsObj.getString("QQ")+"");
						loginInfo.setShowOrder(friendsObj.getInt("ShowOrder"));
						loginInfo.setEnrolDate(friendsObj.getString("EnrolDate")+"");
						pPersonInfos.add(loginInfo);
					}
					rspObj.setPersonInfos(pPersonInfos);
					break;
				}
				case 29: {
					JSONObject courseTypeObj = new JSONObject(new String(rspContent, "UTF-8"));
					if (courseTypeObj.has("STATUS")) {
						int status = courseTypeObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 30: {
					JSONObject updateInfoObj = new JSONObject(new String(rspContent, "UTF-8"));
					if (updateInfoObj.has("STATUS")) {
						int status = updateInfoObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 31: {
					// The score reply is mapped by Gson onto RspScoreData as a whole.
					RspScoreData rspScoreData=json.fromJson(new String(rspContent,"UTF-8"),RspScoreData.class);
					rspObj.setRspScoreData(rspScoreData);
					break;
				}
				case 32: {
					RspPkData rspPkData=json.fromJson(new String(rspContent,"UTF-8"),RspPkData.class);
					rspObj.setRspPkData(rspPkData);
					break;
				}
				case 33: {
					JSONArray jsonArray = new JSONArray(new String(rspContent, "UTF-8"));
					if (jsonArray != null) {
						List<CourseTypeInfo> list = new ArrayList<CourseTypeInfo>();
						int i;
						for (i = 0; i < jsonArray.length(); i++) {
							CourseTypeInfo mCourseTypeInfo = new CourseTypeInfo();
							JSONObject wallObject = jsonArray.getJSONObject(i);
							// Key lookup is case-sensitive. This branch reads "Cid" where branch 5
							// reads "cid", so the two reply formats are not interchangeable.
							mCourseTypeInfo.setCid(wallObject.getString("Cid"));
							mCourseTypeInfo.setCourseName(wallObject.getString("CourseName"));
							mCourseTypeInfo.setDisplayIcon(wallObject.getString("DisplayICON"));
							mCourseTypeInfo.setDisplayImg(wallObject.getString("DisplayImg"));
							list.add(mCourseTypeInfo);
						}
						try {
							// The cache name uses the CTID captured in wrapReqParam. For example,
							// CTID "3" gives "3_course.txt", and a null id gives "null_course.txt"
							// through string concatenation.
							service.save(courseType+"_course.txt", jsonArray.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						rspObj.setCourseTypeList(list);
					}
					break;
				}
				case 34: {
					JSONObject object = new JSONObject(new String(rspContent, "UTF-8"));
					// Takes whichever key names() lists first and stores its value as a string. A
					// reply with no keys makes names() return null, and the resulting
					// NullPointerException is reported as a parse error.
					rspObj.setRspResult(object.getString(object.names().getString(0)));
					break;
				}
				case 35: {
					// City replies are parsed as a top-level array through Gson. The request body
					// for 35 carries only the fixed fields.
					JSONArray jsonCityArry = new JSONArray(new String(rspContent, "UTF-8"));
					List<CityInfo> cityInfos = new ArrayList<CityInfo>();
					CityInfo cityInfo;
					for (int i = 0; i < jsonCityArry.length(); i++) {
						cityInfo = json.fromJson(jsonCityArry.getJSONObject(i).toString(), CityInfo.class);
						cityInfos.add(cityInfo);
					}
					rspObj.setCityInfos(cityInfos);
					break;
				}
				case 36: {
					RspUserBigRecruit bigRecruit=json.fromJson(new String(rspContent,"UTF-8"),RspUserBigRecruit.class);
					rspObj.setBigRecruit(bigRecruit);
					break;
				}
				case 37: {
					JSONObject ansObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (ansObj.has("STATUS")) {
						int status = ansObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 666: {
					JSONArray jsonArray=new JSONArray(new String(rspContent,"UTF-8"));
					List<MessageInfo> messageInfos=new ArrayList<MessageInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each message entry is mapped by Gson, so the list keeps the server's
						// order.
						MessageInfo messageInfo=json.fromJson(jsonArray.getJSONObject(i).toString(),MessageInfo.class);
						messageInfos.add(messageInfo);
					}
					rspObj.setMessageInfos(messageInfos);
					break;
				}
				case 667: {
					JSONArray errorArray=new JSONArray(new String(rspContent,"UTF-8"));
					List<ErrorInfo> errorInfos=new ArrayList<ErrorInfo>();
					for (int i = 0; i < errorArray.length(); i++) {
						ErrorInfo errorInfo=json.fromJson(errorArray.getJSONObject(i).toString(),ErrorInfo.class);
						errorInfos.add(errorInfo);
					}
					rspObj.setErrorInfos(errorInfos);
					break;
				}
				case 668: {
					RspSubjectData rspSubjectData=json.fromJson(new String(rspContent,"UTF-8"),RspSubjectData.class);
					rspObj.setRspSubjectData(rspSubjectData);
					break;
				}
				case 680: {
					// Collected items are parsed into ErrorInfo and stored through the same setter
					// as branch 667, so a receiver tells the two apart only by the reqType it
					// sent.
					JSONArray collectionArray=new JSONArray(new String(rspContent,"UTF-8"));
					List<ErrorInfo> collectionInfos=new ArrayList<ErrorInfo>();
					for (int i = 0; i < collectionArray.length(); i++) {
						ErrorInfo errorInfo=json.fromJson(collectionArray.getJSONObject(i).toString(),ErrorInfo.class);
						collectionInfos.add(errorInfo);
					}
					rspObj.setErrorInfos(collectionInfos);
					break;
				}
				case 681: {
					// Same parsing as branch 668: both fill RspSubjectData.
					RspSubjectData rspSubjectData=json.fromJson(new String(rspContent,"UTF-8"),RspSubjectData.class);
					rspObj.setRspSubjectData(rspSubjectData);
					break;
				}
				case 682: {
					JSONObject canclecolleObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (canclecolleObj.has("STATUS")) {
						int status = canclecolleObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 683: {
					JSONObject colleObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (colleObj.has("STATUS")) {
						int status = colleObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}
				case 684: {
					// The whole reply is mapped by Gson onto RspResult.
					RspResult rspResult=json.fromJson(new String(rspContent,"UTF-8"),RspResult.class);
					rspObj.setResult(rspResult);
					break;
				}
				case 685: {
					JSONObject strangerJsonObj = new JSONObject(new String(rspContent, "UTF-8"));
					JSONArray strangerArr = strangerJsonObj.getJSONArray("Data");
					List<PersonInfo> strangerInfos=new ArrayList<PersonInfo>();
					for (int i = 0; i < strangerArr.length(); i++) {
						JSONObject friendsObj = strangerArr.getJSONObject(i);
						PersonInfo loginInfo = new PersonInfo();
						loginInfo.setUserId(friendsObj.getString("UserId")+"");
						loginInfo.setUserName(friendsObj.getString("UserName")+"");
						loginInfo.setCnName(friendsObj.getString("CnName")+"");
						loginInfo.setNickName(friendsObj.getString("NickName")+"");
						loginInfo.setAveLevelName(friendsObj.getString("AveLevelName")+"");
						loginInfo.setAveTitle(friendsObj.getString("AveTitle")+"");
						loginInfo.setAveUserPoints(friendsObj.getInt("AveUserPoints"));
						loginInfo.setPhotoFileName(friendsObj.getString("PhotoFileName")+"");
						loginInfo.setProvince(friendsObj.getString("Province")+"");
						loginInfo.setCity(friendsObj.getString("City")+"");
						loginInfo.setSex(friendsObj.getString("Sex")+"");
						loginInfo.setSchoolID(friendsObj.getString("SchoolId")+"");
						loginInfo.setSchoolName(friendsObj.getString("SchoolName")+"");
						loginInfo.setIsOnline(friendsObj.getString("IsOnline")+"");
						loginInfo.setIsPking(friendsObj.getString("IsPKing")+"");
						loginInfo.setType(friendsObj.getInt("Type"));
						loginInfo.setLastLoinPosition(friendsObj.getString("LastLoginPosition")+"");
						loginInfo.setDefaultCourseTypeID(friendsObj.getString("DefaultCourseTypeID")+"");
						loginInfo.setDefaultCourseTypeName(friendsObj.getString("DefaultCourseTypeName")+"");
						loginInfo.setPhoneNumber(friendsObj.getString("PhoneNumber")+"");
						loginInfo.setQq(friendsObj.getString("QQ")+"");
						loginInfo.setShowOrder(friendsObj.getInt("ShowOrder"));
						loginInfo.setEnrolDate(friendsObj.getString("EnrolDate")+"");
						strangerInfos.add(loginInfo);
					}
					rspObj.setPersonInfos(strangerInfos);
					break;
				}

				case 800: {
					// Nearby users arrive as a top-level array, not wrapped under "Data" as in
					// branches 24, 25 and 685.
					JSONArray getGpsArr=new JSONArray(new String(rspContent,"UTF-8"));
					List<PersonInfo> gpsPersonInfos=new ArrayList<PersonInfo>();
					for (int i = 0; i < getGpsArr.length(); i++) {
						JSONObject friendsObj = getGpsArr.getJSONObject(i);
						PersonInfo loginInfo = new PersonInfo();
						loginInfo.setUserId(friendsObj.getString("UserId")+"");
						loginInfo.setUserName(friendsObj.getString("UserName")+"");
						loginInfo.setCnName(friendsObj.getString("CnName")+"");
						loginInfo.setNickName(friendsObj.getString("NickName")+"");
						loginInfo.setAveLevelName(friendsObj.getString("AveLevelName")+"");
						loginInfo.setAveTitle(friendsObj.getString("AveTitle")+"");
						loginInfo.setAveUserPoints(friendsObj.getInt("AveUserPoints"));
						loginInfo.setPhotoFileName(friendsObj.getString("PhotoFileName")+"");
						loginInfo.setProvince(friendsObj.getString("Province")+"");
						loginInfo.setCity(friendsObj.getString("City")+"");
						loginInfo.setSex(friendsObj.getString("Sex")+"");
						loginInfo.setSchoolID(friendsObj.getString("SchoolId")+"");
						loginInfo.setSchoolName(friendsObj.getString("SchoolName")+"");
						loginInfo.setIsOnline(friendsObj.getString("IsOnline")+"");
						loginInfo.setIsPking(friendsObj.getString("IsPKing")+"");
						loginInfo.setType(friendsObj.getInt("Type"));
						loginInfo.setLastLoinPosition(friendsObj.getString("LastLoginPosition")+"");
						loginInfo.setDefaultCourseTypeID(friendsObj.getString("DefaultCourseTypeID")+"");
						loginInfo.setDefaultCourseTypeName(friendsObj.getString("DefaultCourseTypeName")+"");
						loginInfo.setPhoneNumber(friendsObj.getString("PhoneNumber")+"");
						loginInfo.setQq(friendsObj.getString("QQ")+"");
						loginInfo.setShowOrder(friendsObj.getInt("ShowOrder"));
						loginInfo.setEnrolDate(friendsObj.getString("EnrolDate")+"");
						gpsPersonInfos.add(loginInfo);
					}
					rspObj.setPersonInfos(gpsPersonInfos);
					break;
				}

				case 801: {
					JSONObject gpsObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (gpsObj.has("STATUS")) {
						int status = gpsObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}

				case 998: {
					// The reply is an array of plain values. getString coerces non-string
					// elements, so a number 5 becomes "5".
					JSONArray array=new JSONArray(new String(rspContent,"UTF-8"));
					List<String> getHead=new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						getHead.add(array.getString(i));
					}
					rspObj.setGethead(getHead);
					break;
				}

				case 6000: {
					// The login reward is mapped by Gson. Branch 6001 uses a body with the same
					// keys but reads only STATUS from its reply.
					RspLoginReward loginReward=json.fromJson(new String(rspContent,"UTF-8"),RspLoginReward.class);
					rspObj.setLoginReward(loginReward);
					break;
				}

				case 6001: {
					JSONObject rewardObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (rewardObj.has("STATUS")) {
						int status = rewardObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}

				case 10000: {
					JSONArray gamesArr=new JSONArray(new String(rspContent,"UTF-8"));
					List<RspPrizeData> rspPrizeDatas=new ArrayList<RspPrizeData>();
					for (int i = 0; i < gamesArr.length(); i++) {
						// Each game entry is mapped by Gson onto RspPrizeData.
						RspPrizeData prizeData=json.fromJson(gamesArr.getJSONObject(i).toString(),RspPrizeData.class);
						rspPrizeDatas.add(prizeData);
					}
					rspObj.setRspPrizeDatas(rspPrizeDatas);
					break;
				}

				case 10001: {
					JSONObject joinObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (joinObj.has("STATUS")) {
						int status = joinObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}

				case 10002: {
					JSONArray subArray=new JSONArray(new String(rspContent,"UTF-8"));
					List<AutoTestSubject> subList=new ArrayList<AutoTestSubject>();
					for (int i = 0; i < subArray.length(); i++) {
						// Subjects here are a top-level array, whereas branch 8 expects them under
						// AutoTestSubjects.
						AutoTestSubject autoTestSubject=json.fromJson(subArray.getJSONObject(i).toString(),AutoTestSubject.class);
						subList.add(autoTestSubject);
					}
					rspObj.setAutoTestList(subList);
					break;
				}

				case 10003: {
					// The match result is mapped by Gson as a single object.
					RspMatchResult matchResult=json.fromJson(new String(rspContent,"UTF-8"),RspMatchResult.class);
					rspObj.setMatchResult(matchResult);
					break;
				}

				case 10004: {
					JSONObject ANSObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (ANSObj.has("STATUS")) {
						int status = ANSObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}

				case 10005: {
					// Game data is mapped by Gson. The request supplied PageIndex and PageSize, so
					// this holds one page.
					RspGameData rspGameData=json.fromJson(new String(rspContent,"UTF-8"),RspGameData.class);
					rspObj.setRspGameData(rspGameData);
					break;
				}

				case 10006: {
					JSONObject prizeObj=new JSONObject(new String(rspContent,"UTF-8"));
					if (prizeObj.has("STATUS")) {
						int status = prizeObj.getInt("STATUS");
						rspObj.setStatus(status);
					}
					break;
				}

				case 10008: {
					// Apply-prize data is mapped by Gson onto GameApplyPrize.
					GameApplyPrize gameApplyPrize=json.fromJson(new String(rspContent,"UTF-8"),GameApplyPrize.class);
					rspObj.setGameApplyPrize(gameApplyPrize);
					break;
				}

			// The request body for 40000 holds only the fixed fields, because wrapReqParam has no
			// case for it. The reply must be a top-level array of objects with PTId and PTName.
			case 40000: {
				JSONArray arrayCat=new JSONArray(new String(rspContent,"UTF-8"));
				List<ChannelItem> defaultUserChannels = new ArrayList<>();
				for (int i = 0; i < arrayCat.length(); i++) {
					JSONObject catObj=arrayCat.getJSONObject(i);
					String id = catObj.getString("PTId");
					String PTName = catObj.getString("PTName");
					// The 1-based position is passed in both index slots. For example, the first
					// element becomes ChannelItem(id, 1, name, 1, 1) and the third becomes
					// ChannelItem(id, 3, name, 3, 1).
					defaultUserChannels.add(new ChannelItem(id, i + 1, PTName, i + 1, 1));
				}
				rspObj.setDefaultUserChannels(defaultUserChannels);
				break;
			}

			case 40001: {
				JSONObject getObj=new JSONObject(new String(rspContent,"UTF-8"));
				JSONArray dataArray=getObj.getJSONArray("Data");
				List<NewsEntity> newsEntities = new ArrayList<>();
				for(int i=0;i < dataArray.length();i++){
					JSONObject obj = dataArray.getJSONObject(i);
					NewsEntity news = new NewsEntity();
					// Ids come from the position within this reply, so they restart at 0 on every
					// page. For example, the first item of page 2 also gets id 0 and newsId 0.
					news.setId(i);
					news.setNewsId(i);
					news.setCollectStatus(false);
					// CommCount, Url, Title, Photos, PubDate and ShowType are all required. A
					// single entry lacking one of them discards the whole page.
					news.setCommentNum(obj.getInt("CommCount"));
					news.setInterestedStatus(true);
					news.setLikeStatus(true);
					news.setReadStatus(false);
					news.setNewsCategory("推荐");
					news.setNewsCategoryId(1);
					news.setSource_url(obj.getString("Url"));
					news.setTitle(obj.getString("Title"));
					String photo = obj.getString("Photos");
					List<String> url_list = new ArrayList<>();
					// The string is split on a literal "|". For example, "a|b" gives ["a","b"],
					// "a|" gives ["a"] because split drops trailing empty parts, and "|b" gives
					// ["","b"]. Without a "|", the whole string becomes a single entry.
					if(photo.contains("|")){
						if (!TextUtils.isEmpty(photo)) {
							String []p = photo.split("\\|");
							for (int j = 0; j < p.length; j++) {
								HNZLog.e("ddddd",p[j]);
								url_list.add(p[j]);
							}
						}
					}else {
						url_list.add(photo);
					}
					news.setPicList(url_list);
					news.setReadStatus(false);
					// The mark is also the position within the page, like id and newsId.
					news.setMark(i);
					// PubDate is parsed by DateTools.getTime and Long.valueOf. If the result
					// cannot be parsed, an exception ends the whole page as a parse error.
					news.setPublishTime(Long.valueOf(DateTools.getTime(obj.getString("PubDate"))));
					// The default is not large. Only ShowType exactly "L" turns it on, so "R", "l"
					// or any other value leaves it false.
					news.setIsLarge(false);
					String ShowType = obj.getString("ShowType");
					if(ShowType.equals("R")){
						news.setIsLarge(false);
					}else if(ShowType.equals("L")){
						news.setIsLarge(true);
					}
					// PubDate is read a second time, here for the display text produced by
					// DrasanixTools.timeLogic.
					news.setPubTime(DrasanixTools.timeLogic(obj.getString("PubDate")));
					newsEntities.add(news);
				}
				// The cache is written only after every entry has parsed, and it stores the whole
				// reply object, paging keys included. A save failure is printed and the page is
				// still delivered.
				try {
					service.save(catID+"_moden_forcer_list.txt", getObj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				rspObj.setNewsEntities(newsEntities);
				break;
			}

				case 88880: {
					// Share data is mapped by Gson. The body for 88880 carried ShareType, UserID
					// and DataID.
					ShareData shareData=json.fromJson(new String(rspContent,"UTF-8"),ShareData.class);
					rspObj.setShareData(shareData);
					break;
				}
				// Unlisted types, such as 10007 or 802, fall through here and post an empty
				// RspData as a success.
				default: // 未知请求类型
			}
		} catch (Exception e) {
			e.printStackTrace();
			over = true;
			// rspType is not assigned on this path either, so the parse error is posted with
			// Message.what equal to rspType's current value, 0 on a first run.
			netError("parse data occuss exception");
			return;
		}

		// 向主线程发送返回数据对象
		if (abolish) {
			over = true;
			return;
		}
		// On success the Message is posted before over is set, so a poller that sees isOver true
		// after a successful run knows the reply has already been handed to the Handler.
		msgToUi(RQST_NOR, rspObj);
		over = true;

	}

	/**
	 * Wraps the current rspType and the reason in an ErrData inside a new RspData, then posts it
	 * with what == rspType. Callers set rspType first. The reason is logged even when msgToUi
	 * drops the Message because of an abort or a null handler.
	 */
	private void netError(String reason) {

		RspData errObj = new RspData();
		ErrData errDt = new ErrData();
		errDt.setErrType(rspType);
		errDt.setErrReason(reason);
		errObj.setErrData(errDt);
		msgToUi(rspType, errObj);
		HNZLog.i(TAG, reason);
	}

	/**
	 * Returns without sending when the handler is null or an abort has been flagged. Otherwise the
	 * Handler delivers the Message on its own Looper's thread, so the receiver runs there and not
	 * on this worker thread.
	 */
	private void msgToUi(int type, Object rspDt) {
		if (rspUiPro == null || abolish) {
			return;
		}
		Message msg = new Message();
		msg.what = type;
		msg.obj = rspDt;
		rspUiPro.sendMessage(msg);
	}

	/**
	 * The flag is set first, then the call is forwarded to the BasicRequest if run has already
	 * created one. If req is still null, run notices the flag at its next check. An abort that
	 * lands after msgToUi has sent cannot recall the Message.
	 */
	public void abortRequest() {

		abolish = true;
		if (req != null) {
			req.abortRequest();
		}
	}

	/**
	 * Public, so callers may check connectivity before starting a request. A null active network
	 * yields false, and otherwise the result is NetworkInfo.isAvailable. It needs a non-null ctx
	 * to reach the connectivity service.
	 */
	public boolean isAviableNet() {

		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

}
