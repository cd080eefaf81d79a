/*
 * Opens a scanned channel's programme guide from the row's arrow and checks the refresh dialog,
 * today's programme rows, stepping between channels with the arrow buttons and choosing another
 * day in the date picker. Rows are read from views that the adapter builds afresh, so they don't
 * depend on what the ListView has laid out.
 */
package com.obvofen.cmmbphone1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.obvofen.epg.Epg;
import com.obvofen.phware.MTEngine;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The programme guide of a channel, its refresh, channels and dates. */
public class GuideTest extends AppTest {

	static String row(Epg epg, int i, int id) {
		ListView list = (ListView) epg.findViewById(R.id.epglist);
		// A new view for position i is built from the adapter and the text of id is read from it.
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** A channel button, pressed after the guard's 1.2 s since the last press. */
	static void press(Epg epg, int id) throws Exception {
		set(Epg.class, "pressTime", 0L);
		epg.findViewById(id).performClick();
	}

	@Test
	public void guideRefreshesAndShowsTitlesTimesAndKeywordsByChannelAndDate() throws Exception {
		RootView root = start();
		scan(root, 0);
		ListView channels = (ListView) root.findViewById(R.id.chlstview);
		// the adapter gives the row's arrow its position as id
		channels.getAdapter().getView(1, null, channels).findViewById(0).performClick();
		Epg epg = next(root, Epg.class);
		// an update that ends while this screen never had refresh pressed
		MTEngine.HandlePBCallBack(320, 0);
		// Until a refresh runs, the guide shows the first channel's name and the no-guide text.
		assertEquals("News 24", text(epg.getWindow().getDecorView(), R.id.epgchannelname));
		assertEquals(epg.getString(R.string.epg_no_epg), text(epg.getWindow().getDecorView(), R.id.epgdate));
		epg.findViewById(R.id.esgrefresh).performClick();
		// The refresh dialog is open right after the click and closed once the looper has run the
		// update.
		assertTrue(((android.app.Dialog) field(epg, "esgRefrDlg")).isShowing());
		idle();
		assertFalse(((android.app.Dialog) field(epg, "esgRefrDlg")).isShowing());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		ListView list = (ListView) epg.findViewById(R.id.epglist);
		// Today has four programmes; each name and keyword text ends with a space, and the last
		// programme runs to 00:00:00.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Night news ", row(epg, 0, R.id.epgname));
		assertEquals(today + "   00:00:00--06:00:00", row(epg, 0, R.id.epgtime));
		assertEquals("news weather ", row(epg, 1, R.id.epgtext));
		assertEquals(today + "   18:00:00--00:00:00", row(epg, 3, R.id.epgtime));
		press(epg, R.id.epgright);
		assertEquals("Sport HD", text(epg.getWindow().getDecorView(), R.id.epgchannelname));
		assertEquals("Tennis ", row(epg, 1, R.id.epgname));
		press(epg, R.id.epgleft);
		press(epg, R.id.epgleft);
		// Two presses left from Sport HD pass the first channel and land on Movies, the last, so
		// stepping wraps around the list.
		assertEquals("Movies", text(epg.getWindow().getDecorView(), R.id.epgchannelname));
		press(epg, R.id.epgright);
		epg.findViewById(R.id.calender).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
		// Date's year getter counts from 1900, while the picker takes the full year and the same
		// 0-based month.
		picker.updateDate(tomorrow.getYear() + 1900, tomorrow.getMonth(), tomorrow.getDate());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Back on the first channel after one press right, tomorrow holds a single programme.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Morning news ", row(epg, 0, R.id.epgname));
	}
}
