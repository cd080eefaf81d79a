/*
 * Plain data record for one content item; the first constructor copies all six arguments, and the
 * empty one leaves every field at its default.
 */
package com.obvofen.epg;

public class ESGContInfo {
	public int contentId;
    public int serviceParaId;
    public int contClass;
    /**
     * The guide list treats this as a count of seconds.
     */
    public int duration;
    public int genre;
    public String extentionInfo;

    public ESGContInfo(int con_id, int ser_id,
    		int con_class,int duration, int genre, String ext_Info) {
    	contentId = con_id;
        serviceParaId = ser_id;
        contClass = con_class;
        this.duration = duration;
        this.genre = genre;
        extentionInfo = ext_Info;
    }
    public ESGContInfo() {
    }
}
