/*
 * Keeps a local SQLite copy of offers, categories, subcategories and tags, and reads them back as
 * Cursors. The open-helper lifecycle creates the four tables on first open and drops and rebuilds
 * them on a version upgrade. Each add method upserts one model object by its primary key. Each get
 * method queries a database the caller passes in, so the caller opens that database and closes the
 * returned Cursor. getOfferList builds its filter from shared GlobalConfig values: the location,
 * distance, category, subcategory and tag keywords, plus the current time.
 */
package com.briradex.offernearme.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OfferDbHelper extends SQLiteOpenHelper 
{
	
	private static final String databaseName			= GlobalConfig.DATABASE_NAME;
	private static final int databaseVersion			= GlobalConfig.DATABASE_VERSION;
	
	/**
	 * Table names are spliced into the SQL text unquoted, so they must be plain identifiers.
	 */
	private static final String tableOffers				= GlobalConfig.TABLE_OFFERS;
	private static final String tableCategory			= GlobalConfig.TABLE_CATEGORY;
	private static final String tableSubcategory			= GlobalConfig.TABLE_SUBCATEGORY;
	private static final String tableTags				= GlobalConfig.TABLE_TAGS;
	
	public OfferDbHelper(Context context) 
	{
		// A null factory gives default cursors; raising databaseVersion makes the framework call
		// onUpgrade on the next open.
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// ofrid is an INTEGER PRIMARY KEY, so it doubles as the rowid that replace() matches on;
		// dates and coordinates are stored as TEXT.
		String creating_table_offers	=	"CREATE TABLE "+tableOffers+
												"(ofrid INTEGER PRIMARY KEY,"+
												"title TEXT,"+
												"desc TEXT,"+
												"company TEXT,"+
												"logo TEXT,"+
												"sdate TEXT,"+
												"edate TEXT,"+
												"tags TEXT,"+
												"adrsid TEXT,"+
												"address TEXT,"+
												"type TEXT,"+
												"ctg TEXT,"+
												"sctg TEXT,"+
												"lat TEXT,"+
												"lon TEXT,"+
												"phone TEXT,"+
												"webpage TEXT,"+
												"getcupon INTEGER,"+
												"cuponoffers TEXT,"+
												"ofcpcode INTEGER,"+
												"ofcpused INTEGER,"+
												"ofvwview INTEGER,"+
												"ofvwwish INTEGER)";
		db.execSQL(creating_table_offers);
		
		String creating_table_category	=	"CREATE TABLE "+tableCategory+
												"(octid INTEGER PRIMARY KEY,"+
												"name TEXT)";
		db.execSQL(creating_table_category);
		
		String creating_table_subcategory	=	"CREATE TABLE "+tableSubcategory+
												"(osctid INTEGER PRIMARY KEY,"+
												"octid INTEGER,"+
												"name TEXT)";
		db.execSQL(creating_table_subcategory);
		
		String creating_table_tags		=	"CREATE TABLE "+tableTags+
												"(tagid INTEGER PRIMARY KEY,"+
												"tagname TEXT)";
		db.execSQL(creating_table_tags);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Every upgrade discards all stored rows whatever oldVersion and newVersion are, and
		// onCreate then leaves the tables empty.
		db.execSQL("DROP TABLE IF EXISTS "+tableOffers);
		db.execSQL("DROP TABLE IF EXISTS "+tableCategory);
		db.execSQL("DROP TABLE IF EXISTS "+tableSubcategory);
		db.execSQL("DROP TABLE IF EXISTS "+tableTags);
		onCreate(db);
	}
	
	public void addNewOffer(Offer newOffer, SQLiteDatabase db)
	{	
		ContentValues values = new ContentValues();
		// Each Offer getter is copied into the column of the same name that onCreate defines.
		values.put("ofrid", newOffer.getOfrid());
		values.put("title", newOffer.getTitle());
		values.put("desc", newOffer.getDesc());
		values.put("company", newOffer.getCompany());
		values.put("logo", newOffer.getLogo());
		values.put("sdate", newOffer.getSdate());
		values.put("edate", newOffer.getEdate());
		values.put("tags", newOffer.getTags());
		
		values.put("adrsid", newOffer.getAdrsid());
		values.put("address", newOffer.getAddress());
		values.put("type", newOffer.getType());
		values.put("ctg", newOffer.getCtg());
		values.put("sctg", newOffer.getSctg());
		values.put("lat", newOffer.getLat());		
		values.put("lon", newOffer.getLon());
		values.put("phone", newOffer.getPhone());
		values.put("webpage", newOffer.getWebpage());
		values.put("getcupon", newOffer.getGetcupon());
		values.put("cuponoffers", newOffer.getCuponoffers());
		values.put("ofcpcode", newOffer.getOfcpcode());
		values.put("ofcpused", newOffer.getOfcpused());
		
		values.put("ofvwview", newOffer.getOfvwview());
		values.put("ofvwwish", newOffer.getOfvwwish());

		// replace() inserts the row, or deletes an existing row with the same ofrid and inserts
		// this one, so adding one offer twice leaves one row. It returns -1 on failure, and then a
		// plain insert with the same values is tried once.
		if(db.replace(tableOffers, null, values) == -1)
		{
			db.insert(tableOffers, null, values);
		}
	}
	
	/**
	 * Returns unexpired offers inside a square around the configured location, optionally narrowed
	 * by category, subcategory and tag keywords, with the earliest end date first.
	 */
	public Cursor getOfferList(SQLiteDatabase db)
	{
		//Read offers within Condition in List View
		DateFormat dateFormat 				= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date 							= new Date();
		String todayDate 					= dateFormat.format(date);
		
		double yourLocLat 					= GlobalConfig.LOC_LAT;
		double yourLocLon 					= GlobalConfig.LOC_LON;
		int yourDistance 					= GlobalConfig.DISTANCE;
		
		// The same margin is applied to latitude and longitude, giving a square rather than a
		// circle; with DISTANCE 5 the margin is 0.0445, so a latitude of 10.0 gives bounds of
		// 9.9555 to 10.0445.
		double distLatPoint 				= (0.0089*yourDistance);
		double distLonPoint 				= (0.0089*yourDistance);
		double minLat 						= (yourLocLat - distLatPoint);
		double maxLat						= (yourLocLat + distLatPoint);
		double minLon 						= (yourLocLon - distLonPoint);
		double maxLon 						= (yourLocLon + distLonPoint);
		
		String ctgCondition					= "";
		String sctgCondition				= "";
		String tagsCondition				= "";
		
		// An empty setting means no filter; apostrophes are doubled so that Kid's becomes 'Kid''s'
		// inside the SQL literal.
		if(!GlobalConfig.CATEGORY.contentEquals(""))			
			ctgCondition				= " AND ctg='"+GlobalConfig.CATEGORY.replace("'", "''")+"'";
		
		if(!GlobalConfig.SUBCATEGORY.contentEquals(""))			
			sctgCondition				= " AND sctg='"+GlobalConfig.SUBCATEGORY.replace("'", "''")+"'";
		
		if(!GlobalConfig.TAGSKEYWORDS.contentEquals(""))
		{
			// Keywords must be separated by a comma and a space; "pizza, sale" yields " AND ( tags
			// LIKE '%pizza%' OR tags LIKE '%sale%' )", so an offer matches if any keyword occurs
			// anywhere in its tags.
			String[] tagsArray			= GlobalConfig.TAGSKEYWORDS.split(", ");
			for(int i=0; i<tagsArray.length; i++)
			{
				tagsArray[i]			= tagsArray[i].trim();
				if(!tagsArray[i].contentEquals(""))
				{
					if(tagsCondition.contentEquals(""))				
						tagsCondition	= " AND ( tags LIKE '%"+tagsArray[i].replace("'", "''")+"%'";				
					else
						tagsCondition	= tagsCondition+" OR tags LIKE '%"+tagsArray[i].replace("'", "''")+"%'";
				}
			}
			// The closing parenthesis is added only when at least one keyword was non-empty, so a
			// blank list adds no condition.
			if(!tagsCondition.contentEquals(""))
				tagsCondition= tagsCondition + " )";
			System.out.println(tagsCondition);
		}
		
		// lat, lon and edate are TEXT columns: lat and lon are cast to REAL so that the bounds are
		// compared as numbers; edate is compared as a string, which orders correctly only while
		// stored dates use the same "yyyy-MM-dd HH:mm:ss" layout as todayDate.
		String selectQuery 					= 	 "select * from "+tableOffers+
												 " where "+
												 "edate>='"+todayDate+"'"+
												 " AND "+minLat +"<=CAST(lat AS REAL) AND CAST(lat AS REAL)<="+maxLat+
												 " AND "+minLon +"<=CAST(lon AS REAL) AND CAST(lon AS REAL)<="+maxLon+
												 ctgCondition +
												 sctgCondition +
												 tagsCondition +
												 " order by edate asc;";
		
		// The Cursor is returned open; closing it is left to the caller.
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}
	
	public void addNewCategory(Category newCategory, SQLiteDatabase db)
	{	
		ContentValues values = new ContentValues();
		values.put("octid", 			newCategory.getOctid());
		values.put("name", 				newCategory.getName());

		// This is the same upsert as for offers, keyed on octid.
		if(db.replace(tableCategory, null, values) == -1)
		{
			db.insert(tableCategory, null, values);
		}
	}
	
	public Cursor getCategoryList(SQLiteDatabase db)
	{
		String selectQuery = "select * from "+tableCategory+" order by name;";
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}
	
	public void addNewSubcategory(Subcategory newSubcategory, SQLiteDatabase db)
	{	
		ContentValues values = new ContentValues();
		values.put("osctid", 			newSubcategory.getOsctid());
		values.put("octid", 			newSubcategory.getOctid());
		values.put("name", 				newSubcategory.getName());

		if(db.replace(tableSubcategory, null, values) == -1)
		{
			db.insert(tableSubcategory, null, values);
		}
	}
	
	public Cursor getSubcategoryList(SQLiteDatabase db)
	{
		String selectQuery = "select * from "+tableSubcategory+" order by name;";
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}
	
	public Cursor getSubcategoryListByCategory(SQLiteDatabase db, String ctgName)
	{
		// Only osctid and name are selected, for the subcategories whose parent category row has
		// the given name.
		String selectQuery = 
								"select sctg.osctid, sctg.name from "+
								tableSubcategory+" as sctg inner join "+
								tableCategory+" as ctg on ctg.octid=sctg.octid where ctg.name=? order by sctg.name;";
		// The name is bound through the ? placeholder rather than spliced into the SQL; a null
		// ctgName becomes the text "null" through String.valueOf.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(ctgName) });
		return cursor;
	}
	
	public void addNewTags(Tags newTags, SQLiteDatabase db)
	{	
		ContentValues values = new ContentValues();
		values.put("tagid", 			newTags.getTagid());
		values.put("tagname", 			newTags.getTagname());

		// This is the same upsert, keyed on tagid.
		if(db.replace(tableTags, null, values) == -1)
		{
			db.insert(tableTags, null, values);
		}
	}
	
	public Cursor getTagsList(SQLiteDatabase db)
	{
		String selectQuery = "select * from "+tableTags+" order by tagname;";
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}
}
