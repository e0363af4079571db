/*
 * Holds one offer tag as an id and a name, filled through setters after the empty constructor, as
 * the cache tests do before storing it.
 */
package com.briradex.offernearme.server;

/**
 *
 * OnM: Offer Tags Database Table
 *
 */
public class Tags {
    private int tagid;
    private String tagname;

    public Tags() {}

    public int getTagid()
    {
        return tagid;
    }
    public void setTagid(int tagid)
    {
        this.tagid = tagid;
    }

    public String getTagname()
    {
        return tagname;
    }
    public void setTagname(String tagname)
    {
        this.tagname = tagname;
    }

}
