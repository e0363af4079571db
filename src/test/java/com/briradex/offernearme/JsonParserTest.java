/*
 * Checks that JsonParser gives null for a body that is not JSON and for a server that does not
 * answer. It also checks that DataApi and OfferApi, with no server to reach, leave the cached
 * categories and offers as they were.
 */
package com.briradex.offernearme;

import com.briradex.offernearme.server.DataApi;
import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.JsonParser;
import com.briradex.offernearme.server.OfferApi;
import com.briradex.offernearme.server.OfferDbHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonParserTest extends AppFixture {

    @Test
    public void nullForABodyThatIsNotJsonAndForAnUnreachableServer() throws Exception {
        assertNull(new JsonParser().getJSONFromUrl(GlobalConfig.API_TEST));
        pointAtNoServer();
        assertNull(new JsonParser().getJSONFromUrl(GlobalConfig.API_DATA));
    }

    @Test
    public void downloadsWithNoAnswerLeaveTheCacheAsItWas() throws Exception {
        HomeActivity home = searchNearDefaultPoint();
        OfferDbHelper helper = new OfferDbHelper(app);
        // The search fills the cache first. After this call both downloads below fail.
        pointAtNoServer();

        new DataApi(app).execute();
        new OfferApi(home).execute();
        idle();
        assertEquals(5, column(helper.getCategoryList(db()), "name").size());
        assertEquals(10, column(helper.getOfferList(db()), "ofrid").size());
        // OfferApi still starts a Home after its download fails.
        assertTrue(startedBy(home) instanceof HomeActivity);
    }
}
