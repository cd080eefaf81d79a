package com.obvofen.cmmbphone1;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the hotspot dialog's Wi-Fi channel and security spinners.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

	public MySpinnerAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}
}
