/*
 * Stand-in for the receiver's native engine (libphware) and for the Wi-Fi mobile-TV receiver that
 * it drives: a Robolectric shadow of MTEngine's native methods. Its world (receivers on the Wi-Fi,
 * what is on air) comes from a text file, stubs/receiver-world.txt or the one that the system
 * property receiver.world names. FEM and PE events go through MTEngine.HandlePBCallBack, which posts
 * them and hands them back to PHHandleCommandEvents, where the next step is taken.
 */
package com.obvofen.phware;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obvofen.epg.ESGContInfo;
import com.obvofen.epg.ESGSchInfo;
import com.obvofen.epg.ESGSchTitle;
import com.obvofen.epg.ESGTextInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MTEngine.class)
public class ShadowMTEngine {

	/** A receiver on the Wi-Fi. */
	static class Receiver {
		String ip, name, ssid, password, info, wlanSsid = "", wlanPassword = "";
		boolean busy, on = true;
		int mask, channel, security, apply, battery, signal;
		byte[] firmware;
	}

	/** A service on air, with its guide. */
	static class OnAir {
		int freq, bw, id, charset, type, hd;
		String label;
		boolean free, scrambled;
		String[] audio, subtitle;
		List<Map<String, String>> guide = new ArrayList<Map<String, String>>();
	}

	/** An entry of the engine's service list. */
	static class Svc {
		int handle, id, freq, bw, type, hd, charset;
		byte[] label;
	}

	static final int STAGE_MS = 3000;

	static List<Receiver> receivers;
	static List<OnAir> onAir;
	static int offsetSec;
	static final List<Svc> services = new ArrayList<Svc>();
	static final ArrayDeque<Runnable> steps = new ArrayDeque<Runnable>();
	static Receiver connected;
	static Svc playing, last;
	static int state, nextHandle = 1, gen, frame;
	/** The audio and subtitle tracks that play (subtitles off: -1). */
	static int audioTrack, subtitleTrack = -1;
	static boolean stopSearch, signalGood = true;
	static AudioRender audio;
	static Handler frames;
	static byte[] fwImage;
	static long fwStart;

	/** A new world and engine, as at a new start. */
	public static void reset() {
		receivers = null;
		onAir = null;
		services.clear();
		steps.clear();
		connected = null;
		playing = last = null;
		state = gen = frame = audioTrack = 0;
		subtitleTrack = -1;
		nextHandle = 1;
		stopSearch = false;
		signalGood = true;
		audio = null;
		frames = null;
		fwImage = null;
	}

	// ---------------------------------------------------------------- the world file

