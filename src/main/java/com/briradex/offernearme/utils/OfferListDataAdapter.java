package com.briradex.offernearme.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briradex.offernearme.R;
import com.briradex.offernearme.server.GlobalConfig;
import com.briradex.offernearme.server.Offer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfferListDataAdapter extends ArrayAdapter
{
	List list = new ArrayList();
	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	public ImageLoader imageLoader; 

	
	public OfferListDataAdapter(Context context, int resource)
	{
		super(context, resource);
		imageLoader=new ImageLoader(context);
	}
	
	/**
	 * Items are also kept in a separate list, and getCount and getItem read that list, so items
	 * must be added through this method to be shown.
	 */
	@Override
	public void add(Object object)
	{
		super.add(object);
		list.add(object);
	}
	
	@Override
	public int getCount() 
	{
		return this.list.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return this.list.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		LayoutHandler layoutHandler;
		// Only this position value renders the ad row; it is inflated fresh every time without
		// reusing convertView.
		if(position == 55555555)
		{
			layoutHandler = new LayoutHandler();
			LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.offer_natad_list_layout, parent, false);
			
			
			layoutHandler.adViewNat = (NativeExpressAdView) row.findViewById(R.id.adViewNat);
			
			row.setTag(layoutHandler); 
			/***** for test ad *******/
			AdRequest adNatRequest =
	                new AdRequest.Builder()
					.addTestDevice("C2BF139B1A52B4688F89DD8C0C321B74")
					.build();
			layoutHandler.adViewNat.loadAd(adNatRequest);
			/***** for test ad *******/
		}
		else
		{
			// A recycled row is reused only on this branch; its tag holder supplies the text views
			// instead of repeated findViewById calls.
			if(row == null)
			{
				LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.offer_list_layout, parent, false);
				layoutHandler = new LayoutHandler();
				
				layoutHandler.ofrLogo		= (ImageView)row.findViewById(R.id.list_item_logo);
				layoutHandler.ofrCoupon		= (ImageView)row.findViewById(R.id.list_item_coupon);
				layoutHandler.ofrTitle 		= (TextView)row.findViewById(R.id.list_item_title);
				layoutHandler.ofrCompany	= (TextView)row.findViewById(R.id.list_item_company);
				layoutHandler.ofrAddress 	= (TextView)row.findViewById(R.id.list_item_address);
				layoutHandler.ofrDayleft 	= (TextView)row.findViewById(R.id.list_item_dayleft);
				row.setTag(layoutHandler); 			
			}
			else
				layoutHandler = (LayoutHandler)row.getTag();
			
			Offer offer = (Offer)this.getItem(position);
			
			layoutHandler.ofrTitle.setText(offer.getTitle());
			layoutHandler.ofrCompany.setText(offer.getCompany());
			layoutHandler.ofrAddress.setText(offer.getAddress());
			
			long days = 0;
			try
			{
				Date ndt 		= new Date();
				// Today's date is formatted and parsed back to drop the time of day, so the
				// difference counts whole calendar days; e.g. an edate one day after today gives
				// 86400000 ms / 86400000 = 1 day left. Rounding keeps a day that a daylight-saving
				// change shortens or lengthens by an hour.
				Date cdate		= dateformat.parse(dateformat.format(ndt));
				Date edate		= dateformat.parse(offer.getEdate());		
				days 			= Math.round((edate.getTime()-cdate.getTime())/(1000*60*60*24.0));
				
			}
			catch(ParseException e){e.printStackTrace();}
				
			String dayLeft;
			if(days < 0)
				dayLeft = "End";
			else if(days == 0)
				dayLeft = "Last day";
			else
				if(days==1)
					dayLeft		= days + " day left";
				else
					dayLeft		= days + " days left";
			
			layoutHandler.ofrDayleft.setText(dayLeft);			
			offer.setDayleft(dayLeft);			
			
			// The coupon icon shows only when getcupon is 1; otherwise it is cleared, so that a
			// recycled row drops the icon of whatever offer it showed before.
			if(offer.getGetcupon()==1 && offer.getOfcpcode()!=0)
			{
				layoutHandler.ofrCoupon.setImageResource(R.drawable.coupon_on);
				System.out.println("Offer Info: " + offer.getGetcupon() + " - " + offer.getOfcpcode());
			}
			else if(offer.getGetcupon()==1 && offer.getOfcpcode()==0)
				layoutHandler.ofrCoupon.setImageResource(R.drawable.coupon_off);
			else
				layoutHandler.ofrCoupon.setImageDrawable(null);
			
			
			// This ImageView is never attached to the row; it only loads the offer's marker image.
			// Only the row's logo view is visible.
			ImageView markerImage = new ImageView(this.getContext());
			
			markerImage.setImageResource(R.drawable.no_logo);
			String url=GlobalConfig.URL_MARKER+offer.getLogo();
			imageLoader.DisplayImage(url,markerImage);
			
			url=GlobalConfig.URL_LOGO+offer.getLogo();
			imageLoader.DisplayImage(url,layoutHandler.ofrLogo);

		}
		
		return row;
	}
	
	static class LayoutHandler
	{
		TextView ofrTitle;
		TextView ofrCompany;
		TextView ofrAddress;
		TextView ofrDayleft;
		ImageView ofrLogo;
		ImageView ofrCoupon;
		NativeExpressAdView adViewNat;
	}
}
