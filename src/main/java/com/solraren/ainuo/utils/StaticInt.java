/*
 * Holds one shared integer constant, BACKTIME, set to 1000.
 */
package com.solraren.ainuo.utils;


public class StaticInt {
	
	public static final int BACKTIME=1000;

}
