/*
 * The single method lets the content center tell catalog kinds apart when a row is clicked.
 */
package com.gartetor.document;

/** A row of the content center. */
public interface IResourceInfo {

	public int getResourceType();

}
