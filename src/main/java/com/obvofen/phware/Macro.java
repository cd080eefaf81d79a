/*
 * Shared integer constants and small static helpers for a digital-broadcast front end and player:
 * result codes, playback and idle reasons, interface, charset and data-service codes, event
 * numbers and command numbers. A media code packs three fields into one int, and the three GET
 * helpers pull them apart with masks. Event numbers sit in hundred-wide bands, which the three
 * is…Event helpers test with half-open ranges. Result codes follow a sign rule that ER_SUCCESS and
 * ER_FAILED read. The class holds no state; every member is static.
 */
package com.obvofen.phware;

public class Macro
{

    /**
     * A media code keeps the broadcast system in bits 4–7, so masking with DTV_MASK (0xF0) drops
     * the rest; e.g. MEDIA_TYPE_DABPLUS is 0x10|0x1|0x100 = 0x111, and 0x111 & 0xF0 = 0x10,
     * DTV_DABTDMB.
     */
    public static int GETDTVTYPE(int mt){return mt & DTV_MASK;}
    /**
     * The low nibble holds the media kind: 0x111 & 0x0F = 1, MT_RADIO.
     */
    public static int GETMEDIATYPE(int mt){return mt & MT_MASK;}
    /**
     * Bits 8–15 hold the audio detail: 0x111 & 0xFF00 = 0x100, MD_DABAACPLUS; a result of 0 is the
     * same as MD_DABMP2, since that value is zero.
     */
    public static int GETMEDIADETAIL(int mt){return mt & MD_MASK;}
    
	/**
	 * Result codes: zero is success, the one positive value marks an operation still under way,
	 * and every failure is negative.
	 */
	public static final int ER_OK=0;
	public static final int ER_INPROGRESS=1;
	public static final int ER_GENERALFAIL=-1;
	public static final int ER_NODEVICEFOUND=-2;
	public static final int ER_EMPTYQ=-3;
	public static final int ER_FULLQ=-4;
	
	public static final int ER_DEVICE_ERROR=-5;
	public static final int ER_UNSUPPORTED_OPERATION=-6;
	public static final int ER_OPENFILE_FAIL=-7;
	
	public static final int ER_BADPARAMETER=-8;
	public static final int ER_UNSUPPORTED_MEDIATYPE=-9;
	public static final int ER_UNSUPPORTED_FILEFORMAT=-10;
	
	public static final int ER_MEMOPERATION_FAIL=-11;
	public static final int ER_COMM_FAIL=-12;
	public static final int ER_DEVICEOPEN_FAIL=-13;

	public static final int ER_DEVICE_ALREADYOPEN=-14;

	public static final int ER_BADSERVICEFORMAT=-15;
	public static final int ER_BADFILEFORMAT=-16;
	public static final int ER_PE_FAIL=-17;

	public static final int ER_CA_OSABORT=-18;
	public static final int ER_CA_ICCTIMEOUT=-19;
	public static final int ER_INVALIDSERVICE=-20;
	public static final int ER_FWDOWNLOAD_FAIL=-21;

	/**
	 * Only exact zero counts as success.
	 */
	public static boolean ER_SUCCESS(int c){return (c==ER_OK);}
	/**
	 * Tests the sign rather than a list, so any negative value, including ones below -21, counts
	 * as failure; ER_INPROGRESS (1) makes both this and ER_SUCCESS false, so callers need a third
	 * branch for it.
	 */
	public static boolean ER_FAILED(int c){return (c<ER_OK);}
	
	public static final int APPMSG_START=800;
	/**
	 * Resolves to 801.
	 */
	public static final int APPMSG_DEVINFOMONITOR=APPMSG_START+1;
	
	public static final int IDLE_PLAYBACK_STOP=0x0;
	public static final int IDLE_USER_TERMINATE=0x1;
	public static final int IDLE_END_OF_FILE=0x2;
	public static final int IDLE_SEARCH_DONE=0x3;
	public static final int IDLE_PLAYBACK_DEVICE_DETACH=0x4;
	public static final int IDLE_SEARCH_DEVICE_DETACH=0x5;
	public static final int IDLE_CHANNEL_SWITCH=0x6;
	public static final int IDLE_ERROR=0x7;

