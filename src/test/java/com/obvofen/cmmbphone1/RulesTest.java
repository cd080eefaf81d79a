/*
 * Checks the rules and helpers that the app's jobs rest on, mostly by calling them directly with
 * fixed inputs and comparing fixed results. The covered areas are media-code packing and event
 * ranges, image choice for battery and signal levels, orientation from angles and sensor values,
 * and the logo XML reader. Name decoding, LCN ordering, copying and file reading are checked too.
 * Only the saved-list test needs a receiver world, a started app and a scan.
 */
package com.obvofen.cmmbphone1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.util.AcquireSystemInfo;
import com.obvofen.util.Convert;
import com.obvofen.util.ReadFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules that the jobs rest on, and the utilities. */
public class RulesTest extends AppTest {

	@Test
	public void mediaCodesAndEventRangesOfMacro() {
		// A code OR-ed from a DTV type, a media type and a media detail. Each GET macro gives back
		// only its own part, and 32 carries no media-type bits, so it gives 0.
		int tv = Macro.DTV_CMMB | Macro.MT_TV | Macro.MD_DABAACPLUS;
		assertEquals(Macro.MT_TV, Macro.GETMEDIATYPE(tv));
		assertEquals(Macro.DTV_CMMB, Macro.GETDTVTYPE(tv));
		assertEquals(Macro.MD_DABAACPLUS, Macro.GETMEDIADETAIL(tv));
		assertEquals(0, Macro.GETMEDIATYPE(32));
		// Range ends: FEM events take 100 and 198 but not 199, PE events take 200 but not 259 or
		// 260, and UI events take 300 and 398 but not 399. ER_INPROGRESS counts as neither success
		// nor failure.
		assertTrue(Macro.isFEMEvent(100) && Macro.isFEMEvent(198) && !Macro.isFEMEvent(199));
		assertTrue(Macro.isPEEvent(200) && !Macro.isPEEvent(259) && !Macro.isPEEvent(260));
		assertTrue(Macro.isUIEvent(300) && Macro.isUIEvent(398) && !Macro.isUIEvent(399));
		assertTrue(Macro.ER_SUCCESS(0) && !Macro.ER_SUCCESS(Macro.ER_INPROGRESS));
		assertTrue(Macro.ER_FAILED(-1) && !Macro.ER_FAILED(Macro.ER_INPROGRESS));
	}

	@Test
	public void batteryAndSignalLevelsPickTheirImages() {
		VideoPlayer p = new VideoPlayer();
		// Below 20 gives the empty image, 20 the first level and 100 the top one. From 128 on come
		// the charging images: 128 gives the first and 228 (128 + 100) the top.
		assertEquals(R.drawable.battery_0, p.convert_battery_level_imgid(19));
		assertEquals(R.drawable.battery_1, p.convert_battery_level_imgid(20));
		assertEquals(R.drawable.battery_4, p.convert_battery_level_imgid(100));
		assertEquals(R.drawable.battery_charging_0, p.convert_battery_level_imgid(128));
		assertEquals(R.drawable.battery_charging_4, p.convert_battery_level_imgid(228));
		assertEquals(R.drawable.signal_0, p.convert_signal_level_imgid(0));
		assertEquals(R.drawable.signal_5, p.convert_signal_level_imgid(5));
	}

