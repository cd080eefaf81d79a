/*
 * Reads a logo-assignment XML stream into a list of logo objects, one per entry element. The first
 * attribute is taken as the id and the second as the name, whatever the attributes are called.
 */
package com.obvofen.cmmbphone1;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullParseService 
{
	public List<logo> getlogos(InputStream xml) throws Exception	
	{  
		// Created on the start-document event, so an input with no entry elements yields an empty
		// list.
		List<logo> logos = null;  
		logo logo=null;  
		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		pullParser.setInput(xml, "UTF-8"); //设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();  
		while (eventType != XmlPullParser.END_DOCUMENT) 	
		{  
			switch (eventType) 		
			{  
				case XmlPullParser.START_DOCUMENT:  
					logos = new ArrayList<logo>();  
					break;  			
				case XmlPullParser.START_TAG:  
					if ("entry".equals(pullParser.getName())) {  
						logo = new logo();  
						logo.setId(pullParser.getAttributeValue(0));  
						logo.setName(pullParser.getAttributeValue(1));  
					}  
					break;  			
				case XmlPullParser.END_TAG:  
					if ("entry".equals(pullParser.getName())) 
					{  
						// An entry is added only when its end tag is seen; parse errors propagate
						// to the caller.
						logos.add(logo);  
						logo=null;  

					}  
					break;  			
			}  			
			eventType = pullParser.next();  
		}  
		return logos;  
	}  
}
