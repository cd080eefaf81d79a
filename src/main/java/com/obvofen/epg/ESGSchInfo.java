/*
 * Plain data record for one schedule entry, linking a schedule id to a service and a content item,
 * with three flags and a start date and time.
 */
package com.obvofen.epg;

public class ESGSchInfo {
	public int scheduleId;
    public int serviceId;
    public int contentId;
    public boolean forfree;
    public boolean live;
    public boolean repeat;   
    public String startDate;
    /**
     * The guide list splits this on ':' and needs three integer parts, hours, minutes and seconds.
     */
    public String startTime;

    public ESGSchInfo(int schedu_id, int schv_id,
    		int content_id,boolean forfree, boolean live, boolean repeat, String staDate,String staTime) {
    	scheduleId = schedu_id;
        serviceId = schv_id;
        contentId = content_id;
        this.forfree = forfree;
        this.live = live;
        this.repeat = repeat;
        startDate = staDate;
        startTime = staTime;

    }
    public ESGSchInfo() {
    	 
    }
}
