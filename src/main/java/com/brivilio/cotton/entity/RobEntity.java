/*
 * Wraps a message string and a RobResultEntity. Unlike most entities here, both fields start as
 * null rather than "".
 */
package com.brivilio.cotton.entity;

public class RobEntity {

	private String message;
	private RobResultEntity result;

	
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public RobResultEntity getResult() {
		return result;
	}
	public void setResult(RobResultEntity result) {
		this.result = result;
	}
	
	
}
