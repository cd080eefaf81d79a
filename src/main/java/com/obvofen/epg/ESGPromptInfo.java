/*
 * Plain data record for a prompt: start hour and minute, theme text and its length, and a
 * duration. The constructor leaves serviceId at zero.
 */
package com.obvofen.epg;

public class ESGPromptInfo 
{
	public int startHour;
	public int startMinute;
    public String themeContent;
    public int themLength;
    public int DurationTime;
    public int serviceId;


    public ESGPromptInfo(int startH, int startM,String theme,int themeLen,int Durationtime) 
    {
    	startHour = startH;
    	startMinute = startM;
    	themeContent = theme;
    	themLength = themeLen;
    	DurationTime = Durationtime;

    }
    
    
}
