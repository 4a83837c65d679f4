/*
 * Callbacks for a turnplate: on each move and on a touched Point.
 */
package com.drasanix.myview;

import com.drasanix.modle.Point;

public interface OnTurnplateListener {

	void OnMove();
	void onPointTouch(Point p);
}
