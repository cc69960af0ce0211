/*
 * A plain holder for one catalog's id, type, name and description, as listed by the content
 * center.
 */
package com.gartetor.document;

/** A catalog of the content center. */
public class RssCataInfo implements IResourceInfo {

	/**
	 * Passed as the cataId extra when AddRssActivity is opened.
	 */
	private String cataId;
	/**
	 * The content center opens the feed-adding screen only for type 17.
	 */
	private int resourceType;
	private String name;
	private String description;

	public String getCataId() {
		return cataId;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	@Override
	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
