/*
 * Tests the offer cache directly. Offers are added around a search point set in GlobalConfig, and
 * the ids that getOfferList returns are compared in order.
 */
package com.briradex.offernearme;

import android.database.sqlite.SQLiteDatabase;

import com.briradex.offernearme.server.Category;
import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.Offer;
import com.briradex.offernearme.server.OfferDbHelper;
import com.briradex.offernearme.server.Subcategory;
import com.briradex.offernearme.server.Tags;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class OfferDbHelperTest extends AppFixture {
    OfferDbHelper helper;
    SQLiteDatabase db;

    @Before
    public void openTheCache() {
        helper = new OfferDbHelper(app);
        db = helper.getWritableDatabase();
        GlobalConfig.LOC_LAT = 23.8;
        GlobalConfig.LOC_LON = 90.4;
        GlobalConfig.DISTANCE = 1;
    }

    /**
     * The start date is fixed and the coordinates are stored as strings. The remaining fields are
     * empty or zero.
     */
    private void offer(int id, String edate, double lat, double lon, String ctg, String sctg, String tags) {
        helper.addNewOffer(new Offer(id, "Offer " + id, "", "", "", "2026-01-01 00:00:00", edate, tags, "", "", "",
                String.valueOf(lat), String.valueOf(lon), ctg, sctg, "", "", "", 0, "", 0, 0, 0, 0), db);
    }

    private String found() {
        return column(helper.getOfferList(db), "ofrid").toString();
    }

    /**
     * With the point 23.8, 90.4 and distance 1, offers 0.005 off in latitude and longitude are
     * inside, while 0.01 off in either is outside. Offer 3 has already ended. The list is ordered
     * by end date, so offer 2 (2029) comes before offer 1 (2030).
     */
    @Test
    public void offerListLeavesOutEndedOffersAndThoseOutsideTheBoxSoonestEndingFirst() {
        offer(1, "2030-01-01 00:00:00", 23.8, 90.4, "", "", "");
        offer(2, "2029-01-01 00:00:00", 23.805, 90.395, "", "", "");
        offer(3, "2020-01-01 00:00:00", 23.8, 90.4, "", "", "");
        offer(4, "2028-01-01 00:00:00", 23.81, 90.4, "", "", "");
        offer(5, "2027-01-01 00:00:00", 23.8, 90.39, "", "", "");
        assertEquals("[2, 1]", found());

        // Distance 2 takes in offers 4 and 5 at 0.01 off, which end in 2028 and 2027.
        GlobalConfig.DISTANCE = 2;
        assertEquals("[5, 4, 2, 1]", found());

        // As strings "10.0" would sort below "9.995", so offer 6 is found only if the bounds are
        // compared as numbers. Offers 1 to 5, at 23.8, are then far outside.
        GlobalConfig.LOC_LAT = 9.995;
        GlobalConfig.LOC_LON = -77.0;
        offer(6, "2030-01-01 00:00:00", 10.0, -77.0, "", "", "");
        assertEquals("bounds compared as numbers", "[6]", found());
    }

    /**
     * The category and subcategory must match exactly, apostrophe included. Each keyword from
     * splitting TAGSKEYWORDS on ", " needs to occur only within an offer's tags: "kid's" finds
     * offer 1's "kid's bike" and "cake" finds offer 3. "comics,cake" stays one keyword, which
     * matches no offer.
     */
    @Test
    public void offerListFiltersByCategorySubcategoryAndAnyOfTheTags() {
        offer(1, "2030-01-01 00:00:00", 23.8, 90.4, "Kids' Corner", "Toys", "lego,kid's bike");
        offer(2, "2030-02-01 00:00:00", 23.8, 90.4, "Kids' Corner", "Books", "comics");
        offer(3, "2030-03-01 00:00:00", 23.8, 90.4, "Food", "Cafe", "coffee,cake");

        GlobalConfig.CATEGORY = "Kids' Corner";
        assertEquals("[1, 2]", found());
        GlobalConfig.SUBCATEGORY = "Books";
        assertEquals("[2]", found());

        GlobalConfig.CATEGORY = GlobalConfig.SUBCATEGORY = "";
        GlobalConfig.TAGSKEYWORDS = "kid's, cake";
        assertEquals("[1, 3]", found());
        GlobalConfig.TAGSKEYWORDS = "comics,cake";
        assertEquals("keywords split on \", \" only", "[]", found());
        GlobalConfig.TAGSKEYWORDS = " , ";
        assertEquals("no keyword, no tag filter", "[1, 2, 3]", found());
    }

    /**
     * Subcategories are found through the category with the given name. A row added with an id
     * already present replaces the old row, for categories, subcategories, tags and offers alike.
     * Renaming category 1 to Meals therefore leaves Food with no subcategories, and the category
     * list comes back in name order.
     */
    @Test
    public void subcategoriesAreFoundByCategoryNameAndSameIdsReplaceRows() {
        helper.addNewCategory(new Category(1, "Food"), db);
        helper.addNewCategory(new Category(2, "Fashion"), db);
        helper.addNewSubcategory(new Subcategory(1, 1, "Cafe"), db);
        helper.addNewSubcategory(new Subcategory(2, 2, "Men"), db);
        assertEquals(Collections.singletonList("Cafe"), column(helper.getSubcategoryListByCategory(db, "Food"), "name"));

        helper.addNewSubcategory(new Subcategory(1, 1, "Bakery"), db);
        helper.addNewCategory(new Category(1, "Meals"), db);
        assertEquals(Collections.emptyList(), column(helper.getSubcategoryListByCategory(db, "Food"), "name"));
        assertEquals(Collections.singletonList("Bakery"), column(helper.getSubcategoryListByCategory(db, "Meals"), "name"));
        assertEquals(Arrays.asList("Fashion", "Meals"), column(helper.getCategoryList(db), "name"));

        Tags tag = new Tags();
        tag.setTagid(1);
        tag.setTagname("pizza");
        helper.addNewTags(tag, db);
        tag.setTagname("burger");
        helper.addNewTags(tag, db);
        assertEquals(Collections.singletonList("burger"), column(helper.getTagsList(db), "tagname"));
        offer(1, "2030-01-01 00:00:00", 23.8, 90.4, "", "", "");
        offer(1, "2031-01-01 00:00:00", 23.8, 90.4, "", "", "");
        assertEquals(Collections.singletonList("2031-01-01 00:00:00"), column(helper.getOfferList(db), "edate"));
    }
}
