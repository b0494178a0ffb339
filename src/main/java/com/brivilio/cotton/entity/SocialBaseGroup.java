/*
 * Wraps a list of SocialGroupEntity under result, starting empty. The getter returns the live
 * list.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

public class SocialBaseGroup {

	private ArrayList<SocialGroupEntity> result = new ArrayList<SocialGroupEntity>();

	
	
	public ArrayList<SocialGroupEntity> getResult() {
		return result;
	}

	public void setResult(ArrayList<SocialGroupEntity> result) {
		this.result = result;
	}

	
	
}
