/*
 * Plain data record for one title of a schedule entry, with its language value.
 */
package com.obvofen.epg;

public class ESGSchTitle {
	public int scheduleId;
    public String titleName;
    public int titleLang;


    public ESGSchTitle(int schedu_id, String name,int lang) {
    	scheduleId = schedu_id;
    	titleName = name;
    	titleLang = lang;
    }
    public ESGSchTitle() {
    	
    }
}
