/*
 * Helpers that turn service-name bytes into Java strings, format and parse small numbers, keep
 * ChannelInfo lists ordered by LCN, and copy directory trees. DVBStrConvert picks a charset from
 * the name's leading byte and passes the bytes through StrClean or StrCleanFromThird before
 * decoding. binanrySearch inserts into a list that is already sorted by LCN, as binanrySort leaves
 * it.
 */
package com.obvofen.util;

import com.obvofen.cmmbphone1.ChannelInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class Convert {
	/**
	 * Indexed by ISO 8859 part number, so the third byte of a 0x10 0x00 header picks its charset
	 * directly; entries 0 and 12 hold no name.
	 */
	static String[] iso8859_mapping = {
			"",
			"iso-8859-1",
			"iso-8859-2",
			"iso-8859-3",
			"iso-8859-4",
			"iso-8859-5",
			"iso-8859-6",
			"iso-8859-7",
			"iso-8859-8",
			"iso-8859-9",
			"iso-8859-10",
			"iso-8859-11",
			"",
			"iso-8859-13",
			"iso-8859-14",
			"iso-8859-15"
	};

	public static String ByteConvertToString(int ServiceType,byte b[],int len,int c_set)
	{
		String  sevename = null;
		// Reads 16-bit big-endian units starting at b[1], so b[0] is skipped; e.g. b[1]=0x00 and
		// b[2]=0x41 give 65, the code point of 'A'. The loop fills len/2-1 slots, and the last
		// slot stays 0, which trim then removes.
		int[] int_bytes = new int[len/2];
		for(int i=0;i<(len/2 -1);i++)
		{
			int_bytes[i] = b[i*2+1];
			if(int_bytes[i]<0)
				int_bytes[i] += 256;
			int_bytes[i] *= 256;
			int_bytes[i] += b[i*2+2]<0?(b[i*2+2]+256):b[i*2+2];
			System.out.println(int_bytes[i]);
		}

		sevename = new String(int_bytes , 0 , len/2);
		return sevename.trim(); 


	}

	/**
	 * Zero-pads values below 10 to two digits, e.g. 7 gives "07" while 12 stays "12".
	 */
	public static  String ConvertTimetoStr(int iTime)
	{
		String sTime ;
		if(iTime < 10)
		{
			sTime = "0"+Integer.toString(iTime);
		}
		else
		{
			sTime = Integer.toString(iTime);
		}
		return sTime;
	}
	
	/**
	 * Parses the first two characters as one hex byte: digits map to 0-9 and 'A' onward to 10
	 * upward, e.g. "3F" gives 3<<4|15 = 0x3F. Needs at least two characters.
	 */
	public static byte  Str0xTobyte(String bin)
	{
		int high=0,low=0;
		char c[]= bin.toCharArray(); 
		if(c[0]>='0'&&c[0]<='9')
			high=c[0]-'0';
		else if(c[0]>=0x41)
			high=c[0]-0x41+10;

		if(c[1]>='0'&&c[1]<='9')
			low=c[1]-'0';
		else if(c[1]>=0x41)
			low=c[1]-0x41+10;
		return (byte) ((high<<4)|low);
	}

	// The first byte selects the DVB character table of the string.
	public static String DVBStrConvert(byte[] ServiceName)
	{
		String sevename="" ;
		if(ServiceName!=null &&ServiceName.length!=0)
		{
			// Selectors 0x01-0x05 map to ISO 8859-5 through 8859-9, and StrClean cuts the bytes at
			// the first zero.
			if(ServiceName[0] == 0x01)
			{
				
				sevename = EncodingUtils.getString(StrClean(ServiceName), "iso-8859-5");
			}
			else if(ServiceName[0] == 0x02)
			{
				sevename = EncodingUtils.getString(StrClean(ServiceName), "iso-8859-6");
			}
			else if(ServiceName[0] == 0x03)
			{
				sevename = EncodingUtils.getString(StrClean(ServiceName), "iso-8859-7");
			}
			else if(ServiceName[0] == 0x04)
			{
				sevename = EncodingUtils.getString(StrClean(ServiceName), "iso-8859-8");
			}
			else if(ServiceName[0] == 0x05)
			{
				sevename = EncodingUtils.getString(StrClean(ServiceName), "iso-8859-9");
			}

			else if(ServiceName[0]==0x10 && ServiceName[1] == 0x00)
			{
				if(ServiceName[2] == 0x01)
					sevename = EncodingUtils.getString(StrCleanFromThird(ServiceName),"iso-8859-1");
				else
				{
					sevename = EncodingUtils.getString(StrCleanFromThird(ServiceName), iso8859_mapping[ServiceName[2]]);
				}
			} else if (ServiceName[0] == 0x11) {
				// 0x11 yields an empty string
			} else if (ServiceName[0] == 0x14) {
		 		// 0x14 means 16-bit big-endian units after the selector byte; e.g. a 5-byte array
		 		// yields (5-1)/2 = 2 code points, taken from bytes 1-4.
		 		int int_bytes[] =new int[(ServiceName.length-1)/2];
			    for(int i=0;i<int_bytes.length;i++)
			    {
			    	int_bytes[i] = ServiceName[i*2+1];
					if(int_bytes[i]<0)
						int_bytes[i] += 256;
					int_bytes[i] *= 256;
					int_bytes[i] += ServiceName[i*2+2]<0?(ServiceName[i*2+2]+256):ServiceName[i*2+2];
			    }
			    sevename = new String(int_bytes  , 0 ,int_bytes.length);
			} else
				sevename = EncodingUtils.getString(ServiceName, "iso-8859-1");
			// Each branch's result is trimmed, so leading and trailing spaces and control
			// characters go; null or empty input skips all of this and returns an empty string.
			sevename = sevename.trim();

		}
		return sevename;
	}

	// Skips the three header bytes and drops control codes 0x80-0x9F.
	public static byte[] StrCleanFromThird(byte[] ServiceName)
	{
		ArrayList<Integer> sevename_array = new ArrayList<Integer>();
		int i;

		for(i=3;i<ServiceName.length;i++)
		{
			// Bytes are signed here, so (byte)0x80 is -128 and (byte)0x9f is -97, and this range
			// test matches unsigned 0x80-0x9F.
			if(ServiceName[i]<=(byte)0x9f && ServiceName[i]>=(byte)0x80)
				continue;
			else
				sevename_array.add(new Integer(ServiceName[i]&0xff));
		}
		byte[] vname = new byte[sevename_array.size()];

		for(i=0;i<sevename_array.size();i++)
			vname[i] = (byte) sevename_array.get(i).intValue();
		return	vname;	
	}
	/**
	 * Copies bytes up to, but not including, the first zero byte, or all of them if none is zero.
	 */
	public static byte[] StrClean(byte[] ServiceName)
	{
		ArrayList<Integer> sevename_array = new ArrayList<Integer>();
		int i;

		for(i=0;i<ServiceName.length;i++)
		{
			if(ServiceName[i] == 0) break;
			sevename_array.add(new Integer(ServiceName[i]&0xff));
		}
		byte[] vname = new byte[sevename_array.size()];

		for(i=0;i<sevename_array.size();i++)
			vname[i] = (byte) sevename_array.get(i).intValue();
		return	vname;	
	}

	/**
	 * Inserts channelinfo at its place by LCN in a list already sorted ascending. A tie sends the
	 * search left, so the new item goes before equal LCNs; e.g. LCNs [2,5,9] plus 5: mid 1 ties
	 * and high becomes 0, then mid 0 is lower and low becomes 1, so the insert is at 1.
	 */
	public static void binanrySearch(ArrayList<ChannelInfo> list,ChannelInfo channelinfo)
	{           
		if(list.isEmpty())
		{
			list.add(channelinfo);
			return;
		}
		int low=0,height=list.size()-1;     
		while(low<=height){     
			int mid=(low+height)>>>1;     
			Integer midVal=list.get(mid).getLCN();     
			int cmp=midVal.compareTo(channelinfo.getLCN());     

			if(cmp<0)     
			{     
				low=mid+1;     
			}     
			else if(cmp>=0)     
			{     
				height=mid-1;     
			}   

			// The insert happens on the pass that makes low exceed high, which also ends the loop.
			if(low>height)
			{
				list.add(low,channelinfo);
			}
		}  
	}
	
	/**
	 * Binary insertion sort by ascending LCN. Only a strictly larger LCN moves high left, so equal
	 * items keep their order; e.g. [5,2,5]: the 2 moves to slot 0, then the second 5 lands after
	 * the first.
	 */
	public static void binanrySort(ArrayList<ChannelInfo> list)   
	{     
		int size = list.size();     
		for(int i=1;i<size;i++)   
		{     
			ChannelInfo encode1 =list.get(i);     
			int temp = i-1;     
			int low=0,high=temp;     
			while(low<=high)   
			{     
				int mid=(low+high)/2;     
				if(list.get(mid).getLCN() > encode1.getLCN())   
				{     
					high=mid-1;     
				}   
				else   
				{     
					low = mid+1;     
				}     
			}   
			// Shifts slots high+1 to i-1 one place right, overwriting slot i, whose item is saved
			// in encode1.
			for(int j=temp;j>high;j--)   
			{    	
				list.set(j+1, list.get(j));	
			}     
			list.set(high+1, encode1);
		}   
	 } 


	/**
	 * Copies a directory tree recursively; returns false when the source is missing or can't be
	 * listed, and per-file I/O errors are printed and the file skipped.
	 */
	public static boolean copy( String srcPath, String dstPath)
	{
		File folder = new File(srcPath);
		File file = new File(dstPath); 
		// Missing destination folders are made with mkdirs, and subfolders recurse with their
		// results ignored, so true only means that the top source existed and could be listed.
		if(folder.exists())
		{
			if(!file.exists())
				file.mkdirs();
			System.out.println("cpoy start");
			File[] files = folder.listFiles();
			if (files == null)
				return false;
			FileInputStream input = null;
			FileOutputStream output = null;
			for(int i=0;i<files.length;i++)
			{
				if(files[i].isFile())
				{  
					try {
						input = new FileInputStream(files[i]);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						continue;
					} 
					try {
						File f = new File(dstPath+"/"+files[i].getName());
						// If the destination can't be opened, output stays null, the read loop
						// never runs, and the input is still closed in the finally block.
						output = new FileOutputStream(f);

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						output = null;
					}  
					byte[] b = new byte[1024*5];   
					int len;   
					try {
						while (output != null && (len = input.read(b)) != -1) {   
							output.write(b, 0, len);   
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							input.close();
							if (output != null) {
								output.flush();   
								output.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}   

				}
				else
				{
					copy(srcPath+"/"+files[i].getName(),dstPath+"/"+files[i].getName());
				}
			}
			return true;
		}
		else
			return false;

	}
}
