/*
 * Tests the offer list rows: the days-left text set on each Offer and its row, the coupon icon,
 * and the icon's removal when a row view is reused.
 */
package com.briradex.offernearme;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.briradex.offernearme.server.Offer;
import com.briradex.offernearme.utils.OfferListDataAdapter;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OfferListDataAdapterTest extends AppFixture {

    /**
     * The offer ends at 23:59:59 on the day that is the given number of days from today. The
     * coupon flag and coupon code are set from the arguments.
     */
    private static Offer endingIn(int days, int getcupon, int ofcpcode) {
        return new Offer(1, "", "", "", "", "", LocalDate.now().plusDays(days) + " 23:59:59", "", "", "", "", "", "",
                "", "", "", "", "", getcupon, "", ofcpcode, 0, 0, 0);
    }

    @Test
    public void rowsShowTheDaysLeftAndWhetherACouponIsHeld() {
        OfferListDataAdapter adapter = new OfferListDataAdapter(app, R.layout.offer_list_layout);
        adapter.add(endingIn(-1, 1, 1234));
        adapter.add(endingIn(0, 1, 0));
        adapter.add(endingIn(1, 0, 0));
        adapter.add(endingIn(12, 0, 0));
        // Ending yesterday shows "End" and ending today shows "Last day". One day gets the
        // singular "day".
        String[] expected = {"End", "Last day", "1 day left", "12 days left"};
        // Both of the first two offers hold a coupon, but only the one with a nonzero code shows
        // coupon_on.
        int[] coupons = {R.drawable.coupon_on, R.drawable.coupon_off};
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, new FrameLayout(app));
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.list_item_dayleft)).getText().toString());
            assertEquals(expected[i], ((Offer) adapter.getItem(i)).getDayleft());
            if (i < coupons.length) {
                ImageView coupon = row.findViewById(R.id.list_item_coupon);
                assertEquals(coupons[i], shadowOf(coupon.getDrawable()).getCreatedFromResId());
            }
        }
        // Row 0's view is reused for an offer that holds no coupon, and the icon must then be
        // cleared rather than left showing coupon_on.
        View recycled = adapter.getView(0, null, new FrameLayout(app));
        adapter.getView(2, recycled, new FrameLayout(app));
        assertNull("no coupon, no icon", ((ImageView) recycled.findViewById(R.id.list_item_coupon)).getDrawable());
    }
}
