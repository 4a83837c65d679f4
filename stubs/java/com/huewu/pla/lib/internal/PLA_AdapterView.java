// Stand-in for the PLA library's PLA_AdapterView: the list type that item clicks of an XListView report.
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

/**
 * An interface in this stub, unlike the PLA library, where PLA_AdapterView is an abstract
 * ViewGroup.
 */
public interface PLA_AdapterView<T extends Adapter> {
	interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
