/*
 * Plain data holder for one subscription entry: a bundle's id, name, currency, price text, period
 * and subscribed flag, all set once by the constructor.
 */
package com.obvofen.phware;

public class SubscribeInfo {
	public String bundle_id;
	public String bundle_name,currency,monetary_price;
	public int period;
	public int isSuscribed;
	
	public SubscribeInfo(String _bundle_id,String _bundle_name,String _currency,String _monetary_price,int _period,int _isSuscribed){
		bundle_id = _bundle_id;
		bundle_name = _bundle_name;
		currency = _currency;
		monetary_price = _monetary_price;
		period = _period;
		isSuscribed = _isSuscribed;
	}

}
