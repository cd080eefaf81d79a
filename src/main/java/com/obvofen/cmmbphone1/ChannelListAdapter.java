/*
 * Feeds a list view with one row per ChannelInfo in the list passed in, showing the channel name,
 * a logo and an arrow that opens the Epg screen with this list. A row's logo comes from matching
 * its name against RootView.logos. Its highlight is read by position from
 * MTEngine.sharedObject().mChInfos, not from this adapter's list.
 */
package com.obvofen.cmmbphone1;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.epg.Epg;
import com.obvofen.phware.MTEngine;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter
{
	/**
	 * Stored as given, so row positions follow this list's order, and the same list is handed to
	 * Epg when an arrow is tapped.
	 */
	private ArrayList<ChannelInfo> mChInfos;
	private LayoutInflater mInflater;
	private Context ct;
	
	public ChannelListAdapter(ArrayList<ChannelInfo> chInfos,Context context)
	{
		this.mChInfos = chInfos;
		this.mInflater = LayoutInflater.from(context);
		this.ct = context;
	}
	

	@Override
	public int getCount()
	{
		return mChInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mChInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A fresh row is inflated on every call and convertView is not reused, so nothing from an
		// earlier row carries over; that is why the highlight below is only ever set and never
		// cleared.
		convertView = mInflater.inflate(R.layout.channel, null);
		final ChannelListViewHolder myHolder = new ChannelListViewHolder();
		myHolder.ch_item_layout = (RelativeLayout)convertView.findViewById(R.id.ch_item_layout);
		myHolder.img  = (ImageView)convertView.findViewById(R.id.vedio_img);
		Resources res = convertView.getResources();
		Drawable vedio = res.getDrawable(R.drawable.video);
		myHolder.img.setBackgroundDrawable(vedio);
		myHolder.info = (ImageView)convertView.findViewById(R.id.rightarrow);
		myHolder.title = (TextView)convertView.findViewById(R.id.text);
		myHolder.channel = (TextView)convertView.findViewById(R.id.textchannel);
		String labelname = mChInfos.get(position).getChannelname();
		myHolder.title.setText("");
		myHolder.channel.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		myHolder.channel.setText(labelname);
		
		// The row position, not getSvc(), is sent as serviceNum together with the whole list.
		final int svcNum = position;
		myHolder.info.setId(position);
		myHolder.info.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("serviceNum", svcNum);
				bundle.putParcelableArrayList("serviceList", mChInfos);
				Intent intent = new Intent();
				intent.setClass(ct, Epg.class);
				intent.putExtras(bundle);
			
				// Starting an activity from a context that is not an Activity needs this new-task
				// flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ct.startActivity(intent);
				
			}
		});

		// logo assignment datestructure:
		// e.g.: <entry id="mdtv111" name="logo1"/>
		try
		{
			// Every entry whose id equals the channel name sets the logo, so with duplicates the
			// last match wins; with no match, the default video drawable stays.
			for (logo entry : RootView.logos)
			{
				if (entry.getId().equals(labelname))
				{
					String Name = entry.getName();
					// The drawable is looked up by its trimmed name in the given package; an
					// unknown name yields id 0, getDrawable then throws, and the catch keeps the
					// image already set.
					int imageid = res.getIdentifier(Name.trim(), "drawable",
							"com.obvofen.rootview1");
					Drawable vedio1 = res.getDrawable(imageid);
					myHolder.img.setBackgroundDrawable(vedio1);
				}
			}
		} 
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// End of img assignment.
		
		if (MTEngine.sharedObject().mChInfos.get(position).getState() == 1)
		{
			// Only rows whose engine-side entry has state 1 (now playing) get the highlighted
			// background and name colour.
			myHolder.ch_item_layout.setBackgroundDrawable(this.ct.getResources().getDrawable(R.drawable.channel_list_item_highlight));
			myHolder.channel.setTextColor(this.ct.getResources().getColor(R.color.txt_channel_name));
		}


		return convertView;
	}
}
