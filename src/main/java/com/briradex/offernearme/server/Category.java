/*
 * Holds one category row, an integer octid and a name, which DataApi and OfferApi fill from server
 * JSON and pass to the database helper.
 */
package com.briradex.offernearme.server;

/**
 *
 * OnM: Offer Category Database Table
 *
 */
public class Category {
    /**
     * Column names for the category table; they are the same as the JSON keys read for each
     * category entry.
     */
    public static abstract class CategoryFields {
        public static final String OCTID = "octid";
        public static final String NAME = "name";
    }

    private int octid;
    private String name;

    public Category() {}

    public Category(int id, String name) {
        this.octid = id;
        this.name = name;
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

}
