/*
 * SQLite helper for the CMMB_DB database, which holds ESG data in seven tables: schedules and
 * their titles, content, media and text details, prompts, and an MBBMS content list.
 * SQLiteOpenHelper calls onCreate the first time the database is opened and calls onUpgrade when
 * the stored version is below DBVERSION. The upgrade drops every table and reruns onCreate, so all
 * stored rows are lost on any version bump.
 */
package com.obvofen.phware;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBaseAdapter extends SQLiteOpenHelper{
    private final static String TAG="MyDataBaseAdapter";
    
	private final static String DBNAME="CMMB_DB";
	
	/**
	 * Raising this makes onUpgrade run on existing installs, which wipes all data; a database
	 * already stored at a higher version fails to open, because SQLiteOpenHelper's default
	 * onDowngrade throws.
	 */
	private final static int DBVERSION=5;
	
	private final static String DROPTABLE_BASE="DROP TABLE IF EXISTS  ";
	
	/**
	 * SQLite does not enforce varchar(40) lengths, so longer strings are stored whole.
	 */
	private final static String CreateESGSchInfoTable="create table ESGSchInfo(freq int,scheduleId int,serviceId int,contentId int,forsee int,live int,repeat int,startDate varchar(40),startTime varchar(40));";
	private final static String CreateESGSchTitleTable="create table ESGSchTitle(freq int,scheduleId int,titleName varchar(40),titleLang int);";
	private final static String CreateESGContInfoTable="create table ESGContInfo(freq int,contentId int,serviceId int,contClass int,duration int,genre int,extentionInfo varchar(40));";
	private final static String CreateESGMediaInfoTable="create table ESGMediaInfo(contentId int,mediaClass int,usage int,mediaData varchar(40));";
	private final static String CreateESGTextInfoTable="create table ESGTextInfo(contentId int,audioLang int,subtitleLang int,keyWord varchar(40),digestInfo varchar(40),title varchar(40));";
	private final static String CreateESGPromptInfoTable="create table ESGPromptInfo(serviceId int,startHour int,startMinute int,themeContent varchar(40),themLength int);";
	private final static String CreateESGContentInfoMBBMSTable="create table ESGContentInfoMBBMS(ServiceRefId varchar(40),Name varchar(40),StartTime varchar(40),EndTime varchar(40),content_id varchar(40));";
	
	private MyDataBaseAdapter(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	public MyDataBaseAdapter(Context context){
		super(context, DBNAME,null, DBVERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CreateESGSchInfoTable);
		db.execSQL(CreateESGSchTitleTable);
		db.execSQL(CreateESGContInfoTable);
		db.execSQL(CreateESGMediaInfoTable);
		db.execSQL(CreateESGTextInfoTable);
		db.execSQL(CreateESGPromptInfoTable);
		db.execSQL(CreateESGContentInfoMBBMSTable);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This drop list must name the same seven tables as onCreate; a table added only to
		// onCreate would still exist when onCreate runs again, and its plain create table
		// statement would then fail during the upgrade.
		db.execSQL(DROPTABLE_BASE+ " "+"ESGSchInfo"+";");
		db.execSQL(DROPTABLE_BASE+ " "+"ESGSchTitle"+";");
		db.execSQL(DROPTABLE_BASE+ " "+"ESGContInfo"+";");
		db.execSQL(DROPTABLE_BASE+ " "+"ESGMediaInfo"+";");
		db.execSQL(DROPTABLE_BASE+ " "+"ESGTextInfo"+";");
		db.execSQL(DROPTABLE_BASE+ " "+"ESGPromptInfo"+";");
		db.execSQL(DROPTABLE_BASE+ " "+"ESGContentInfoMBBMS"+";");
		onCreate(db);
	}

}