	/**
	 * Playback states 0 to 5. Adding 300 gives the matching UIEVENT_STATE_ value only for IDLE
	 * through PAUSED (300 to 304); SEARCHING is 5, but UIEVENT_STATE_SEARCHING is 310, and 305 is
	 * UIEVENT_DEVICE_ATTACH.
	 */
	public static final int PB_STATE_IDLE=0x0;
	public static final int PB_STATE_TUNING=0x1;
	public static final int PB_STATE_BUFFERING=0x2;
	public static final int PB_STATE_PLAYING=0x3;
	public static final int PB_STATE_PAUSED=0x4;
	public static final int PB_STATE_SEARCHING=0x5;
	
	//VIDEO RENDER TYPE (APPLICATION)
	public static final int VR_AUTO=0;
	/**
	 * Render-type codes run 0 to 5 with no gaps.
	 */
	public static final int VR_GDI=1;
	public static final int VR_DDRAW=2;
	public static final int VR_GAPI=3;
	public static final int VR_VODMA=4;
	public static final int VR_VO2700G=5;
	//BLUETOOTH STACK TYPES
	public static final int BT_MICROSOFT=0;
	public static final int BT_WIDCOM=1;
	public static final int BT_S60=2;
	
	
	//INTERFACE TYPE
	public static final int IT_NONE=0x0;
	/**
	 * Interface codes run without gaps from IT_NONE (0) to 15, written in hex up to 0xb and in
	 * decimal after.
	 */
	public static final int IT_WDUSB=0x1;
	public static final int IT_MXDSDIO=0x2;
	public static final int IT_WINSOCKBT=0x3;
	public static final int IT_SERIALCOM=0x4;
	public static final int IT_WINUSB=0x5;
	public static final int IT_SIMULATOR=0x6;
	public static final int IT_WIDCOMBT=0x7;
	public static final int IT_FILEMODE=0x8;
	public static final int IT_S60BT=0x9;
	public static final int IT_BLUEZBT=0xa;//For Linux
	public static final int IT_WIFI=0xb;
	public static final int IT_ANDROIDBT=12;
	public static final int IT_QBLUETOOTH=13;
	public static final int IT_MFI=14;
	public static final int IT_WIFI_ANDROID=15;
	//AudioMode
	public static final int ASCTY_FOREGROUND=0;
	public static final int ASCTY_BACKGROUND=1;
	public static final int ASCTY_MULTIEXT=2;
	
	/**
	 * 0x3F keeps six bits (0 to 63), wide enough for every DSCTY_ value below, the largest being
	 * 0x3d (61).
	 */
	public static final int ADSCTY_MASK=0x3F;
	
	//DataMode
	public static final int DSCTY_UNKNOWN=0x0;
	public static final int DSCTY_TMC=0x01;
	public static final int DSCTY_EWS=0x02;
	public static final int DSCTY_ITTS=0x03;
	public static final int DSCTY_PAGE=0x04;
	public static final int DSCTY_FDC=0x05;
	public static final int DSCTY_MPEG2TS=0x18;
	public static final int DSCTY_EMBEDDEDIP=0x3b;
	public static final int DSCTY_MOT=0x3c;
	public static final int DSCTY_PRIVATE=0x3d;

	//AudioMedia
	public static final int MD_DABMP2=0x0;
	/**
	 * Setting bit 8 puts this above both DTV_MASK and MT_MASK, so OR-ing it into a media code
	 * leaves the other two fields untouched.
	 */
	public static final int MD_DABAACPLUS=0x0100;
	public static final int MD_MASK=0xFF00;
	
	public static final int DAB_CHARSET_ANSI=0;
	/**
	 * Each system numbers its charsets on its own scheme: UTF-8 is 15 for DAB but 3 for CMMB, so a
	 * charset code only has meaning alongside the system it came from.
	 */
	public static final int DAB_CHARSET_UTF8=15;	
	
	
	public static final int CMMB_CHARSET_GB2312=0;
	
	public static final int CMMB_CHARSET_GB18030=1;
	public static final int CMMB_CHARSET_GB13000_1=2;
	public static final int CMMB_CHARSET_UTF8=3;
	
	/**
	 * 400 and 401 lie above UIEVENT_MAX (399), so isUIEvent returns false for both despite the
	 * UIEVENT_ prefix.
	 */
	public static final int UIEVENT_FEMDATACALLBACK=400;
	public static final int UIEVENT_PEDATACALLBACK=401;
	
	//DTV SYSTEM(protocol)
	public static final int DTV_UNKNOWN=0x0;
	/**
	 * System codes step by 0x10, so each one uses only bits 4–7 and comes back unchanged from
	 * GETDTVTYPE.
	 */
	public static final int DTV_DABTDMB=0x10;
	public static final int DTV_CMMB=0x20;
	public static final int DTV_1SEG=0x30;
	public static final int DTV_DVB=0x40;
	public static final int DTV_MASK=0xF0;

