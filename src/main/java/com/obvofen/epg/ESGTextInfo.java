/*
 * Plain data record for the text details of one content item: audio and subtitle languages,
 * keywords, digest and title. The guide list shows only the keywords.
 */
package com.obvofen.epg;

public class ESGTextInfo {
	public int contentId;
    public int audioLang;
    public int subtitleLang;
    public String keyWord;
    public String digestInfo;
    public String title;
    


    public ESGTextInfo(int con_id, int audi_lang,
    		int subt_lang,String key_word, String dige_info, String title) {
    	contentId = con_id;
        audioLang = audi_lang;
        subtitleLang = subt_lang;
        keyWord = key_word;
        digestInfo = dige_info;
        this.title = title;
    }
    public ESGTextInfo() {
    	 
    }
}
