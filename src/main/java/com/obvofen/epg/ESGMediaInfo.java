/*
 * Plain data record for one media entry of a content item, keyed by contentId; the constructor
 * copies its four arguments as given.
 */
package com.obvofen.epg;

public class ESGMediaInfo {
	public int contentId;
    public int mediaClass;
    public int usage;
    public String mediaData;

    public ESGMediaInfo(int con_id, int med_class,
    		int usage,String media_data) {
    	contentId = con_id;
        mediaClass = med_class;
        this.usage = usage;
        mediaData = media_data;
    }
    public ESGMediaInfo() {
    }
}
