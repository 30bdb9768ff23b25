/*
 * Stand-in for the cloud speech service's error (not the real SDK).
 */
package com.iflytek.speech;

public class SpeechError {

	private final String description;

	public SpeechError(String description) {
		this.description = description;
	}

	public String getErrorDesc() {
		return description;
	}
}
