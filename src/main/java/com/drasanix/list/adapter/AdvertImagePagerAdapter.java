package com.drasanix.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drasanix.fengyun.match.MatchActivity;
import com.evnoza.rsp.been.RspPrizeData;

import java.util.List;

/**
 * The PK tab's banner. A contest banner opens the contest screen at that contest's page; the plain
 * ads made from the app configuration have no contest and open nothing.
 */
public class AdvertImagePagerAdapter extends ImagePagerAdapter {
	private List<RspPrizeData> prizeDatas;

	public AdvertImagePagerAdapter(Context context, List<RspPrizeData> prizeDatas) {
		super(context, prizeDatas);
		this.prizeDatas = prizeDatas;
	}

	@Override
	protected void onItemClick(int position) {
		// Only banners with a contest id open the contest screen.
		if (TextUtils.isEmpty(prizeDatas.get(position).getGameId()))
			return;
		Bundle bundle = new Bundle();
		// The tapped banner's index is passed as the page, so it names the right contest only
		// while the contest screen lists contests in this list's order.
		bundle.putInt("page", position);
		Intent intent = new Intent(mContext, MatchActivity.class);
		intent.putExtra("bundle", bundle);
		mContext.startActivity(intent);
	}
}
