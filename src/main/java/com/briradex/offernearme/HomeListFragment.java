/*
 * Builds the offer list screen and the detail dialogs it opens. onCreateView reads each row that
 * OfferDbHelper.getOfferList returns into an Offer, adds it to an OfferListDataAdapter shown in
 * the ListView, and closes the cursor and database before returning. Tapping a row opens a themed
 * detail dialog filled from the tapped Offer, stores its id in the static GlobalConfig.POST_OFID
 * and starts a ViewerApi task. Inside that dialog, the webpage button opens the offer's page in a
 * second WebView dialog, and the coupon button dismisses the dialog and starts a CouponApi task.
 */
package com.briradex.offernearme;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briradex.offernearme.server.CouponApi;
import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.Offer;
import com.briradex.offernearme.server.OfferDbHelper;
import com.briradex.offernearme.server.ViewerApi;
import com.briradex.offernearme.utils.ImageLoader;
import com.briradex.offernearme.utils.OfferListDataAdapter;

import java.util.List;

public class HomeListFragment extends Fragment {
    ListView listView;
    ArrayAdapter<String> listAdapter;
    List<String> offerList;
    OfferListDataAdapter offerListDataAdapter;

    OfferDbHelper offerDbHelper;
    Cursor offerCursor;

    /**
     * Created in onCreateView and used by the row click handler to load the tapped offer's logo
     * into the detail dialog.
     */
    public ImageLoader imageLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=  inflater.inflate(R.layout.home_list_fragment, container,false);

        //List View
        listView = (ListView) view.findViewById(R.id.listView);
        // The adapter receives Offer objects rather than strings; the click handler later casts
        // getItemAtPosition back to Offer.
        offerListDataAdapter = new OfferListDataAdapter(getContext(), R.layout.offer_list_layout);
        listView.setAdapter(offerListDataAdapter);

        offerDbHelper = new OfferDbHelper(getContext());
        // The database is opened only to read the offer cursor. It is closed after the loop, once
        // every row has been copied into an Offer.
        SQLiteDatabase db = offerDbHelper.getWritableDatabase();

        offerCursor = offerDbHelper.getOfferList(db);
        imageLoader= new ImageLoader(getContext());
        // moveToFirst returns false when the query has no rows, so an empty table leaves the list
        // empty instead of reading a missing row.
        if(offerCursor.moveToFirst()) {
            do {
                Offer eachOffer = new Offer();

                eachOffer.setOfrid(offerCursor.getInt(offerCursor.getColumnIndex("ofrid")));
                // Html.fromHtml turns stored markup into plain text. Only title, desc, company,
                // tags and address go through it; the other text columns are stored as read.
                eachOffer.setTitle(Html.fromHtml(offerCursor.getString(offerCursor.getColumnIndex("title"))).toString());
                eachOffer.setDesc(Html.fromHtml(offerCursor.getString(offerCursor.getColumnIndex("desc"))).toString());
                eachOffer.setCompany(Html.fromHtml(offerCursor.getString(offerCursor.getColumnIndex("company"))).toString());
                eachOffer.setLogo(offerCursor.getString(offerCursor.getColumnIndex("logo")));
                eachOffer.setSdate(offerCursor.getString(offerCursor.getColumnIndex("sdate")));
                eachOffer.setEdate(offerCursor.getString(offerCursor.getColumnIndex("edate")));
                eachOffer.setTags(Html.fromHtml(offerCursor.getString(offerCursor.getColumnIndex("tags"))).toString());
                eachOffer.setAdrsid(offerCursor.getString(offerCursor.getColumnIndex("adrsid")));
                eachOffer.setAddress(Html.fromHtml(offerCursor.getString(offerCursor.getColumnIndex("address"))).toString());
                eachOffer.setType(offerCursor.getString(offerCursor.getColumnIndex("type")));
                eachOffer.setCtg(offerCursor.getString(offerCursor.getColumnIndex("ctg")));
                eachOffer.setSctg(offerCursor.getString(offerCursor.getColumnIndex("sctg")));
                eachOffer.setLat(offerCursor.getString(offerCursor.getColumnIndex("lat")));
                eachOffer.setLon(offerCursor.getString(offerCursor.getColumnIndex("lon")));
                eachOffer.setPhone(offerCursor.getString(offerCursor.getColumnIndex("phone")));
                eachOffer.setWebpage(offerCursor.getString(offerCursor.getColumnIndex("webpage")));

                eachOffer.setGetcupon(offerCursor.getInt(offerCursor.getColumnIndex("getcupon")));
                eachOffer.setCuponoffers(offerCursor.getString(offerCursor.getColumnIndex("cuponoffers")));

                eachOffer.setOfcpcode(offerCursor.getInt(offerCursor.getColumnIndex("ofcpcode")));
                eachOffer.setOfcpused(offerCursor.getInt(offerCursor.getColumnIndex("ofcpused")));

                eachOffer.setOfvwview(offerCursor.getInt(offerCursor.getColumnIndex("ofvwview")));
                eachOffer.setOfvwwish(offerCursor.getInt(offerCursor.getColumnIndex("ofvwwish")));

                offerListDataAdapter.add(eachOffer);
            }while(offerCursor.moveToNext());
        }
        // The cursor is closed before the database. The adapter holds its own Offer copies, so
        // nothing shown depends on the cursor afterwards.
        offerCursor.close();
        db.close();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder adb =new AlertDialog.Builder(
                        new ContextThemeWrapper(getContext(), R.style.ListDetailsDialog));
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // The item comes from the OfferListDataAdapter, so it is the same Offer object
                // built in the loading loop.
                final Offer selectedOffer = (Offer) parent.getItemAtPosition(position);

