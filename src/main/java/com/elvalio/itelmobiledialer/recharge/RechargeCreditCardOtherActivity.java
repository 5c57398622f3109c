/*
 * Lets the user choose between credit card and PayPal recharge through two toggles that are kept
 * from both being checked, then opens the matching recharge screen on continue. The balance and
 * status come from the "MobileDialer" preferences and are shown in onCreate and again in onResume.
 * Tapping either payment image flips its toggle, which runs the same listeners as tapping the
 * toggle itself.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.juvomobileinc.tigorecargas.us.R;

public class RechargeCreditCardOtherActivity extends Activity
{
	Button continueButton;
	ToggleButton creditCardToggle = null;
	ToggleButton paypalToggle = null;
	TextView statusView = null;
	TextView balanceView = null;
	private SharedPreferences preferences;

	 @Override
	  public void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.tigo_creditcard_others);
		 preferences = getApplicationContext()
			.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);

		 balanceView = (TextView) findViewById(R.id.tv_header_balance);
		 // balance_amount is stored as HTML text and rendered with Html.fromHtml; it is empty if
		 // never saved.
		 balanceView.setText(Html.fromHtml(preferences.getString("balance_amount", "")));

		 statusView = (TextView) findViewById(R.id.status);
		 statusView.setText(preferences.getString("display_status", ""));

		 creditCardToggle = (ToggleButton) findViewById(R.id.tb_creditcard);
		 creditCardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		 {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				onCreditCardToggled(isChecked);
			}
		 });
		 
		 
		 paypalToggle = (ToggleButton) findViewById(R.id.tb_paypal);
		 paypalToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		 {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				onPaypalToggled(isChecked);
			}
		 });
		 
		 // Credit card starts selected; if this changes its state, its listener unchecks PayPal.
		 creditCardToggle.setChecked(true);
		 ImageButton backButton=(ImageButton)findViewById(R.id.btn_back);
		 
		 backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				RechargeCreditCardOtherActivity.this.finish();
				
			}
		});
		 
		 ImageView creditcardImageView = (ImageView) findViewById(R.id.creditcard_image);
		 ImageView paypalImageView = (ImageView) findViewById(R.id.paypal_image);
		 creditcardImageView.setOnClickListener(new View.OnClickListener()
		 {
			public void onClick(View v) 
			{
				// Flipping the toggle fires its change listener, so the other toggle follows. For
				// example, unchecking credit card checks PayPal.
				ToggleButton toggleButton = (ToggleButton) findViewById(R.id.tb_creditcard);
				if(toggleButton.isChecked())
				{
					toggleButton.setChecked(false);
				}
				else
				{
					toggleButton.setChecked(true);
				}
			}
		 });
		 
		 paypalImageView.setOnClickListener(new View.OnClickListener()
		 {
			
			public void onClick(View v) 
			{
				ToggleButton toggleButton = (ToggleButton) findViewById(R.id.tb_paypal);
				if(toggleButton.isChecked())
				{
					toggleButton.setChecked(false);
				}
				else
				{
					toggleButton.setChecked(true);
				}
				
			}
		 });

		 continueButton = (Button)findViewById(R.id.continue_button);
		 continueButton.setOnClickListener(new View.OnClickListener() {
			 
             @Override
             public void onClick(View arg0)
            {
            	 proceedToRecharge();

            }
     });
		 
	 }
	 
	 @Override
	protected void onResume()    
	{
		// Refreshed on every resume, so a balance saved while another screen was on top, such as a
		// recharge screen, is shown on return.
		if (balanceView != null) {
			balanceView.setText(Html.fromHtml(preferences.getString("balance_amount", "")));
		}

		if (statusView != null){
			statusView.setText(preferences.getString("display_status", ""));
		}

		super.onResume();
	}
	 
    private void proceedToRecharge()
    {
    	// PayPal is checked first; the toast covers the case where neither toggle is checked.
    	if(paypalToggle.isChecked())
    	{
    		
    		
    		startActivity(new Intent(RechargeCreditCardOtherActivity.this, RechargeByPayPalActivity.class));
    	}
    	else if(creditCardToggle.isChecked())
    	{
    		
    		
    		startActivity(new Intent(RechargeCreditCardOtherActivity.this, RechargeCreditCardActivity.class));
    	}
    	else
    	{
    		Toast.makeText(RechargeCreditCardOtherActivity.this, "Please select recharge type", Toast.LENGTH_SHORT).show();
    	}
    }
    
    // Keeps exactly one of the two payment toggles checked
    private void onCreditCardToggled(boolean isChecked)
    {
    	// Checking credit card unchecks PayPal, and unchecking it checks PayPal. The nested calls
    	// stop because setChecked with an unchanged state fires no listener. For example, PayPal's
    	// listener then sets credit card to false, which it already is.
    	if(isChecked)
    		paypalToggle.setChecked(false);
    	else if(!creditCardToggle.isChecked())
    		paypalToggle.setChecked(true);
    }
    
    /**
     * Mirror of onCreditCardToggled with the roles of the two toggles swapped.
     */
    private void onPaypalToggled(boolean isChecked)
    {
    	if(isChecked)
    		creditCardToggle.setChecked(false);
    	else if(!paypalToggle.isChecked())
    		creditCardToggle.setChecked(true);
    }

}
