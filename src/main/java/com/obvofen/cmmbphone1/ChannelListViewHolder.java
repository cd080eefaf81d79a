/*
 * Holds the views of one channel row, filled in by ChannelListAdapter.getView.
 */
package com.obvofen.cmmbphone1;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChannelListViewHolder 
{
	RelativeLayout ch_item_layout;
	ImageView img;
	ImageView info;
	TextView title;
	TextView channel;
}
