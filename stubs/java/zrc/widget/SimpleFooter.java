// Stand-in for the zrc.widget SimpleFooter: the load-more row shown below a ZrcListView's items.
package zrc.widget;

import android.content.Context;

public class SimpleFooter extends SimpleHeader {
	public SimpleFooter(Context context) {
		super(context);
	}
}