                adb.setTitle( selectedOffer.getTitle() );

                //ViewerApi Initialization
                GlobalConfig.POST_OFID=Integer.toString(selectedOffer.getOfrid());
                // ViewerApi and CouponApi are built from a Context only, so the offer id stored
                // just before in the static GlobalConfig.POST_OFID is the one value this code sets
                // to say which offer was tapped.
                ViewerApi setView = new ViewerApi(getContext());
                setView.execute();

                // Inflated with no parent because the dialog supplies the container when setView
                // is called.
                View adbViewContent=inflater.inflate(R.layout.offer_details_layout, null);
                adb.setView(adbViewContent);

                TextView list_dtls_company=(TextView)adbViewContent.findViewById(R.id.list_dtls_company);
                TextView list_dtls_address=(TextView)adbViewContent.findViewById(R.id.list_dtls_address);
                TextView list_dtls_desc=(TextView)adbViewContent.findViewById(R.id.list_dtls_desc);
                TextView list_dtls_tags=(TextView)adbViewContent.findViewById(R.id.list_dtls_tags);
                TextView list_dtls_phone=(TextView)adbViewContent.findViewById(R.id.list_dtls_phone);
                Button list_dtls_webpage=(Button) adbViewContent.findViewById(R.id.list_dtls_webpage);
                final Button list_dtls_coupon_btn=(Button)adbViewContent.findViewById(R.id.list_dtls_coupon_btn);
                TextView list_dtls_ctgsctg=(TextView)adbViewContent.findViewById(R.id.list_dtls_ctgsctg);
                TextView list_dtls_dayleft=(TextView)adbViewContent.findViewById(R.id.list_dtls_dayleft);
                TextView list_dtls_coupon_offer=(TextView) adbViewContent.findViewById(R.id.list_dtls_coupon_offer);
                ImageView list_dtls_logo=(ImageView)adbViewContent.findViewById(R.id.list_dtls_logo);

                View list_dtls_view3=adbViewContent.findViewById(R.id.view3);
                View list_dtls_view4=adbViewContent.findViewById(R.id.view4);

