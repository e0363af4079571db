/*
 * Holds one subcategory row, with its own id and its parent category id, plus the column names
 * used to read it.
 */
package com.briradex.offernearme.server;

public class Subcategory 
{
	
	private int osctid;
	private int octid;
	private String name;
	
	public Subcategory(){}
	
	/**
	 * The id argument becomes osctid, and octid links the subcategory to its category.
	 */
	public Subcategory(int id, int octid, String name)
	{
		this.osctid = id;
		this.octid = octid;
		this.name = name;
	}
	
	public int getOsctid() 
	{
		return osctid;
	}

	public void setOsctid(int osctid) 
	{		
		this.osctid = osctid;
	}
	public int getOctid() 
	{
		return octid;
	}

	public void setOctid(int octid) 
	{		
		this.octid = octid;
	}

	public String getName() 
	{
		return name;
	}
	public void setName(String name) 
	{
		this.name = name;
	}
	
	/**
	 * These strings match the subcategory table columns that OfferDbHelper creates.
	 */
	public static abstract class SubcategoryFields
	{
		public static final String OSCTID = "osctid";
		public static final String OCTID = "octid";
		public static final String NAME = "name";
	}
}
