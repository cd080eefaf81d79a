/*
 * Reads a whole file at the external storage root into a String using the default charset; returns
 * null if the file is missing or any exception occurs.
 */
package com.obvofen.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

public class ReadFile {
	public static String ReadContentFromFile(String name)
	{
		String res=null;
		File sdDir = Environment.getExternalStorageDirectory();
		File myFile=new File(sdDir.getAbsolutePath()+File.separator+name);   
		if(myFile.exists()){   
			FileInputStream fin = null;
			try {   
			 fin = new FileInputStream(myFile);   
			 int length = (int) myFile.length();   
			 byte[] buffer = new byte[length];   
			 fin.read(buffer);        
			     
			 fin.close();    
			
			 res =new String(buffer);  
			   
			} catch (Exception e) {   
				try {
					if (fin != null)
						fin.close();
				} catch (Exception e1) {
				}
			}   
		   
		} 
		return res;
	}

}
