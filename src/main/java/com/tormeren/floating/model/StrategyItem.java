package com.tormeren.floating.model;

/**
 * One category of a game strategy: its title, image and action button.
 */
public class StrategyItem {
	/**
	 * All fields stay null until their setters are called.
	 */
	private String title;
	private String imageUrl;
	private String buttonType;
	private String buttonValue;
	private String buttonText;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	public void setButtonValue(String buttonValue) {
		this.buttonValue = buttonValue;
	}

	// the button's value is the URL it opens
	public String getButtonUrl() {
		return buttonValue;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
