package com.obvofen.cmmbphone1;

import android.content.Context;

import java.util.Arrays;

/**
 * The player's audio-track and subtitle lists: a GroupAdapter over an array.
 */
public class SubAudiCHAdapter extends GroupAdapter {

	public SubAudiCHAdapter(Context context, String[] tracks, int kind) {
		super(context, Arrays.asList(tracks), kind);
	}
}