	//Bandwidth
	public static final int BW_ANY=0;
	/**
	 * Bandwidth is stored as MHz times ten, e.g. 80 for 8 MHz.
	 */
	public static final int BW_5_MHz=50;
	public static final int BW_6_MHz=60;
	public static final int BW_7_MHz=70;
	public static final int BW_8_MHz=80;

	//BroadcastMediaType
    public static final int MT_UNKNOWN = 0;
    /**
     * Media kinds must fit in MT_MASK (0x0f), which leaves room for 16 without reaching the system
     * bits.
     */
    public static final int MT_RADIO  = 1;
    public static final int MT_TV     = 2;
    public static final int MT_DATA	= 3;
    public static final int MT_MASK	= 0x0f;
	
//	MediaCODE
//	DAB MediaCODE
    public static final int MEDIA_TYPE_DABRADIO=(DTV_DABTDMB | MT_RADIO | MD_DABMP2);
    /**
     * 0x12.
     */
    public static final int MEDIA_TYPE_DMBTV=(DTV_DABTDMB | MT_TV | MD_DABMP2);
    /**
     * 0x10, the same value as DTV_DABTDMB alone, since MT_UNKNOWN is 0.
     */
    public static final int MEDIA_TYPE_DABUNKNOWN=(DTV_DABTDMB | MT_UNKNOWN);
    public static final int MEDIA_TYPE_DABDATA=(DTV_DABTDMB | MT_DATA);
    /**
     * 0x111; the only DAB code with a nonzero detail field.
     */
    public static final int MEDIA_TYPE_DABPLUS=(DTV_DABTDMB | MT_RADIO | MD_DABAACPLUS);

//	CMMB MediaCODE
    public static final int MEDIA_TYPE_CMMBUNKNOWN=(DTV_CMMB | MT_UNKNOWN);
    
//	1-Seg MediaCODE
    public static final int MEDIA_TYPE_1SEGUNKNOWN=(DTV_1SEG | MT_UNKNOWN);
    /**
     * 1-Seg codes carry no detail field: radio, TV and data are 0x31, 0x32 and 0x33.
     */
    public static final int MEDIA_TYPE_1SEGRADIO=(DTV_1SEG | MT_RADIO);
    public static final int MEDIA_TYPE_1SEGTV=(DTV_1SEG | MT_TV);
    public static final int MEDIA_TYPE_1SEGOTHER=(DTV_1SEG | MT_DATA);

//	DVB MediaCODE
    public static final int MEDIA_TYPE_DVBUNKNOWN=(DTV_DVB | MT_UNKNOWN);
    /**
     * DVB codes follow the same pattern: 0x41 to 0x43, with 0x40 for unknown.
     */
    public static final int MEDIA_TYPE_DVBRADIO=(DTV_DVB | MT_RADIO);
    public static final int MEDIA_TYPE_DVBTV=(DTV_DVB | MT_TV);
    public static final int MEDIA_TYPE_DVBOTHER=(DTV_DVB | MT_DATA);

