/*
 * Caches one list row's views so the adapter looks them up only once.
 */
package com.obvofen.epg;

import android.widget.CheckBox;
import android.widget.TextView;

class EPGViewHolder {
	TextView epgname;
	TextView epgtext;
	TextView epgtime;
	CheckBox epgremind;
}