	/** Loads the world from the given file, in place of the default one. */
	public static void useWorld(String path) {
		Pattern field = Pattern.compile("(\\w+)=(\"([^\"]*)\"|\\S*)");
		receivers = new ArrayList<Receiver>();
		onAir = new ArrayList<OnAir>();
		offsetSec = TimeZone.getDefault().getRawOffset() / 1000;
		int freq = 0, bw = 0;
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("receiver world file " + path, e);
		}
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			Map<String, String> f = new HashMap<String, String>();
			Matcher m = field.matcher(line);
			while (m.find()) {
				f.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
			}
			String kind = line.split("\\s+")[0];
			if (kind.equals("receiver")) {
				Receiver r = new Receiver();
				r.ip = f.get("ip");
				r.name = f.get("name");
				r.busy = "busy".equals(f.get("state"));
				r.mask = num(f, "mask");
				r.channel = num(f, "channel");
				r.security = num(f, "security");
				r.ssid = f.containsKey("ssid") ? f.get("ssid") : r.name;
				r.password = f.containsKey("password") ? f.get("password") : "";
				r.apply = num(f, "apply");
				r.info = f.containsKey("info") ? f.get("info") : "";
				r.battery = num(f, "battery");
				r.signal = num(f, "signal");
				receivers.add(r);
			} else if (kind.equals("clock")) {
				offsetSec = num(f, "offset");
			} else if (kind.equals("freq")) {
				freq = num(f, "hz");
				bw = num(f, "bw");
			} else if (kind.equals("service")) {
				OnAir a = new OnAir();
				a.freq = freq;
				a.bw = bw;
				a.id = num(f, "id");
				a.label = f.get("label");
				a.charset = num(f, "charset");
				a.type = num(f, "type");
				a.hd = num(f, "hd");
				a.free = num(f, "free") == 1;
				a.scrambled = num(f, "scrambled") == 1;
				a.audio = list(f.get("audio"));
				a.subtitle = list(f.get("subtitle"));
				onAir.add(a);
			} else if (kind.equals("guide")) {
				onAir.get(onAir.size() - 1).guide.add(f);
			}
		}
	}

	private static int num(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private static String[] list(String v) {
		return v == null || v.isEmpty() ? new String[0] : v.split(",");
	}

	private static void world() {
		if (receivers == null) {
			useWorld(System.getProperty("receiver.world", "stubs/receiver-world.txt"));
		}
	}

	private static Receiver receiver(Object ip) {
		world();
		for (Receiver r : receivers) {
			if (r.ip.equals(ip)) {
				return r;
			}
		}
		return null;
	}

	private static Svc svc(int handle) {
		for (Svc s : services) {
			if (s.handle == handle) {
				return s;
			}
		}
		return null;
	}

	private static OnAir onAir(Svc s) {
		world();
		for (OnAir a : onAir) {
			if (s != null && a.freq == s.freq && a.id == s.id) {
				return a;
			}
		}
		return null;
	}

	private static byte[] encode(String label, int charset) {
		return label.getBytes(charset == Macro.CMMB_CHARSET_UTF8 ? StandardCharsets.UTF_8
				: java.nio.charset.Charset.forName("GB2312"));
	}

	// ---------------------------------------------------------------- event flow

	/** Posts a FEM or PE event; when MTEngine hands it back, the step runs. */
	private static void step(int event, int param, Runnable next) {
		steps.add(next);
		MTEngine.HandlePBCallBack(event, param);
	}

	private static void ui(int event, int param) {
		MTEngine.HandlePBCallBack(event, param);
	}

	@Implementation
	protected static void PHHandleCommandEvents(int event_id, int param) {
		Runnable next = steps.poll();
		if (next != null) {
			next.run();
		}
	}

	// ---------------------------------------------------------------- what the world does

	/** Switches a receiver off: a link to it is lost. */
	public static void switchOff(String ip) {
		Receiver r = receiver(ip);
		r.on = false;
		if (connected == r) {
			halt();
			connected = null;
			step(Macro.FEM_EVENT_CONN_LOST, 0, () -> ui(Macro.UIEVENT_CONN_LOST, 0));
		}
	}

	public static void switchOn(String ip) {
		receiver(ip).on = true;
	}

	public static void setBattery(String ip, int level) {
		receiver(ip).battery = level;
	}

	public static void setSignal(String ip, int level) {
		receiver(ip).signal = level;
	}

	/** The broadcast signal is lost (307) or back (308). */
	public static void broadcastSignal(boolean good) {
		signalGood = good;
		step(good ? Macro.FEM_EVENT_LOCKED : Macro.FEM_EVENT_UNLOCKED, 0,
				() -> ui(good ? Macro.UIEVENT_SIGNAL_RESTORE : Macro.UIEVENT_BAD_SIGNAL, 0));
	}

	/** The Wi-Fi link's quality drops (314) or is back (315). */
	public static void wifiLink(boolean good) {
		step(good ? Macro.FEM_EVENT_WLCONN_RESTORE : Macro.FEM_EVENT_WLCONN_BADSIG, 0,
				() -> ui(good ? Macro.UIEVENT_WIRELESSCONN_RESTORE : Macro.UIEVENT_WIRELESSCONN_BADSIG, 0));
	}

	/** A service on air gets a new name: the engine's list follows (329 with 2). */
	public static void renameService(int id, String label) {
		world();
		for (OnAir a : onAir) {
			if (a.id == id) {
				a.label = label;
				for (Svc s : services) {
					if (s.id == id && s.freq == a.freq) {
						s.label = encode(label, a.charset);
					}
				}
			}
		}
		step(Macro.FEM_EVENT_START, 2, () -> ui(Macro.UIEVENT_SVCUPDATED, 2));
	}

	/** A service on air changes its scrambling (329 with 1). */
	public static void setScrambled(int id, boolean scrambled) {
		world();
		for (OnAir a : onAir) {
			if (a.id == id) {
				a.scrambled = scrambled;
			}
		}
		step(Macro.FEM_EVENT_CA_ACCESS_REPORT, 1, () -> ui(Macro.UIEVENT_SVCUPDATED, 1));
	}

	// ---------------------------------------------------------------- engine and connection

	@Implementation
	protected static int PHInit(int mode, String dir) {
		world();
		return Macro.ER_OK;
	}

	@Implementation
	protected static void PHCleanup() {
		halt();
		connected = null;
	}

	@Implementation
	protected static int FEMDiscoverDevice(String phoneIp) {
		world();
		for (Receiver r : receivers) {
			if (r.on) {
				MTEngine.HandleFEMDataCallBack(Macro.FEMDT_DEVICEDESC, 0, new Object[] { r.ip, r.name,
						new char[] { r.busy ? 'B' : 'I', r.security != 0 ? '1' : '0' } });
			}
		}
		step(Macro.FEM_EVENT_DEVICE_DISCOVERY_DONE, 0, () -> ui(Macro.UIEVENT_DEVICE_DISCOVERY_DONE, 0));
		return Macro.ER_OK;
	}

	@Implementation
	protected static int PHConnectDevice(int mediaIO, Object ip) {
		Receiver r = receiver(ip);
		int res = r == null || !r.on ? Macro.ER_NODEVICEFOUND
				: r.busy ? Macro.ER_DEVICE_ALREADYOPEN : Macro.ER_OK;
		if (res == Macro.ER_OK) {
			connected = r;
		}
		step(Macro.FEM_EVENT_CONN_COMPLETE, res, () -> {
			ui(Macro.UIEVENT_CONN_COMPLETE, res);
			if (res == Macro.ER_OK) {
				// the receiver's own clock: the stream time in GMT, then its local offset
				Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
				c.setTimeInMillis(Instant.now().toEpochMilli());
				MTEngine.HandleFEMDataCallBack(Macro.FEMDT_UTCTIME, 0, new byte[] {
						(byte) (c.get(Calendar.YEAR) - 1900), (byte) c.get(Calendar.MONTH),
						(byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
						(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) });
				MTEngine.HandleFEMDataCallBack(Macro.FEMDT_LOCALTIME, 0, new int[] { offsetSec });
			}
		});
		return Macro.ER_OK;
	}

	@Implementation
	protected static int PHDisconnectDevice() {
		halt();
		connected = null;
		return Macro.ER_OK;
	}

	@Implementation
	protected static Object[] FEMGetAPConfig() {
		Receiver r = connected;
		return r == null ? null : new Object[] {
				new byte[] { (byte) r.mask, (byte) r.channel, (byte) r.security, (byte) r.apply }, r.ssid,
				r.password };
	}

	@Implementation
	protected static int FEMSetAPConfig(byte mask, byte channel, byte security, String ssid,
			String pswd, boolean flag) {
		if (connected == null) {
			return Macro.ER_NODEVICEFOUND;
		}
		connected.mask = mask;
		connected.channel = channel;
		connected.security = security;
		connected.ssid = ssid;
		connected.password = pswd;
		connected.apply = flag ? 1 : 0;
		return Macro.ER_OK;
	}

	@Implementation
	protected static int FEMSetSsidPsw(String ssid, String pswd, boolean flag) {
		if (connected == null) {
			return Macro.ER_NODEVICEFOUND;
		}
		connected.wlanSsid = ssid;
		connected.wlanPassword = pswd;
		return Macro.ER_OK;
	}

	@Implementation
	protected static String FEMGetDeviceInfo() {
		Receiver r = connected;
		return r == null ? null : r.info;
	}

	@Implementation
	protected static byte FEMGetBatteryInfo() {
		return connected == null ? 0 : (byte) connected.battery;
	}

	@Implementation
	protected static int FEMGetSignalStatus() {
		return connected == null ? 0 : connected.signal;
	}

	// ---------------------------------------------------------------- scan and service list

	@Implementation
	protected static void PHStartSearch(int[] freqs, int[] bws) {
		int g = ++gen;
		stopSearch = false;
		state = Macro.PB_STATE_SEARCHING;
		step(Macro.FEM_EVENT_LOCKED, 0, () -> {
			ui(Macro.UIEVENT_STATE_SEARCHING, 0);
			scan(g, freqs, bws, 0);
		});
	}

	private static void scan(int g, int[] freqs, int[] bws, int i) {
		if (g != gen) {
			return;
		}
		if (stopSearch || i == freqs.length) {
			state = Macro.PB_STATE_IDLE;
			ui(Macro.UIEVENT_STATE_IDLE, stopSearch ? Macro.IDLE_USER_TERMINATE : Macro.IDLE_SEARCH_DONE);
			return;
		}
		ui(Macro.UIEVENT_SEARCH_TUNE, freqs[i]);
		ui(Macro.UIEVENT_SEARCH_PARSE, freqs[i]);
		for (OnAir a : onAir) {
			if (connected != null && a.freq == freqs[i] && a.bw == bws[i]) {
				Svc s = new Svc();
				s.handle = nextHandle++;
				s.id = a.id;
				s.freq = a.freq;
				s.bw = a.bw;
				s.type = a.type;
				s.hd = a.hd;
				s.charset = a.charset;
				s.label = encode(a.label, a.charset);
				services.add(s);
				step(Macro.FEM_EVENT_SEARCH_SERVICE, s.handle, () -> ui(Macro.UIEVENT_SEARCH_SERVICE, s.handle));
			}
		}
		step(Macro.FEM_EVENT_LOCKED, i + 1, () -> scan(g, freqs, bws, i + 1));
	}

	@Implementation
	protected static void PHStopSearch() {
		stopSearch = true;
	}

	@Implementation
	protected static void FEMClearServiceList() {
		services.clear();
	}

	@Implementation
	protected static int FEMGetServiceCount() {
		return services.size();
	}

	@Implementation
	protected static int FEMGetServiceInfo(int idx) {
		return services.get(idx).handle;
	}

	@Implementation
	protected static int FEMGetServiceMediaType(int servId) {
		Svc s = svc(servId);
		return s == null ? 0 : s.type;
	}

	@Implementation
	protected static void FEMSetServiceMediaType(int servId, int mediaType) {
		svc(servId).type = mediaType;
	}

	@Implementation
	protected static long FEMGetServiceID(int servId) {
		return svc(servId).id;
	}

	@Implementation
	protected static long FEMGetServiceFrequency(int servId) {
		return svc(servId).freq;
	}

	@Implementation
	protected static long FEMGetServiceBandwidth(int servId) {
		return svc(servId).bw;
	}

	@Implementation
	protected static int FEMGetServiceHDFlag(int servId) {
		return svc(servId).hd;
	}

	@Implementation
	protected static Label FEMGetServiceLabel(int servId) {
		Svc s = svc(servId);
		return new Label(s.charset, s.label.clone(), s.label.length);
	}

	@Implementation
	protected static boolean FEMIsFreeService(int servId) {
		OnAir a = onAir(svc(servId));
		return a == null || a.free;
	}

	@Implementation
	protected static boolean FEMIsScrambledService(int servId) {
		OnAir a = onAir(svc(servId));
		return a != null && a.scrambled;
	}

	/** One line a service: handle id frequency bandwidth media-type hd charset label-in-hex. */
	@Implementation
	protected static int FEMSaveServicesToFile(String path) {
		StringBuilder b = new StringBuilder();
		for (Svc s : services) {
			b.append(s.handle).append(' ').append(s.id).append(' ').append(s.freq).append(' ')
					.append(s.bw).append(' ').append(s.type).append(' ').append(s.hd).append(' ')
					.append(s.charset).append(' ');
			for (byte c : s.label) {
				b.append(String.format("%02x", c));
			}
			b.append('\n');
		}
		try {
			Files.write(new File(path).toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return Macro.ER_OPENFILE_FAIL;
		}
		return Macro.ER_OK;
	}

	@Implementation
	protected static int FEMLoadServicesFromFile(String path) {
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return Macro.ER_OPENFILE_FAIL;
		}
		services.clear();
		for (String line : lines) {
			String[] p = line.split(" ", -1);
			Svc s = new Svc();
			s.handle = Integer.parseInt(p[0]);
			s.id = Integer.parseInt(p[1]);
			s.freq = Integer.parseInt(p[2]);
			s.bw = Integer.parseInt(p[3]);
			s.type = Integer.parseInt(p[4]);
			s.hd = Integer.parseInt(p[5]);
			s.charset = Integer.parseInt(p[6]);
			s.label = new byte[p[7].length() / 2];
			for (int i = 0; i < s.label.length; i++) {
				s.label[i] = (byte) Integer.parseInt(p[7].substring(2 * i, 2 * i + 2), 16);
			}
			services.add(s);
			nextHandle = Math.max(nextHandle, s.handle + 1);
		}
		return Macro.ER_OK;
	}

	// ---------------------------------------------------------------- playback

	@Implementation
	protected static void PHPlayLive(int servId) {
		halt();
		int g = gen;
		Svc s = svc(servId);
		OnAir a = onAir(s);
		if (connected == null || a == null || !signalGood) {
			step(Macro.FEM_EVENT_UNLOCKED, 0, () -> ui(Macro.UIEVENT_BAD_SIGNAL, 0));
			return;
		}
		playing = last = s;
		state = Macro.PB_STATE_TUNING;
		// the tracks that play stay where the new service has them
		if (audioTrack >= a.audio.length) {
			audioTrack = 0;
		}
		if (subtitleTrack >= a.subtitle.length) {
			subtitleTrack = -1;
		}
		step(Macro.PE_EVENT_START + Macro.PB_STATE_TUNING, servId, () -> {
			if (g != gen) {
				return;
			}
			ui(Macro.UIEVENT_STATE_TUNING, servId);
			state = Macro.PB_STATE_BUFFERING;
			step(Macro.PE_EVENT_START + Macro.PB_STATE_BUFFERING, 0, () -> {
				if (g != gen) {
					return;
				}
				ui(Macro.UIEVENT_STATE_BUFFERING, 0);
				step(Macro.PE_EVENT_START + Macro.PB_STATE_PLAYING, 0, () -> {
					if (g != gen) {
						return;
					}
					state = Macro.PB_STATE_PLAYING;
					audio = new AudioRender();
					audio.initAudioThread();
					audio.initAudio(8000, 1, 1, 640);
					startFrames();
					ui(Macro.UIEVENT_STATE_PLAYING, 0);
					if (a.scrambled) {
						step(Macro.FEM_EVENT_CA_ACCESS_REPORT, 1, () -> ui(Macro.UIEVENT_SVCUPDATED, 1));
					}
				});
			});
		});
	}

	/** Every 40 ms while playing: a tone's PCM into the app's audio class, and one video frame. */
	private static void startFrames() {
		if (frames == null) {
			frames = new Handler(Looper.getMainLooper());
		}
		frames.postDelayed(new Runnable() {
			public void run() {
				if (state != Macro.PB_STATE_PLAYING || audio == null) {
					return;
				}
				byte[] pcm = audio.getBuffer();
				for (int i = 0; i + 1 < pcm.length; i += 2) {
					short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * pcm.length / 2 + i / 2) / 8000.0));
					pcm[i] = (byte) v;
					pcm[i + 1] = (byte) (v >> 8);
				}
				audio.fillBuffer();
				MTEngine.HandlePEDataCallBack(Macro.PE_DATA_VIDEOOUTPUT, ++frame, null);
				frames.postDelayed(this, 40);
			}
		}, 40);
	}

	/** Ends what plays or tunes, without an event. Returns whether anything did. */
	private static boolean halt() {
		gen++;
		if (frames != null) {
			frames.removeCallbacksAndMessages(null);
		}
		if (audio != null) {
			audio.StopAudioTrack();
			audio.deinitAudio();
			audio = null;
		}
		boolean played = playing != null;
		playing = null;
		if (state != Macro.PB_STATE_SEARCHING) {
			state = Macro.PB_STATE_IDLE;
		}
		return played;
	}

	@Implementation
	protected static void PHStop() {
		if (halt()) {
			step(Macro.PE_EVENT_START, 0, () -> ui(Macro.UIEVENT_STATE_IDLE, Macro.IDLE_PLAYBACK_STOP));
		}
	}

	@Implementation
	protected static void PHResume() {
		if (state == Macro.PB_STATE_IDLE && last != null && connected != null) {
			PHPlayLive(last.handle);
		}
	}

	@Implementation
	protected static int PHGetMachineState() {
		return state;
	}

	@Implementation
	protected static int PEGetNumAudioTrack() {
		OnAir a = onAir(playing);
		return a == null ? 0 : a.audio.length;
	}

	@Implementation
	protected static int PEGetNumSubtitleTrack() {
		OnAir a = onAir(playing);
		return a == null ? 0 : a.subtitle.length;
	}

	private static int lang(String[] names, int index, byte[] lang) {
		if (index < 0 || index >= names.length) {
			return Macro.ER_BADPARAMETER;
		}
		byte[] b = names[index].getBytes(StandardCharsets.UTF_8);
		java.util.Arrays.fill(lang, (byte) 0);
		System.arraycopy(b, 0, lang, 0, Math.min(b.length, lang.length));
		return Macro.ER_OK;
	}

	@Implementation
	protected static int PEGetAudioLang(int index, byte[] lang) {
		OnAir a = onAir(playing);
		return a == null ? Macro.ER_GENERALFAIL : lang(a.audio, index, lang);
	}

	@Implementation
	protected static int PEGetSubtitleLang(int index, byte[] lang) {
		OnAir a = onAir(playing);
		return a == null ? Macro.ER_GENERALFAIL : lang(a.subtitle, index, lang);
	}

	@Implementation
	protected static int PESetAudioTrack(int index) {
		if (index < 0 || index >= PEGetNumAudioTrack()) {
			return Macro.ER_BADPARAMETER;
		}
		audioTrack = index;
		return Macro.ER_OK;
	}

	@Implementation
	protected static int PESetSubtitleTrack(int index) {
		if (index < -1 || index >= PEGetNumSubtitleTrack()) {
			return Macro.ER_BADPARAMETER;
		}
		subtitleTrack = index;
		return Macro.ER_OK;
	}

	// ---------------------------------------------------------------- guide

	@Implementation
	protected static void FEMGetCmmbEsg(int freq, int bw) {
		step(Macro.FEM_EVENT_LOCKED, freq, () -> {
			ui(Macro.UIEVENT_SEARCH_PARSE, freq);
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			day.setTimeZone(new SimpleTimeZone(offsetSec * 1000, "receiver"));
			int id = 0;
			for (OnAir a : onAir) {
				if (a.freq != freq) {
					continue;
				}
				for (Map<String, String> e : a.guide) {
					id++;
					String date = day.format(new Date(Instant.now().toEpochMilli()
							+ num(e, "day") * 86400000L));
					MTEngine.HandleFEMDataCallBack(Macro.FEMDT_TPCMMB_ESG_SCHINFO, 0,
							new ESGSchInfo(id, a.id, id, a.free, false, false, date, e.get("start")));
					MTEngine.HandleFEMDataCallBack(Macro.FEMDT_TPCMMB_ESG_SCHINFO_TITLE, 0,
							new ESGSchTitle(id, e.get("title"), 0));
					MTEngine.HandleFEMDataCallBack(Macro.FEMDT_TPCMMB_ESG_CONTINFO, 0,
							new ESGContInfo(id, a.id, 0, num(e, "duration"), 0, ""));
					MTEngine.HandleFEMDataCallBack(Macro.FEMDT_TPCMMB_ESG_CONTINFO_TEXT, 0,
							new ESGTextInfo(id, 0, 0, e.get("keywords"), "", e.get("title")));
				}
			}
			MTEngine.HandleFEMDataCallBack(Macro.FEMDT_TPCMMB_ESG_CONTINFO, 0, null);
			step(Macro.FEM_EVENT_EPG_DONE, 0, () -> ui(Macro.UIEVENT_EPG_DONE, 0));
		});
	}

	// ---------------------------------------------------------------- firmware

	@Implementation
	protected static int FEMStartFWUpgrade(String path) {
		File f = new File(path);
		if (connected == null || !f.isFile()) {
			return Macro.ER_OPENFILE_FAIL;
		}
		try {
			fwImage = Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return Macro.ER_OPENFILE_FAIL;
		}
		fwStart = SystemClock.uptimeMillis();
		return Macro.ER_OK;
	}

	/** Erase, write and verify take STAGE_MS each; the end is reported once, then the call fails. */
	@Implementation
	protected static int FEMGetFWUpgradeProgress(int[] in) {
		if (fwImage == null) {
			return Macro.ER_GENERALFAIL;
		}
		long t = SystemClock.uptimeMillis() - fwStart;
		int stage = (int) Math.min(2, t / STAGE_MS);
		in[0] = stage;
		in[1] = fwImage.length;
		in[2] = t >= 3 * STAGE_MS ? fwImage.length
				: (int) (fwImage.length * (t - stage * STAGE_MS) / STAGE_MS);
		if (t >= 3 * STAGE_MS) {
			connected.firmware = fwImage;
			fwImage = null;
		}
		return Macro.ER_OK;
	}
}
