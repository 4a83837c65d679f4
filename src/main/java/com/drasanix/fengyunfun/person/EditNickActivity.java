/*
 * Activity that only runs the superclass onCreate and sets no content view.
 */
package com.drasanix.fengyunfun.person;

import android.app.Activity;
import android.os.Bundle;

public class EditNickActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
