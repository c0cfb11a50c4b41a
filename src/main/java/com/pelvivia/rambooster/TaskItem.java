/*
 * Holds one running app's label and package name for the kill loop.
 */
package com.pelvivia.rambooster;

public class TaskItem {
	public String ApplicationName = "Option";
	public String PackageName = "";
}
