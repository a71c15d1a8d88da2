/*
 * Holds the description, id, label, language, size and version of one mobilet; only the language
 * getter changes the stored value, replacing a missing or empty one with "default".
 */
package com.bellelor.mos.atmobile.net;

public class MobiletInfo
{

	private String description_;
	/**
	 * id_ is public, so it can be set both through setId and directly.
	 */
	public String id_;
	private String label_;
	private String lang_; // 默认为"default"
	private long size_;
	private String version_;

	public String getDescription()
	{
		return description_;
	}

	public String getId()
	{
		return id_;
	}

	public String getLabel()
	{
		return label_;
	}

	public String getLanguage()
	{
		// A null or empty language reads back as "default", so callers never get null here, but
		// setLanguage keeps whatever value it is given.
		return (lang_ != null && lang_.length() != 0) ? lang_ : "default";
	}

	public long getSize()
	{
		return size_;
	}

	public String getVersion()
	{
		return version_;
	}

	public void setDescription(String description_)
	{
		this.description_ = description_;
	}

	public void setId(String id)
	{
		this.id_ = id;
	}

	public void setLabel(String label_)
	{
		this.label_ = label_;
	}

	public void setLanguage(String lang_)
	{
		this.lang_ = lang_;
	}

	public void setSize(long size_)
	{
		this.size_ = size_;
	}

	public void setVersion(String version)
	{
		this.version_ = version;
	}

}
