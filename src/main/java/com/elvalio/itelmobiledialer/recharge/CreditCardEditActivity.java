/*
 * Lets the user change the expiry and CVV of a saved card and sends the change as a SOAP request.
 * onCreate reads the Card from the "bundle" extra, pre-fills the month and year from its
 * expiration, and shows the balance from DialerState. A TextWatcher on the month field pads and
 * clamps typed months and moves focus to the year. submit checks that the fields are non-empty,
 * then runs CallApiTask with the stored username and TEMP_PIN. onResult reads ErrorCode and
 * Message from the XML reply and shows them in an alert, which finishes the activity with
 * RESULT_OK only when the code is "1".
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.customview.LoadingDialog;
import com.elvalio.itelmobiledialer.responsemodels.Card;

import java.util.HashMap;

public class CreditCardEditActivity extends Activity implements View.OnClickListener, OnResultListener {
	private EditText etCardNumber;
	private EditText etCvv;
	private EditText etMm;
	private EditText etYy;
	private TextView balanceText;
	private ImageView statusView;
	private Button addBalance;
	private TextView title;
	private LoadingDialog progressDialog;
	private Button submitButton;
	private String expiration;
	private String cvv;
	private Card card;
	/**
	 * Month-field length before and after the latest edit; comparing them lets the watcher tell
	 * typing from deleting.
	 */
	private int prev = -1;
	private int curr = 0;
	private SharedPreferences preferences;
	private String username;
	private String tempPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_edit);
		progressDialog = new LoadingDialog(this);
		preferences = getApplicationContext()
				.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		// Both values are read once, default to empty and go into every update request.
		tempPin = preferences.getString("TEMP_PIN", "");
		initViews();
		initBalanceArea();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		this.card = (Card) bundle.getSerializable("card");
		// The expiration is split as month then year: its first two characters go to the month and
		// the rest to the year. This needs a "bundle" extra holding a card whose expiration has at
		// least two characters.
		etMm.setText(card.getExpiration().substring(0, 2));
		etYy.setText(card.getExpiration().substring(2));
		// Puts the caret after the year, which assumes two year characters.
		etYy.setSelection(2);
		// The number field shows the card's description, not a full card number.
		etCardNumber.setText(card.getDescription());
	}

	private void initBalanceArea() {
		DialerState state = DialerState.getInstance();
		balanceText.setText("$" + state.getBalance() + " USD");
		statusView.setColorFilter(DialerState.colorForStatus(state.getColor()));
		DialerState.openRechargeOnClick(addBalance, this);
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.update_card));

		balanceText = findViewById(R.id.balance_text);
		statusView = findViewById(R.id.status_icon);
		addBalance = findViewById(R.id.add_balance);

		etCardNumber = (EditText) findViewById(R.id.et_creditcard_number);
		etCvv = (EditText) findViewById(R.id.et_cvv);
		etMm = (EditText) findViewById(R.id.et_exp_mm);
		etYy = (EditText) findViewById(R.id.et_exp_yy);
		etMm.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				prev = curr;
				curr = etMm.getText().length();
				// The watcher detaches while it edits the field, so its own setText calls do not
				// re-enter afterTextChanged; it is attached again at the end.
				etMm.removeTextChangedListener(this);
				// A lone digit other than 0 or 1 can only be a full month, so it is padded: "5"
				// becomes "05", the caret moves to the end and focus goes to the year.
				if (curr == 1) {
					if (!etMm.getText().toString().contains("1") &&
							!etMm.getText().toString().contains("0")) {
						etMm.setText("0" + etMm.getText());
						etMm.setSelection(2);
						etYy.requestFocus();
					}
				} else if (curr == 2) {
					// The field grew to two digits: a value above 12 that starts with 1, such as
					// "15", is cut back to "1"; any other value sends focus to the year.
					if (prev < curr) {
						int mm = Integer.parseInt(etMm.getText().toString());
						if (mm > 12 && etMm.getText().toString().charAt(0) == '1') {
							curr = 1;
							etMm.setText("1");
							etMm.setSelection(1);
						} else {
							etYy.requestFocus();
						}
					} else {
						// Two digits that did not grow from fewer, such as a digit replaced in
						// place (prev 2, curr 2), are cut to the first digit.
						curr = 1;
						etMm.setText(etMm.getText().subSequence(0, 1));
						etMm.setSelection(1);
					}
				}
				etMm.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_button) {
			onBackPressed();
		} else if (v == submitButton) {
			submit();
		}

	}

	private void submit() {
		String mm = etMm.getText().toString();
		String yy = etYy.getText().toString();
		// Rebuilt as month followed by year, the same layout onCreate split it from.
		this.expiration = mm + yy;
		this.cvv = etCvv.getText().toString();
		// Only checks for non-empty fields; lengths and ranges are not checked here.
		if (cvv.length() > 0 && mm.length() > 0 && yy.length() > 0) {
			sendUpdateRequest();
		} else {
			showAlert(getResources().getString(R.string.fill_up_all_info), false);
		}
	}

	private void sendUpdateRequest() {
		HashMap<String, String> requestMap = SoapRequests
				.createUpdateCcDetailParams(username, tempPin, card.getCardfileID(), cvv, expiration);
		CallApiTask task = new CallApiTask(this, requestMap, true, this);
        // Runs on the thread pool instead of the default serial executor, so it is not queued
        // behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With shouldFinish set, closing the alert returns RESULT_OK and finishes the activity.
	 */
	public void showAlert(String info, final boolean shouldFinish) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.alert_dialog_invite_sms);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		TextView infoText = (TextView) dialog.findViewById(R.id.alert_text);
		infoText.setText(info);
		dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
		dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
		dialog.findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
		Button close = (Button) dialog.findViewById(R.id.buttonClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					if (shouldFinish) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}
		});
		// Skips showing the dialog once the activity is finishing.
		if(!isFinishing())
			dialog.show();
	}

	@Override
	public void onResult(Object response) {
		// Non-map responses and replies for commands other than the card update are ignored;
		// "par01" carries the command name.
		if (response instanceof HashMap<?, ?>) {
			HashMap<String, String> responseMap = (HashMap<String, String>) response;
			String rawResponse = responseMap.get("response");
			String command = responseMap.get("par01");

			if (command.equals("*UTTUPDCC")) {
				rawResponse = rawResponse.trim();
				String errorCode = getXmlValue(rawResponse, "ErrorCode");
				String errorMessage = getXmlValue(rawResponse, "Message");
				// Only "1" finishes the screen. Any other code, including "" when the tag is
				// missing, leaves it open for another attempt.
				if (errorCode.equals("1")) {
					showAlert(errorMessage, true);
					return;
				} else
					showAlert(errorMessage, false);
			}
		}
	}

	/**
	 * Takes the text between the first opening and closing tag; +2 skips the "<" and ">" around
	 * the name. For example, tag "Message" in "<Message>Done</Message>" gives "Done". If either
	 * tag is missing, or the tag has attributes, it returns "".
	 */
	private String getXmlValue(String rawResponse, String tag) {
		String result = "";
		int startindex = rawResponse.indexOf("<" + tag + ">");
		int endindex = rawResponse.indexOf("</" + tag + ">");
		if (startindex != -1 && endindex != -1) {
			result = rawResponse.substring(startindex + tag.length() + 2, endindex);
		}
		return result;
	}
}