	//FEM data types
	public static final int FEMDT_DABFIC=0;
	/**
	 * Data-type codes run 0 to 38 without gaps, and the last three break the run at 518, 519 and
	 * 619.
	 */
	public static final int FEMDT_DMBMPEG2TS=1;
	public static final int FEMDT_DABMP2=2;
	public static final int FEMDT_CMMBVIDEO_FRAME=3;
	public static final int FEMDT_CMMBAUDIO_FRAME=4;
	public static final int FEMDT_CMMB_DATAUINT=5;
	public static final int FEMDT_CMMBDATA_FRAME=6;
	public static final int FEMDT_CMMBFRAME_BEGINFLAG=7;
	public static final int FEMDT_CMMBFRAME_ENDFLAG=8;
	public static final int FEMDT_TPCMMB_SYSCONF_NITCONF=9;
	public static final int FEMDT_TPCMMB_SYSCONF_CMCTCONF=10;
	public static final int FEMDT_TPCMMB_SYSCONF_CSCTCONF=11;
	public static final int FEMDT_TPCMMB_SYSCONF_SMCTCONF=12;
	public static final int FEMDT_TPCMMB_SYSCONF_SSCTCONF=13;
	public static final int FEMDT_TPCMMB_SYSCONF_ESGDTCONF=14;
	public static final int FEMDT_TPCMMB_SYSCONF_EADTCONF=15;
	public static final int FEMDT_TPCMMB_ESG_SERINFO=16;
	public static final int FEMDT_TPCMMB_ESG_AUXINFO=17;
	public static final int FEMDT_TPCMMB_ESG_SCHINFO=18;
	public static final int FEMDT_TPCMMB_ESG_CONTINFO=19;
	public static final int FEMDT_TPCMMB_ESG_PARAINFO=20;
	public static final int FEMDT_TPCMMB_ESG_PROMPTINFO=21;
	public static final int FEMDT_TPCMMB_EBSTREAM=22;
	public static final int FEMDT_RAWTP_FRAME=23;
	public static final int FEMDT_RAWPRM_FRAME=24;
	public static final int FEMDT_RAWMFS_FRAME=25;
	public static final int FEMDT_DABPLUS_SUPER_FRAME=26;
	public static final int FEMDT_RAWTS=27;
	public static final int FEMDT_EPG=28;
	public static final int FEMDT_ENCRYPTED_TS_1SEG=29;
	public static final int FEMDT_SUBSCRIBE_BUNDLE=30;
	public static final int FEMDT_UTCTIME=31;
	public static final int FEMDT_MBBMS_CONTENTBRIEF=32;
	public static final int FEMDT_EPG_EVENT=33;
	public static final int FEMDT_EPG_BEGIN=34;
	public static final int FEMDT_EPG_END=35;
	public static final int FEMDT_DEVICEDESC=36;
	public static final int FEMDT_LOCALTIME=37;
	public static final int FEMDT_MSGLOG=38;
	public static final int FEMDT_TPCMMB_ESG_SCHINFO_TITLE=518;
	public static final int FEMDT_TPCMMB_ESG_CONTINFO_TEXT=519;
	public static final int FEMDT_TPCMMB_ESG_CONTINFO_MEDIA=619;

	//Event Window Messaging
	public static final int FEM_EVENT_START=100;
	/**
	 * Each event is FEM_EVENT_START plus an offset, giving 101 to 118; CONN_COMPLETE (113) is
	 * declared before DEVICE_ERROR (110), so declaration order is not numeric order.
	 */
	public static final int FEM_EVENT_DEVICE_ATTACH=FEM_EVENT_START+1;
	public static final int FEM_EVENT_DEVICE_DETACH=FEM_EVENT_START+2;
	public static final int FEM_EVENT_LOCKED=FEM_EVENT_START+3;
	public static final int FEM_EVENT_UNLOCKED=FEM_EVENT_START+4;
	public static final int FEM_EVENT_SEARCH_SERVICE=FEM_EVENT_START+5;
	public static final int FEM_EVENT_SEARCH_DONE=FEM_EVENT_START+6;
	public static final int FEM_EVENT_WLCONN_BADSIG=FEM_EVENT_START+7;
	public static final int FEM_EVENT_WLCONN_RESTORE=FEM_EVENT_START+8;
	public static final int FEM_EVENT_CONN_LOST=FEM_EVENT_START+9;
	public static final int FEM_EVENT_CONN_COMPLETE=FEM_EVENT_START+13;
	public static final int FEM_EVENT_DEVICE_ERROR=FEM_EVENT_START+10;
	public static final int FEM_EVENT_CA_ACCESS_REPORT=FEM_EVENT_START+11;
	public static final int FEM_EVENT_ENDOFFILE=FEM_EVENT_START+12;
	public static final int FEM_EVENT_EPG_DONE=FEM_EVENT_START+14;
	public static final int FEM_EVENT_DEVICE_INIT=FEM_EVENT_START+15;
	public static final int FEM_EVENT_MBBMS_RESPONSE=FEM_EVENT_START+16;
	public static final int FEM_EVENT_FWUPGRADE_DONE=FEM_EVENT_START+17;
	public static final int FEM_EVENT_DEVICE_DISCOVERY_DONE=(FEM_EVENT_START+18);
	/**
	 * 199; isFEMEvent uses it as an exclusive bound, so FEM events may take 100 to 198.
	 */
	public static final int FEM_EVENT_MAX=FEM_EVENT_START+99;

	
	public static final int PE_EVENT_START=200;
	/**
	 * 259, the exclusive bound for isPEEvent, so PE events are 200 to 258.
	 */
	public static final int PE_EVENT_MAX=200+59;

	/**
	 * 260 lies above PE_EVENT_MAX, so isPEEvent returns false for it.
	 */
	public static final int PE_DATA_VIDEOOUTPUT=260;
	