                list_dtls_company.setText(selectedOffer.getCompany());
                list_dtls_address.setText(selectedOffer.getAddress());
                list_dtls_desc.setText(selectedOffer.getDesc());
                list_dtls_phone.setText(selectedOffer.getPhone());
                // An empty webpage leaves the button text empty and its tag unset. The click
                // handler checks for that empty text, so it never reads the missing tag.
                if (selectedOffer.getWebpage().contentEquals("")) {
                    list_dtls_webpage.setText(""); }
                else {
                    list_dtls_webpage.setText("Visit Webpage");
                    list_dtls_webpage.setPaintFlags(list_dtls_webpage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    list_dtls_webpage.setTag(selectedOffer);
                }

                if(!selectedOffer.getTags().contentEquals("")) {
                    // Comma separated tags become hashtags; for example "food,drink" is shown as
                    // "#food, #drink". Empty tags leave the view untouched.
                    list_dtls_tags.setText("#"+selectedOffer.getTags().replace(",",", #"));
                }

                // getcupon equal to 1 shows the coupon button and hides view3; any other value
                // hides the button, the coupon text and view4.
                if(selectedOffer.getGetcupon()==1) {
                    // An ofcpcode of 0 shows "Get Coupon". Otherwise the code and its used count
                    // are shown; for example code 4521 with 2 uses reads "4521 (2)".
                    if (selectedOffer.getOfcpcode() == 0)
                        list_dtls_coupon_btn.setText("Get Coupon");
                    else {
                        String cpcode = String.valueOf(selectedOffer.getOfcpcode()) + " (" + String.valueOf(selectedOffer.getOfcpused()) + ")";
                        list_dtls_coupon_btn.setText(cpcode);
                    }
                    list_dtls_coupon_offer.setText("for " + selectedOffer.getCuponoffers());
                    list_dtls_view3.setVisibility(View.GONE);
                }
                else {
                    list_dtls_coupon_btn.setVisibility(View.GONE);
                    list_dtls_coupon_offer.setVisibility(View.GONE);
                    list_dtls_view4.setVisibility(View.GONE);
                }
                String ctgSctg=selectedOffer.getCtg();
                // The subcategory is appended only when it is set; for example ctg "Food" and sctg
                // "Pizza" show "Food | Pizza", and an empty sctg shows "Food".
                if(!selectedOffer.getSctg().contentEquals(""))
                    ctgSctg=ctgSctg+" | "+selectedOffer.getSctg();
                list_dtls_ctgsctg.setText(ctgSctg);
                list_dtls_dayleft.setText(selectedOffer.getDayleft());
                // The stored logo value is a path that gets appended to the shared logo base URL.
                String imageUrl= GlobalConfig.URL_LOGO+selectedOffer.getLogo();
                imageLoader.DisplayImage(imageUrl, list_dtls_logo);

                // show() returns the live dialog. The listeners below are set afterwards on views
                // that are already inside it, and the coupon handler needs this reference to
                // dismiss it.
                adb.setPositiveButton("CLOSE", null); AlertDialog dialog = adb.show();

                //Visit Webpage
                list_dtls_webpage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the Offer only when a webpage was present. The text check
                        // below filters out the case where it is null.
                        Offer offr = (Offer) v.getTag();
                        Button btn = (Button) v;
                        if(!btn.getText().toString().contentEquals("")) {
                            AlertDialog.Builder alertWebpage = new AlertDialog.Builder(
                                    new ContextThemeWrapper(getContext(), R.style.ListDetailsDialog));

                            alertWebpage.setTitle(offr.getTitle());
                            WebView wv = new WebView(getContext());
                            wv.loadUrl(offr.getWebpage());
                            // Returning true after loading the URL in the same view keeps links
                            // inside this dialog's WebView rather than handing them to another
                            // app.
                            wv.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });
                            alertWebpage.setView(wv);
                            alertWebpage.setNegativeButton("CLOSE", null);
                            AlertDialog dialogWeb=alertWebpage.show();
                            // Only the CLOSE button or the back key closes the page dialog, so a
                            // stray touch outside it does not discard the loaded page.
                            dialogWeb.setCanceledOnTouchOutside(false);

                            // The title divider is looked up by its platform name at runtime. Some
                            // platform dialog layouts have no such view, which is why the result
                            // is null-checked before it is recoloured.
                            int dividerIdb = getResources().getIdentifier("titleDivider", "id", "android");
                            View titleDividerb = dialogWeb.findViewById(dividerIdb);
                            if (titleDividerb != null) {
                                titleDividerb.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                            }
                        }
                    }
                });

                //Get Coupon: for the offer in POST_OFID, then the offers are reloaded
                list_dtls_coupon_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail dialog is dismissed before the coupon request starts, so the
                        // dialog does not stay open while the task runs.
                        dialog.dismiss();
                        CouponApi getCoupon = new CouponApi(getContext());
                        getCoupon.execute();
                    }
                });

                // Keeps the detail dialog open on outside touches; it closes through CLOSE, the
                // back key, or the coupon button.
                dialog.setCanceledOnTouchOutside(false);
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = dialog.findViewById(dividerId);
                if (titleDivider != null) { titleDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent)); }

            }
        });

        return view;
    }
}
