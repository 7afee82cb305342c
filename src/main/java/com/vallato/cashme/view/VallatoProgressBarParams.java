/*
 * Holds the colors and progress fraction that VallatoProgressBar draws with, through plain getters
 * and setters. Its defaults are a progress of 0.5, black for the positive color and yellow for the
 * negative color. FormProgressView replaces both colors.
 */
package com.vallato.cashme.view;

import android.graphics.Color;

/**
 * Colors and progress for VallatoProgressBar. startAngel and angel are not read by the drawing code.
 */
public class VallatoProgressBarParams {
	
	private double progress = .5;
	private int startAngel = 0;
	/**
	 * This is computed once from the initial progress of 0.5, giving 180. setProgress does not
	 * update it.
	 */
	private int angel = (int) (360 *progress);
	
	private int positive_color = Color.rgb(0, 0, 0);
	
	private int negtive_color = Color.rgb(255, 255, 0);

	public double getProgress() {
		return progress;
	}

	/**
	 * No range is enforced. The ring's sweep is (1 - progress) * 360, so 1.5 gives -180° and -0.5
	 * gives 540°.
	 */
	public void setProgress(double progress) {
		this.progress = progress;
	}

	public int getStartAngel() {
		return startAngel;
	}

	public void setStartAngel(int startAngel) {
		this.startAngel = startAngel;
	}

	public int getAngel() {
		return angel;
	}

	public void setAngel(int angel) {
		this.angel = angel;
	}

	public int getPositiveColor() {
		return positive_color;
	}

	public void setPositiveColor(int positive_color) {
		this.positive_color = positive_color;
	}

	public int getNegtiveColor() {
		return negtive_color;
	}

	public void setNegtiveColor(int negtive_color) {
		this.negtive_color = negtive_color;
	}

}
