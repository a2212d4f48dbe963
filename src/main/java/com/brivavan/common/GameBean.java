/*
 * Plain data holder that PromoteActivity fills from resources and Storage.
 */
package com.brivavan.common;

/** One daily reward. */
public class GameBean {
	/** The day stamp of the day it was last taken, 0 when never. */
	public int value;
	public String name;
	public int points;
}