	public static final int UIEVENT_START=300;
	/**
	 * Equal to UIEVENT_START, so this is the lowest value isUIEvent accepts.
	 */
	public static final int UIEVENT_STATE_IDLE=300;
	public static final int UIEVENT_STATE_TUNING=301;
	public static final int UIEVENT_STATE_BUFFERING=302;
	public static final int UIEVENT_STATE_PLAYING=303;

	public static final int UIEVENT_STATE_PAUSED=304;
	public static final int UIEVENT_DEVICE_ATTACH=305;
	
	public static final int UIEVENT_DEVICE_DETACH=306;
	public static final int UIEVENT_BAD_SIGNAL=307;
	public static final int UIEVENT_SIGNAL_RESTORE=308;
	public static final int UIEVENT_ERROR=309;
	public static final int UIEVENT_SEARCH_TUNE=311;
	public static final int UIEVENT_SEARCH_PARSE=312;
	public static final int UIEVENT_SEARCH_SERVICE=313;
	/**
	 * 310 is declared between 313 and 314; apart from that, 300 to 332 each have exactly one name.
	 */
	public static final int UIEVENT_STATE_SEARCHING=310;
	
	public static final int UIEVENT_WIRELESSCONN_BADSIG=314;
	public static final int UIEVENT_WIRELESSCONN_RESTORE=315;
	public static final int UIEVENT_CONN_COMPLETE=316;
	public static final int UIEVENT_CONN_LOST=317;
	public static final int UIEVENT_CA_ACCESS_REPORT=318;
	public static final int UIEVENT_ENDOFFILE=319;
	public static final int UIEVENT_EPG_DONE=320;
	public static final int UIEVENT_DEVICE_INIT=321;
	public static final int UIEVENT_GETPURCHASEBUNDLE_DONE=322;
	
	public static final int UIEVENT_MBBMS_RESPONSE=323;
	public static final int UIEVENT_PE_1SEG_AUDIO_CHCFG=324;
	public static final int UIEVENT_PE_CLIPINFO=325;
	public static final int UIEVENT_FWUPGRADE_DONE=326;
	public static final int UIEVENT_DEVICE_DISCOVERY_DONE=327;
	public static final int UIEVENT_CHANNEL_NOT_SERVED=328;
	public static final int UIEVENT_SVCUPDATED=329;
	public static final int UIEVENT_REMOTEFILE_DONE=330;
	public static final int UIEVENT_RECITEMS_DONE=331;
	public static final int UIEVENT_RECORD_STATUS=332;
	/**
	 * 399, exclusive in isUIEvent, so UI events are 300 to 398.
	 */
	public static final int UIEVENT_MAX=UIEVENT_START+99;
	
	//OOB EVENTS (OUT-OF-BAND (OOB)
	public static final int OOBEVENT_EPG_UPDATE=(UIEVENT_MAX+51);
	public static final int OOBEVENT_VIDEOFRAME=(OOBEVENT_EPG_UPDATE+1);
	public static final int OOBEVENT_FEMDT_PLAYBACK=(OOBEVENT_EPG_UPDATE+2);
	
	
	
	/**
	 * Half-open test: 100 passes and 199 fails; e.g. FEM_EVENT_CONN_COMPLETE (113) passes.
	 */
	public static boolean isFEMEvent(int EventID){return ((EventID >= FEM_EVENT_START) && (EventID < FEM_EVENT_MAX));}
	/**
	 * Accepts 200 to 258; PE_EVENT_MAX itself (259) and PE_DATA_VIDEOOUTPUT (260) fail.
	 */
	public static boolean isPEEvent(int EventID){return ((EventID >= PE_EVENT_START) && (EventID < PE_EVENT_MAX));}
	/**
	 * Accepts 300 to 398, so UIEVENT_RECORD_STATUS (332) passes, while the OOB events and 400/401
	 * fail.
	 */
	public static boolean isUIEvent(int EventID){return ((EventID >= UIEVENT_START) && (EventID < UIEVENT_MAX));}

	//Commands
	public static final int IOCTL_GET_FEM_INTERFACES=100;

	/**
	 * Command numbers reuse the event ranges: 100 is also FEM_EVENT_START and
	 * IOCTL_GET_FEM_INTERFACES, and 200 is also PE_EVENT_START. A bare int therefore has meaning
	 * only once its kind is known. The FEM command band here is 100 to 199.
	 */
	public static final int IOCTL_FEM_BEGIN=100;
	
