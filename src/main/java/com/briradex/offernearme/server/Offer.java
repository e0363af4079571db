/*
 * Plain data holder for one offer row: OfferApi creates an empty Offer, fills it through the
 * setters from one JSON entry, and hands it to OfferDbHelper for storage. OfferFields gives the
 * column names for the offers table. Coordinates and dates are kept as the strings the server
 * sends, and the remaining numeric values are ints.
 */
package com.briradex.offernearme.server;

/**
 *
 * OnM: Offer Database Table
 *
 */
public class Offer {
    // Column names
    public static abstract class OfferFields {
        /**
         * Column ofrid is filled from the JSON key ofid, not ofrid.
         */
        public static final String OFRID = "ofrid";
        public static final String TITLE = "title";
        public static final String DESC = "desc";
        /**
         * company and address are read from the JSON keys com_name and adrs_name; every other
         * column name matches its JSON key.
         */
        public static final String COMPANY = "company";
        public static final String LOGO = "logo";
        public static final String SDATE = "sdate";
        public static final String EDATE = "edate";
        public static final String TAGS = "tags";
        public static final String ADRSID = "adrsid";
        public static final String ADDRESS = "address";
        public static final String TYPE = "type";
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String CTG = "ctg";
        public static final String SCTG = "sctg";
        public static final String PHONE = "phone";
        public static final String WEBPAGE = "webpage";
        public static final String GETCUPON = "getcupon";
        public static final String CUPONOFFERS = "cuponoffers";
        public static final String OFCPCODE = "ofcpcode";
        public static final String OFCPUSED = "ofcpused";
        public static final String OFVWVIEW = "ofvwview";
        public static final String OFVWWISH = "ofvwwish";
    }

    private int ofrid;
    private String title;
    private String desc;
    private String company;
    private String logo;
    /**
     * sdate and edate keep the server's date text unchanged; nothing here parses or compares them.
     */
    private String sdate;
    private String edate;
    /**
     * tags holds the server's tag text as one string and is not linked here to the Tags rows that
     * OfferApi stores from the tag list.
     */
    private String tags;
    private String adrsid;
    private String address;
    private String type;
    /**
     * lat and lon are strings, so any numeric use needs parsing, and a malformed value is stored
     * as it is.
     */
    private String lat;
    private String lon;
    private String ctg;
    private String sctg;
    /**
     * dayleft is the only field with no column name in OfferFields, and OfferApi never sets it, so
     * offers built there keep it null.
     */
    private String dayleft;
    private String phone;
    private String webpage;
    /**
     * The int fields stay 0 when an Offer is built with the empty constructor and never set.
     */
    private int getcupon;
    /**
     * cuponoffers is a String while getcupon beside it is an int, matching the getString and
     * getInt calls in OfferApi.
     */
    private String cuponoffers;
    private int ofcpcode;
    private int ofcpused;
    private int ofvwview;
    private int ofvwwish;

    /**
     * OfferApi uses this constructor and then calls a setter for each field it reads from JSON.
     */
    public Offer() {}

	/**
	 * The arguments follow field order: the first int is stored as ofrid, and dayleft sits between
	 * sctg and phone. Many arguments are adjacent Strings, so swapped arguments still compile.
	 */
	public Offer(int id, String title, String desc, String company, String logo, String sdate, String edate,
                 String tags, String adrsid, String address, String type, String lat, String lon, String ctg,
                 String sctg, String dayleft, String phone, String webpage, int getcupon, String cuponoffers,
                 int ofcpcode, int ofcpused, int ofvwview, int ofvwwish) {

		this.ofrid = id;
		this.title = title;
		this.desc = desc;
		this.company = company;
		this.logo = logo;
		this.sdate = sdate;
		this.edate = edate;
		this.tags = tags;
        this.adrsid = adrsid;
		this.address = address;
		this.type = type;
		this.lat = lat;
		this.lon = lon;
		this.ctg = ctg;
		this.sctg = sctg;
        this.dayleft = dayleft;
        this.phone = phone;
        this.webpage = webpage;
		this.getcupon = getcupon;
		this.cuponoffers = cuponoffers;
		this.ofcpcode = ofcpcode;
        this.ofcpused = ofcpused;
        this.ofvwview = ofvwview;
        this.ofvwwish = ofvwwish;

	}

    /**
     * Getters and setters return and store the fields directly, with no copying or validation.
     */
    public int getOfrid() {
        return ofrid;
    }
    public void setOfrid(int ofrid)
    {
        this.ofrid = ofrid;
    }
    public String getTitle()
    {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDesc()
    {
        return desc;
    }
    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getCompany() {
        return company;
    }
    public void setCompany(String company) { this.company = company; }

    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) { this.logo = logo; }

    public String getSdate() {
        return sdate;
    }
    public void setSdate(String sdate) { this.sdate = sdate; }

    public String getEdate() {
        return edate;
    }
    public void setEdate(String edate) { this.edate = edate; }

    public String getTags()
    {
        return tags;
    }
    public void setTags(String tags) { this.tags = tags; }

    public String getAdrsid() {
        return adrsid;
    }
    public void setAdrsid(String adrsid) { this.adrsid = adrsid; }

    public String getAddress()
    {
        return address;
    }
    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getType() { return type; }
    public void setType(String type) {
        this.type = type;
    }

    public String getLat()
    {
        return lat;
    }
    public void setLat(String lat) { this.lat = lat; }

    public String getLon() {
        return lon;
    }
    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDayleft() {
        return dayleft;
    }
    public void setDayleft(String dayleft) {
        this.dayleft = dayleft;
    }

    public String getCtg() {
        return ctg;
    }
    public void setCtg(String ctg) {
        this.ctg = ctg;
    }

    public String getSctg()
    {
        return sctg;
    }
    public void setSctg(String sctg) {
        this.sctg = sctg;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) { this.phone = phone; }

    public String getWebpage() {
        return webpage;
    }
    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    /**
     * The getter name repeats get because the field itself is named getcupon.
     */
    public int getGetcupon()
    {
        return getcupon;
    }
    public void setGetcupon(int getcupon) { this.getcupon = getcupon; }

    public String getCuponoffers()
    {
        return cuponoffers;
    }
    public void setCuponoffers(String cuponoffers) { this.cuponoffers = cuponoffers; }

    public int getOfcpcode()
    {
        return ofcpcode;
    }
    public void setOfcpcode(int ofcpcode) {
        this.ofcpcode = ofcpcode;
    }

    public int getOfcpused()
    {
        return ofcpused;
    }
    public void setOfcpused(int ofcpused) {
        this.ofcpused = ofcpused;
    }

    public int getOfvwview()
    {
        return ofvwview;
    }
    public void setOfvwview(int ofvwview) {
        this.ofvwview = ofvwview;
    }

    public int getOfvwwish()
    {
        return ofvwwish;
    }
    public void setOfvwwish(int ofvwwish) {
        this.ofvwwish = ofvwwish;
    }


}
