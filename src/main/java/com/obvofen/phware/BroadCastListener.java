/*
 * Base listener with an id, a parameter and an empty doThings hook.
 */
package com.obvofen.phware;

import android.os.Bundle;

public class BroadCastListener {
	protected int id; 
	protected int param;
	
	public void setId(int in)
	{
		this.id = in;
	}	
	
	public void doThings(Bundle bundle)
	{
	}
}
