/*
 * Reuses PkContactsAdapter's rows for a list of PersonInfo, passing null for two constructor
 * arguments. It keeps its own reference to the list only to report zero rows while that list is
 * null.
 */
package com.drasanix.list.adapter;

import android.content.Context;

import com.drasanix.modle.PersonInfo;

import java.util.List;

/**
 * The schoolmates list of a PK: PkContactsAdapter's rows, starting with no list.
 */
public class PkFriendAdapter extends PkContactsAdapter {
	private List<PersonInfo> list;

	public PkFriendAdapter(Context context, List<PersonInfo> list, ClickPk clickPk) {
		super(context, list, null, null, clickPk);
		this.list = list;
	}

	@Override
	public void updateListView(List<PersonInfo> list) {
		this.list = list;
		super.updateListView(list);
	}

	/**
	 * Paging appends through the parent's loadMore.
	 */
	public void addItemLast(List<PersonInfo> datas) {
		loadMore(datas);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : super.getCount();
	}
}
