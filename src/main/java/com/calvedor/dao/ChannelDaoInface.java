/*
 * Contract for a ChannelItem cache store: add items, update or delete rows by a where clause and
 * arguments, read rows by SQL, and clear the feed table.
 */
package com.calvedor.dao;

import android.content.ContentValues;

import com.calvedor.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem channelItem);
	public boolean updateCache(ContentValues cv, String whereClause, String[] whereArgs);
	public boolean deleteCache(String whereClause, String[] whereArgs);
	/**
	 * Yields one row as a column-to-value map.
	 */
	public Map<String, String> viewCache(String sql, String[] arg);
	/**
	 * Yields every matching row, each as its own map.
	 */
	public List<Map<String, String>> listCache(String sql, String[] arg);
	
	public void clearFeedTable();
}