	//FEM ioctl
	public static final int IOCTL_FEM_TP_GETFWVERSION=110;
	/**
	 * Every FEM command from here to IOCTL_GET_BT_SIGNAL (160) lies inside the FEM band, including
	 * the Bluetooth entries at 120 and 121.
	 */
	public static final int IOCTL_FEM_TUNEFREQ=112;
	public static final int IOCTL_FEM_STARTFIC= 113;	
	public static final int IOCTL_FEM_STOPFIC= 114;
	public static final int IOCTL_FEM_TP_SETCALLBACK=115;
	public static final int IOCTL_FEM_GET_CMMBESG=116;
	public static final int IOCTL_FEM_GET_BATTERYINFO=117;
	public static final int IOCTL_FEM_GET_SMARTCARDNO=118;
	public static final int IOCTL_FEM_GET_DIALUPNETINFO=119;
	public static final int IOCTL_BT_START_INQUIRY=120;
	public static final int IOCTL_BT_STOP_INQUIRY=121;
	public static final int IOCTL_FEM_PULLFILE=122;
	public static final int IOCTL_FEM_GETFILELEN=123;
	public static final int IOCTL_FEM_GETFILEPOS=124;
	public static final int IOCTL_FEM_SETFILEPOS=125;
	public static final int IOCTL_FEM_GETSVCINFO_DAB_BITRATE=126;
	public static final int IOCTL_FEM_EPG_START=127;
	public static final int IOCTL_FEM_EPG_STOP=128;
	public static final int IOCTL_FEM_SET_OEMCODE=129;
	public static final int IOCTL_FEM_SET_ENCRYPTION_KEY=130;

	public static final int IOCTL_FEM_DEBUG_SETBADSIGN=149;
	
	public static final int IOCTL_GET_DEVICE_STATUS=150;
	public static final int IOCTL_SET_DEVICE_STATUS=151;
	public static final int IOCTL_GET_DEVICE_BTADDR=152;
	
	public static final int IOCTL_FEM_SET_PARSEFRAMEFW=153;
	
	public static final int IOCTL_GET_DEVICE_WIFISSID=154;
	public static final int IOCTL_SET_WIFI_PASSWORD=155;
	public static final int IOCTL_GET_WIFI_PASSWORD=156;
	public static final int IOCTL_SET_FWUPGRADE=157;

	public static final int IOCTL_GET_BT_SIGNAL=160;
	
	public static final int IOCTL_FEM_END=199;
	
	//PE ioctl
	public static final int IOCTL_PE_BEGIN=200;

	public static final int IOCTL_PE_SETVIDEO_WNDSIZE=214;
	/**
	 * Shares the value 200 with IOCTL_PE_BEGIN; PE commands are declared out of numeric order and
	 * fill 200 to 220.
	 */
	public static final int IOCTL_PE_SET_VIDEORENDERTYPE=200;
	public static final int IOCTL_PE_SETVOL=210;
	public static final int IOCTL_PE_GETVOL=211;
	public static final int IOCTL_PE_SETVIDEOORIENTATION=212;
	public static final int IOCTL_PE_SET_DOUBLEBUFFER=213;
	public static final int IOCTL_PE_DISABLE_VIDEORENDER=202;
	public static final int IOCTL_PE_ENABLE_VIDEORENDER=201;
	
	public static final int IOCTL_PE_SET_DABPLUS_SUBCH_SIZE=203;	
	
	public static final int IOCTL_PE_GETFILELEN=205;
	public static final int IOCTL_PE_GETFILEPOS=206;
	public static final int IOCTL_PE_SETFILEPOS=207;
	public static final int IOCTL_PE_AUDIOCHCFG=215;
	public static final int IOCTL_PE_FASTSWITCH=204;
	public static final int IOCTL_PE_GET_NB_AUDIOCH=219;
	public static final int IOCTL_PE_GET_NB_SUBTITLE=220;
	public static final int IOCTL_PE_SHOWSUBTITLE=216;
	public static final int IOCTL_PE_SUBTITLE_ZOOM=218;
	public static final int IOCTL_PE_SUBTITLE_YOFFSET=217;
	
	
	/**
	 * Ends the PE band at 299; IOCTL_PE_SET_LOGTIMESTAMP, declared after it under a separate
	 * heading, is 298 and so still falls inside this band.
	 */
	public static final int IOCTL_PE_END=299;
	
	//OTHER
	public static final int IOCTL_PE_SET_LOGTIMESTAMP=298;
}
