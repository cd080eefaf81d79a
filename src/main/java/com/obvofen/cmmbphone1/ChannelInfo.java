package com.obvofen.cmmbphone1;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelInfo implements Parcelable{

	/**
	 * Channel Name
	 */
	private String Channelname;
	
	/**
	 * The service number
	 */
	private int svc;
	
	/**
	 * id3;
	 */
	private String id3;
	
	/**
	 * LCN
	 */
	private int LCN;
	
	/**
	 * State: 1: now is playing 0:now is not playing
	 */
	private int state;

	/**
	 * @return the channelname
	 */
	public String getChannelname() {
		return Channelname;
	}

	/**
	 * @param channelname the channelname to set
	 */
	public void setChannelname(String channelname) {
		Channelname = channelname;
	}

	/**
	 * @return the svc
	 */
	public int getSvc() {
		return svc;
	}

	/**
	 * @param i the svc to set
	 */
	public void setSvc(int i) {
		svc = i;
	}

	/**
	 * @return the id3
	 */
	public String getid3() {
		return this.id3;
	}
	
	/**
	 * @param id3 the ID3 to set
	 */
	public void setid3(String id3) {
		this.id3 = id3;
	}
	/**
	 * 
	 * @return the LCN
	 */
	public int getLCN() {
		return LCN;
	}

	/**
	 * @param LCN The LCN to set
	 */
	public void setLCN(int LCN) {
		this.LCN = LCN;
	}
	
	/**
	 * 
	 * @return the state
	 */
	public int getState() {
		return this.state;
	}
	
	/**
	 * @param state The state to set
	 */
	public void setState(int state) {
		this.state = state;		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only name, svc and state are written; id3 and LCN are not, so they come back as null and 0
	 * after unparceling.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.Channelname);
		parcel.writeInt(this.svc);
		parcel.writeInt(this.state);
	}
	
	public static final Parcelable.Creator<ChannelInfo> CREATOR = new Parcelable.Creator<ChannelInfo>() 
	{
		// Fields must be read in the same order writeToParcel writes them: name, svc, then state.
		public ChannelInfo createFromParcel(Parcel source)
		{
			ChannelInfo mChinfo = new ChannelInfo();
			mChinfo.Channelname = source.readString();
			mChinfo.svc = source.readInt();
			mChinfo.state = source.readInt();
			return mChinfo;
		}
		
		public ChannelInfo[] newArray(int size)
		{
			return new ChannelInfo[size];
		}
	};	
}
