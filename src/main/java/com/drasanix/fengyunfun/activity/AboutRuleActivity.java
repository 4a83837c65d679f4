/*
 * Shows the game rules in the same titled WebView page built by
 * FunctionIntroductionActivity.showPage.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 规则说明: 与功能介绍同一页面
 */
public class AboutRuleActivity extends Activity {

	/**
	 * Static HTML handed to showPage, which loads it with no base URL.
	 */
	private static final String RULES = "<html><body>"
			+ "<h3>PK规则</h3><p>选好课程和题型后，随机匹配对手，或从通讯录、雷达、面对面、校友中选对手。双方同时答同一组题，限时内得分高者胜。</p>"
			+ "<p>每局可使用一次大招，去掉部分错误选项。</p>"
			+ "<h3>积分与等级</h3><p>答题、PK获胜、每日签到可得金币和钻石；积分够了可在个人中心升级。</p>"
			+ "<h3>比赛</h3><p>比赛在规定时间内进行，按成绩排名领奖，奖品需填写收货信息领取。</p>"
			+ "</body></html>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FunctionIntroductionActivity.showPage(this, "规则说明", RULES);
	}
}
