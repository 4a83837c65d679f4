// Stand-in for the zrc.widget SimpleHeader: the refresh row shown above a ZrcListView's items, a line of text
// with a round mark in the circle colour while refreshing.
package zrc.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.TextView;

public class SimpleHeader extends TextView {
	private final ShapeDrawable circle = new ShapeDrawable(new OvalShape());

	public SimpleHeader(Context context) {
		super(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setGravity(Gravity.CENTER);
		setCompoundDrawablePadding(pad / 2);
		circle.setIntrinsicWidth(pad);
		circle.setIntrinsicHeight(pad);
	}

	public void setCircleColor(int color) {
		circle.getPaint().setColor(color);
	}

	/** Shows text, with the round mark when busy; null hides the row. */
	void show(String text, boolean busy) {
		setText(text);
		setCompoundDrawablesWithIntrinsicBounds(busy ? circle : null, null, null, null);
		setVisibility(text == null ? GONE : VISIBLE);
	}
}
