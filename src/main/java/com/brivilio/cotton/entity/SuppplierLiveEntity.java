/*
 * Wraps a list of MallEntity under channels, starting empty. setChannels replaces the whole list
 * reference.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

public class SuppplierLiveEntity {

	private ArrayList<MallEntity> channels = new ArrayList<MallEntity>();

	
	
	public ArrayList<MallEntity> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<MallEntity> channels) {
		this.channels = channels;
	}

	
	
}
