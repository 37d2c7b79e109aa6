/*
 * getNetworkState reports the active connection as a number: 0 for none, 1 for Wi-Fi, 2 for GPRS
 * and 3 for any other type. networkAvailable uses that number and returns true when it is not
 * zero. When it is zero, it shows a custom dialog whose first button opens the wireless settings
 * and whose second button only dismisses it.
 */
package com.dalrotia.antilost.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.antilost.R;

public class CommonFunction 
{
	 /**
	  * Returns false at once after showing the dialog; it does not wait for the user's choice.
	  */
	 private boolean networkAvailable(final Context context)
	   {
		   boolean ret = true ;
		   
		   if (getNetworkState(context) == 0)
		   {
			   final AlertDialog dialog = new AlertDialog.Builder(context).create();
			   LayoutInflater inflater = LayoutInflater.from(context) ;
			   
			   final View dialogView = inflater.inflate(R.layout.sec_opt_scan_stop_dialog, null) ;
			   ((TextView) dialogView.findViewById(R.id.popDialogTitle)).setText("网络错误") ;
			   ((TextView)dialogView.findViewById(R.id.popDialogInfo)).setText("请检查网络设置") ;
			   // show() runs the dialog's own layout setup first, and setting the content view
			   // afterwards replaces that layout with the inflated one.
			   dialog.show();
			   dialog.setContentView(dialogView);
			   Button button = (Button) dialogView.findViewById(R.id.ButtonOK) ;
			   button.setText("设置网络") ;
			   button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(Settings.ACTION_WIRELESS_SETTINGS) ;
						context.startActivity(it) ;
		                // The dialog closes after the settings screen is launched, so returning
		                // shows the previous screen.
		                dialog.dismiss() ;
						
					}
				});
			   
			   button = (Button) dialogView.findViewById(R.id.ButtonCancel) ;
			   button.setText("返回") ;
			   button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
			      	dialog.dismiss();   
					}
				});
			   ret = false ;
		   }
		   
		   return ret ;
	   }
	   
	/**
	 * Returns 0 when there is no ConnectivityManager, no active network, or the network is
	 * unavailable.
	 */
	public static int getNetworkState(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		int netType= 0 ;
		if (cm == null)
			return 0 ;
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || networkInfo.isAvailable()== false)
		{
			return 0 ;
		}
		else
		{
			String type = networkInfo.getTypeName();
			// The type name is compared in upper case, so "wifi" gives 1; a name such as "MOBILE"
			// matches neither test and gives 3.
			if (type.toUpperCase().equals("WIFI"))
			{
				netType = 1 ;
			}
			else if (type.toUpperCase().equals("GPRS"))
			{
				netType = 2 ;
			}
			else 
			{
				netType = 3 ;
			}
		}
			return netType;
	}

}
