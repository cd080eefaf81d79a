package com.obvofen.cmmbphone1;

/**
 * One entry of assets/channel_logo.xml: id is a channel name and name the drawable shown for it.
 */
public class logo {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