	@Test
	public void orientationRangesAndTheSensorsAngle() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ChangeOrientationHandler h = new ChangeOrientationHandler(a);
		int land = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		int reverse = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		// Angle and expected orientation pairs: 0, 30 and 150 give landscape; 31 and 149 give
		// reverse landscape, and so do -1 and 360.
		int[][] cases = { { 0, land }, { 31, reverse }, { -1, reverse }, { 30, land }, { 149, reverse },
				{ 360, reverse }, { 150, land } };
		for (int[] c : cases) {
			// Messages of kind 888 with the angle in arg1 go straight to handleMessage, so no
			// looper run is needed here.
			h.handleMessage(Message.obtain(h, 888, c[0], 0));
			assertEquals("angle " + c[0], c[1], a.getRequestedOrientation());
		}
		List<Integer> angles = new ArrayList<Integer>();
		// Records the angle of each 888 message and null for any other kind, so a message of the
		// wrong kind shows up in the list.
		OrientationSensorListener l = new OrientationSensorListener(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				angles.add(m.what == 888 ? m.arg1 : null);
			}
		});
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Gravity along +y, -x, -y, +x and then +z: the first four give 0, 90, 180 and 270, and
		// lying flat gives -1.
		for (float[] v : new float[][] { { 0, 9.8f, 0 }, { -9.8f, 0, 0 }, { 0, -9.8f, 0 }, { 9.8f, 0, 0 }, { 0, 0, 9.8f } }) {
			l.onSensorChanged(SensorEventBuilder.newBuilder(s, v).build());
		}
		// The listener's messages wait on the main looper until it runs.
		idle();
		assertEquals(java.util.Arrays.asList(0, 90, 180, 270, -1), angles);
	}

	@Test
	public void logoTableEntriesAreRead() throws Exception {
		// Unknown elements such as x are skipped, and attribute values keep their spaces.
		List<logo> logos = new PullParseService().getlogos(new ByteArrayInputStream(
				"<logos><x/><entry id=\"A 1\" name=\"logo_a\"/><entry id=\"B\" name=\"logo_b\"/></logos>"
						.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, logos.size());
		assertEquals("A 1", logos.get(0).getId());
		assertEquals("logo_b", logos.get(1).getName());
	}

	@Test
	public void savedListLoadLeavesOutHdAndNonTvAndNeedsTheFile() throws Exception {
		// One receiver on one multiplex carrying a plain TV service, an HD one and one of media
		// type 33.
		world("receiver ip=127.0.0.2 name=CMMB-1 state=free channel=1 security=0",
				"freq hz=533000000 bw=60",
				"service id=1 label=One charset=3 type=34 hd=0 free=1 scrambled=0",
				"service id=2 label=Two charset=3 type=34 hd=1 free=1 scrambled=0",
				"service id=3 label=Three charset=3 type=33 hd=0 free=1 scrambled=0");
		RootView root = start();
		scan(root, 0);
		// The scan keeps two services, without the type-33 one. Loading the saved list also drops
		// the HD service, leaving One, and a path with no file empties the list.
		assertEquals(2, MTEngine.sharedObject().mChInfos.size());
		MTEngine.sharedObject().loadServiceFileToAdapter(MTEngine.SERVICEPATHS, root);
		assertEquals(1, MTEngine.sharedObject().mChInfos.size());
		assertEquals("One", MTEngine.sharedObject().mChInfos.get(0).getChannelname());
		MTEngine.sharedObject().loadServiceFileToAdapter(MTEngine.SERVICEPATHS + ".none", root);
		assertTrue(MTEngine.sharedObject().mChInfos.isEmpty());
	}

	static ChannelInfo lcn(int n) {
		ChannelInfo c = new ChannelInfo();
		c.setLCN(n);
		c.setChannelname("" + n);
		return c;
	}

	@Test
	public void convertDecodesNamesOrdersByLcnAndHelps() throws Exception {
		// Names carry a leading selector byte. The bytes 0x4E 0x2D give 中 after 0x14 but an empty
		// string after 0x11, and a plain Latin-1 name loses its trailing space.
		assertEquals("Ćao", Convert.DVBStrConvert(new byte[] { 0x10, 0x00, 0x02, (byte) 0xC6, 'a', 'o' }));
		assertEquals("中", Convert.DVBStrConvert(new byte[] { 0x14, 0x4E, 0x2D }));
		assertEquals("", Convert.DVBStrConvert(new byte[] { 0x11, 0x4E, 0x2D }));
		assertEquals("Abc", Convert.DVBStrConvert("Abc ".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("中", Convert.ByteConvertToString(0, new byte[] { 0, 0x4E, 0x2D, 0, 0 }, 4, 0));
		// StrClean stops at the first zero byte, ConvertTimetoStr pads one digit to two, and
		// Str0xTobyte reads two hex digits.
		assertArrayEquals(new byte[] { 'a', 'b' }, Convert.StrClean(new byte[] { 'a', 'b', 0, 'c' }));
		assertEquals("05", Convert.ConvertTimetoStr(5));
		assertEquals("12", Convert.ConvertTimetoStr(12));
		assertEquals((byte) 0xA5, Convert.Str0xTobyte("A5"));

		ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
		// binanrySearch inserts each channel in LCN order, so 5, 1 and 3 give [1, 3, 5].
		for (int n : new int[] { 5, 1, 3 }) {
			Convert.binanrySearch(list, lcn(n));
		}
		ChannelInfo second3 = lcn(3);
		// A second channel with LCN 3 goes in ahead of the first one, at index 1.
		Convert.binanrySearch(list, second3);
		assertEquals("[1, 3, 3, 5]", names(list));
		assertTrue(list.get(1) == second3);
		ArrayList<ChannelInfo> unsorted = new ArrayList<ChannelInfo>();
		for (int n : new int[] { 9, 2, 7, 2, 1 }) {
			unsorted.add(lcn(n));
		}
		ChannelInfo first2 = unsorted.get(1);
		// binanrySort keeps equal LCNs in input order: the first 2 of [9, 2, 7, 2, 1] ends at
		// index 1.
		Convert.binanrySort(unsorted);
		assertEquals("[1, 2, 2, 7, 9]", names(unsorted));
		assertTrue(unsorted.get(1) == first2);

		// A source tree with one nested file and one top-level file, copied into a folder that
		// does not exist yet.
		File src = Files.createTempDirectory("src").toFile();
		new File(src, "sub").mkdir();
		Files.write(new File(src, "sub/a.txt").toPath(), "hello".getBytes());
		Files.write(new File(src, "x.txt").toPath(), "x".getBytes());
		File dst = new File(Files.createTempDirectory("dst").toFile(), "copy");
		// a destination that can't be created as a file is skipped
		new File(dst, "x.txt").mkdirs();
		// The copy still reports true and copies the nested file; a source that does not exist
		// gives false.
		assertTrue(Convert.copy(src.getPath(), dst.getPath()));
		assertEquals("hello", new String(Files.readAllBytes(new File(dst, "sub/a.txt").toPath())));
		assertFalse(Convert.copy(src.getPath() + "-none", dst.getPath()));
	}

	/**
	 * Channel names in list order, so whole lists compare as one string.
	 */
	static String names(List<ChannelInfo> l) {
		List<String> n = new ArrayList<String>();
		for (ChannelInfo c : l) {
			n.add(c.getChannelname());
		}
		return n.toString();
	}

	@Test
	public void userFilesAndTheBuildTimeAreRead() throws Exception {
		// The file name is taken relative to external storage, and a missing file gives null.
		Files.write(new File(Environment.getExternalStorageDirectory(), "note.txt").toPath(), "tv".getBytes());
		assertEquals("tv", ReadFile.ReadContentFromFile("note.txt"));
		assertNull(ReadFile.ReadContentFromFile("none.txt"));
		// The build time must read as yyyy-MM-dd HH:mm:ss.
		assertTrue(AcquireSystemInfo.AcquireBuildTime(RuntimeEnvironment.getApplication())
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
