/*
 * Runs the auto top-up settings screen. On create it reads the stored username and PIN, then
 * starts three background lookups: saved cards, recharge amounts and minimum balances. Their
 * replies come back through onResult in any order, and each one fills one of the shared fields
 * cards, rechargeAmountValues or minimumBalanceValues. After each reply, selectSavedAmounts
 * preselects the chosen card's stored values, but only once all three have arrived. Submit checks
 * both spinner choices and a card row, then either sends the saved card's file id or opens a form
 * that is validated and sent as a new card. A card delete goes through a confirm dialog and
 * reloads the list when it succeeds.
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.api.CallApiTask;
import com.elvalio.itelmobiledialer.api.CallPaymentApiTask;
import com.elvalio.itelmobiledialer.api.DialerState;
import com.elvalio.itelmobiledialer.api.OnResultListener;
import com.elvalio.itelmobiledialer.api.SoapRequests;
import com.elvalio.itelmobiledialer.gsonxmlparser.ResponseParser;
import com.elvalio.itelmobiledialer.responsemodels.AutoRecValues;
import com.elvalio.itelmobiledialer.responsemodels.Card;
import com.elvalio.itelmobiledialer.util.AppUtils;
import com.elvalio.itelmobiledialer.util.MyApplication;
import com.tune.Tune;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for setting up automatic top-up. The user picks a minimum balance, a recharge amount and
 * a saved card, or enters a new card, and the screen submits the choice to the payment API. Three
 * lookups run in parallel and are merged in onResult.
 */
public class AutoRechargeActivity extends Activity implements View.OnClickListener, OnResultListener {
    /**
     * Preferences read in onCreate for the username and temporary PIN used in every request, and
     * read again for the purchase event label in showActionDialog.
     */
    private SharedPreferences prefs;
    private TextView balanceText;
    private ImageView statusIcon;
    private Button addBalanceButton;
    /**
     * Parsed saved cards, null until the card reply arrives. Its indexes match cardLabels only
     * when at least one card came back, because an empty reply leaves one add-new-card label with
     * no card behind it.
     */
    private ArrayList<Card> cards;
    /**
     * Options behind the minimum-balance spinner. Spinner position p maps to element p - 1,
     * because position 0 is a prompt row added in onResult.
     */
    private ArrayList<AutoRecValues> minimumBalanceValues;
    /**
     * Options behind the recharge-amount spinner, offset by one prompt row the same way as
     * minimumBalanceValues.
     */
    private ArrayList<AutoRecValues> rechargeAmountValues;
    private CardListAdapter cardAdapter;
    private ListView cardListView;
    /**
     * Row texts shown by cardAdapter: the card descriptions, or only the add-new-card label when
     * the card list is empty.
     */
    private ArrayList<String> cardLabels;
    /**
     * Row of cardLabels the user picked. It stays -1 until the card reply sets it to 0, and
     * onClick refuses to submit while it is negative.
     */
    private int selectedCardIndex = -1;
    private EditText cardNumberField, cvvField, expYearDisplay, expMonthField, firstNameField;
    private EditText addressField, cityField, stateField, zipField, emailField, savedCvvField;
    private EditText expYearField;
    /**
     * Form values copied by submitNewCard and read by submitCardRequest. The two selected amounts
     * start empty, so submit validation sees no choice until a spinner row is picked.
     */
    private String username, cvv,cardNumber,tempPin,expiry, firstName, address, city, state, zip, email, selectedMinimumBalance = "", selectedRechargeAmount = "";
    private Spinner minimumBalanceSpinner, rechargeAmountSpinner, countrySpinner;
    private String logTag = "AutoRecharge";
    /**
     * Text of the chosen country row. It decides the zip input rules and is appended to the
     * billing address.
     */
    private String selectedCountry="";
    /**
     * Country rows for the country spinner, filled once in initViews.
     */
    ArrayList<String> countryNames=new ArrayList<String>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_recharge);
        // Missing keys give empty strings. Both values must be read before loadData, because the
        // card request built there includes them.
        prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        tempPin= prefs.getString("TEMP_PIN", "");

        // Must run before updateBalanceDisplay, which uses the balance views looked up here.
        initViews();
        cardAdapter = new CardListAdapter();
        cardListView = findViewById(R.id.lvCreditCards);
        cardLabels = new ArrayList<>();
        // Tapping a row moves the selection and reapplies that card's stored amounts to the
        // spinners.
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCardIndex = position;
                // Setting the adapter again makes the list lay out its rows afresh. This matters
                // because getView sets the check mark only when it inflates a new row.
                cardListView.setAdapter(cardAdapter);
                setListViewHeightToContent(cardListView);
                selectSavedAmounts();
            }
        });
        updateBalanceDisplay();
        // Starts the three lookups; nothing on the screen is filled from the server until their
        // replies arrive.
        loadData();
    }

    /**
     * Preselects both spinners with the amounts stored on the selected card. It returns until all
     * three replies have arrived, so whichever reply comes last does the work. Each option's
     * formatted value has its dollar signs removed and is compared as text with the stored value.
     * For example, an option shown as "$10" matches a stored "10" and selects spinner position i +
     * 1, skipping the prompt row. If nothing matches, the spinner is left unchanged.
     */
    private void selectSavedAmounts() {
        if(cards==null || minimumBalanceValues==null || rechargeAmountValues==null) return;
        // An empty card list means the only row is the add-new-card label, which has no stored
        // amounts to apply.
        if(cards.size()==0) return;
        // Relies on selectedCardIndex being a valid index into cards. Both call sites set it from
        // a list row, and rows match cards whenever cards is non-empty.
        final String savedMinimumBalance=cards.get(selectedCardIndex).getAutoRechargeMinimum();
        final String savedRechargeAmount=cards.get(selectedCardIndex).getRechargeAmount();
        for(int i=0; i<minimumBalanceValues.size(); i++){
            if(minimumBalanceValues.get(i).getFormatedValue().replaceAll("\\$","").equals(savedMinimumBalance)){
                minimumBalanceSpinner.setSelection(i+1);
                break;
            }
        }
        for(int i=0; i<rechargeAmountValues.size(); i++){
            if(rechargeAmountValues.get(i).getFormatedValue().replaceAll("\\$","").equals(savedRechargeAmount)){
                rechargeAmountSpinner.setSelection(i+1);
                break;
            }
        }
    }

    /**
     * Each request runs on the thread pool, so the three results return independently through
     * onResult.
     */
    private void loadData() {
        // All three run concurrently, so no order between their replies can be assumed.
        fetchSavedCards();
        fetchRechargeAmountOptions();
        fetchMinimumBalanceOptions();
    }

    /**
     * The reply reaches onResult and fills minimumBalanceValues and the minimum-balance spinner.
     */
    private void fetchMinimumBalanceOptions() {
        HashMap<String, String> params = SoapRequests.autoRechargeMinimumRequest();
        CallApiTask task = new CallApiTask(this, params, true, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The reply reaches onResult and fills rechargeAmountValues and the recharge-amount spinner.
     */
    private void fetchRechargeAmountOptions() {
        HashMap<String, String> params = SoapRequests.autoRechargeAmountRequest();
        CallApiTask task = new CallApiTask(this, params, true, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Also called after a successful delete to reload the list.
     */
    private void fetchSavedCards() {
        HashMap<String, String> parms = SoapRequests.savedCardsRequest(username, tempPin, true);
        CallApiTask task = new CallApiTask(this, parms , true, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Sizes the list view to the total height of its rows.
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // UNSPECIFIED mode lets each row be measured at its natural size. The list's width rides
        // along only as the size value.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView on each pass.
            view = listAdapter.getView(i, view, listView);
            // Only the first row gets layout params set; later passes work on the view returned
            // from getView.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 60 px with 2 px
        // dividers give 180 + 2 * 2 = 184.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Looks up the form views and installs the input helpers. Watchers format the card number,
     * expiry month, year and zip as the user types. Listeners on the two amount spinners keep the
     * selected values in step, and the country spinner switches the zip rules.
     */
    private void initViews() {
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.auto_recharge));
        balanceText = findViewById(R.id.balance_text);
        statusIcon = findViewById(R.id.status_icon);
        addBalanceButton = findViewById(R.id.add_balance);
        cardNumberField = findViewById(R.id.et_creditcard_number);
        // Inserts a space after each group of four digits while the text grows, so "1234" becomes
        // "1234 " with the cursor at 5. It also moves focus to the month field once 16 digits are
        // present.
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // prev starts at -1 so the first change counts as growth. Comparing against it means
            // deleting back through a group boundary does not add the space again.
            int prevCardNumberLength = -1, cardNumberLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                prevCardNumberLength = cardNumberLength;
                cardNumberLength = cardNumberField.getText().length();
                if (cardNumberLength == 4 && cardNumberLength > prevCardNumberLength) {
                    // setText runs this watcher again, but the new length (5, 10, 15 or 20)
                    // matches none of the checks, so it does not loop.
                    cardNumberField.setText(cardNumberField.getText() + " ");
                    cardNumberField.setSelection(5);
                } else if (cardNumberLength == 9 && cardNumberLength > prevCardNumberLength) {
                    cardNumberField.setText(cardNumberField.getText() + " ");
                    cardNumberField.setSelection(10);

                } else if (cardNumberLength == 14 && cardNumberLength > prevCardNumberLength) {
                    cardNumberField.setText(cardNumberField.getText() + " ");
                    cardNumberField.setSelection(15);
                } else if (cardNumberLength == 19 && cardNumberLength > prevCardNumberLength) {
                    cardNumberField.setText(cardNumberField.getText() + " ");
                    cardNumberField.setSelection(19);
                }

                // Spaces are stripped before counting, so "1234 5678 9012 3456" counts as 16.
                if (cardNumberField.getText().toString().replaceAll("\\s+", "").length() == 16) {
                    expMonthField.requestFocus();
                }
            }
        });

        cvvField = findViewById(R.id.et_cvv);
        expYearDisplay = findViewById(R.id.et_exp_yy);
        expMonthField = findViewById(R.id.et_exp_mm);
        expYearField = findViewById(R.id.et_exp_yy);

        // Normalizes the expiry month. A single digit other than 0 or 1 cannot start a two-digit
        // month, so "5" becomes "05" and focus moves to the year. Two digits starting with 1 and
        // above 12, such as "13", are cut back to "1". Any other pair that grew to two characters
        // moves focus to the year.
        expMonthField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            int prevExpMonthLength = -1, expMonthLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                prevExpMonthLength = expMonthLength;
                expMonthLength = expMonthField.getText().length();

                // The watcher removes itself while it rewrites the text and adds itself back at
                // the end, so its own setText calls do not re-enter it.
                expMonthField.removeTextChangedListener(this);

                if (expMonthLength == 1) {
                    if (!expMonthField.getText().toString().contains("1") && !expMonthField.getText().toString().contains("0")) {
                        expMonthField.setText("0" + expMonthField.getText());
                        expMonthField.setSelection(2);
                        expYearField.requestFocus();
                    }
                } else if (expMonthLength == 2) {
                    if (prevExpMonthLength < expMonthLength) {

                        if (Integer.parseInt(expMonthField.getText().toString()) > 12 && expMonthField.getText().toString().charAt(0) == '1') {
                            expMonthField.setText("1");
                            expMonthField.setSelection(1);
                        } else {
                            expYearField.requestFocus();
                        }
                    } else {
                        // Reached when the text is two characters long but did not grow. The text
                        // is cut to its first character, and the stored length is set to 1 by
                        // hand, because the removed watcher does not see this change.
                        expMonthLength = 1;
                        // remove the last character
                        expMonthField.setText(expMonthField.getText().subSequence(0, 1));
                        expMonthField.setSelection(1);
                    }
                }

                expMonthField.addTextChangedListener(this);

            }
        });

        // Moves focus to the CVV field once two year digits are entered.
        expYearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                if (expYearField.getText().length() == 2) // year
                    cvvField.requestFocus();
            }
        });

        firstNameField = findViewById(R.id.et_firstname);
        addressField = findViewById(R.id.address);
        cityField = findViewById(R.id.city);
        stateField = findViewById(R.id.state);
        zipField = findViewById(R.id.zip_code);
        emailField = findViewById(R.id.email);
        savedCvvField = findViewById(R.id.et_cvv_saved);
        minimumBalanceSpinner = findViewById(R.id.spinner_select_minimum_balance);
        // Position 0 is the prompt row and means no choice, so selectedMinimumBalance becomes
        // empty and submit refuses it. Position p takes the value of option p - 1.
        minimumBalanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (minimumBalanceSpinner.getSelectedItemPosition() > 0) {
                    selectedMinimumBalance = minimumBalanceValues.get(minimumBalanceSpinner.getSelectedItemPosition() - 1).getValue();
                } else {
                    selectedMinimumBalance = "";
                }
                // The prompt row and real choices are drawn in different text colors.
                if (minimumBalanceSpinner.getSelectedItemPosition() == 0) {
                    ((TextView) view).setTextColor(Color.parseColor("#4d73a4"));
                } else {
                    ((TextView) view).setTextColor(Color.parseColor("#00377d"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        rechargeAmountSpinner = findViewById(R.id.spinner_select_balance);
        rechargeAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the minimum-balance spinner: position 0 clears the choice, and
                // position p reads option p - 1.
                if (rechargeAmountSpinner.getSelectedItemPosition() > 0) {
                    selectedRechargeAmount = rechargeAmountValues.get(rechargeAmountSpinner.getSelectedItemPosition() - 1).getValue();
                } else {
                    selectedRechargeAmount = "";
                }
                if (rechargeAmountSpinner.getSelectedItemPosition() == 0) {
                    ((TextView) view).setTextColor(Color.parseColor("#4d73a4"));
                } else {
                    ((TextView) view).setTextColor(Color.parseColor("#00377d"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        countrySpinner = findViewById(R.id.spinner_select_country);
        // Row order here is the order shown; the zip listener and watcher compare against these
        // same strings.
        countryNames.add(getResources().getString(R.string.usa));
        countryNames.add(getResources().getString(R.string.canda));
        countryNames.add(getResources().getString(R.string.spain));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_textview, countryNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_textview);
        countrySpinner.setAdapter(dataAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedCountry=countrySpinner.getSelectedItem().toString();
                // US zip codes are numeric and limited to five characters. Other countries get
                // text input with the length filter removed.
                if (selectedCountry.equalsIgnoreCase(getResources().getString(R.string.usa))) {
                    zipField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(5);
                    zipField.setFilters(filterArray);

                } else {
                    zipField.setInputType(InputType.TYPE_CLASS_TEXT);
                    zipField.setFilters(new InputFilter[]{});
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // For Canada only, adds a space after the third character while the text grows, so "abc"
        // becomes "abc " with the cursor at 4. The re-entrant call from setText sees length 4 and
        // does nothing.
        zipField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            int prevZipLength = -1, zipLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (selectedCountry.equalsIgnoreCase(getResources().getString(R.string.canda))) {
                    prevZipLength = zipLength;
                    zipLength = zipField.getText().length();
                    if (zipLength == 3 && zipLength > prevZipLength) {
                        zipField.setText(zipField.getText() + " ");
                        zipField.setSelection(4);
                    }
                }
            }
        });
    }

    /**
     * Shows the balance held by DialerState with a status color, and lets DialerState wire the
     * add-balance button.
     */
    private void updateBalanceDisplay() {
        final DialerState state = DialerState.getInstance();
        balanceText.setText("$" + state.getBalance() + " USD");
        int color = DialerState.colorForStatus(state.getColor());
        statusIcon.setColorFilter(color);
        DialerState.openRechargeOnClick(addBalanceButton, this);
    }

    /**
     * Submit checks in order for a minimum balance, a recharge amount and a card row, and shows
     * the message for the first one missing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_submit_new) {
            // A value with no digits counts as unselected, so the empty value left by the prompt
            // row fails this check.
            if (selectedMinimumBalance.replaceAll("\\D", "").length() == 0) {
                showMessageDialog(getResources().getString(R.string.please_select_mimimum_balance), false);
            } else if (selectedRechargeAmount.replaceAll("\\D", "").length() == 0) {
                showMessageDialog(getResources().getString(R.string.please_select_recharge_amount), false);
            } else if (selectedCardIndex < 0) {
                // The card list has not arrived yet, so there is no row to submit with.
                showMessageDialog(getString(R.string.please_try_later), false);
            } else {
                // Both chosen amounts are sent as analytics events before either submit path runs.
                com.elvalio.itelmobiledialer.util.AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("AUTO RECHARGE - minimum balance", "Minimum_balance", selectedMinimumBalance, "Payment Settings");
                com.elvalio.itelmobiledialer.util.AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("AUTORECHARGE - minimum Recharge", "Minimum_recharge", selectedRechargeAmount, "Payment Settings");

                // The add-new-card row exists only when the card list was empty, so choosing it
                // opens the new-card form instead of sending a request.
                if (cardLabels.get(selectedCardIndex).equals(getString(R.string.add_new_card))) {
                    showConfirmationLayout();
                } else {
                    submitCardRequest(false);
                }
            }
        } else if (view.getId() == R.id.btn_submit_new_card) {
            submitNewCard();
        }
    }

    /**
     * Reads the form and removes non-digits from the card number, so the inserted spaces are
     * dropped. Commas in the name and address parts become spaces, because submitCardRequest joins
     * the billing address with commas. Every field must be non-empty and the email valid. A
     * non-empty invalid email gets its own message; anything else gets the generic fill-in
     * message.
     */
    private void submitNewCard() {
        cardNumber = cardNumberField.getText().toString().replaceAll("\\D", "");
        cvv = cvvField.getText().toString();
        String expiryMonth = expMonthField.getText().toString();
        String expiryYear = expYearField.getText().toString();
        // Expiry is the month text followed by the year text with no separator.
        expiry = expMonthField.getText().toString() + expYearField.getText().toString();
        firstName = firstNameField.getText().toString().replaceAll(",", " ");
        address = addressField.getText().toString().replaceAll(",", " ");
        city = cityField.getText().toString().replaceAll(",", " ");
        state = stateField.getText().toString().replaceAll(",", " ");
        email = emailField.getText().toString();
        zip = zipField.getText().toString();
        if (
                cardNumber.length() > 0
                        && cvv.length() > 0
                        && expiry.length() > 0
                        && firstName.length() > 0
                        && address.length() > 0
                        && city.length() > 0
                        && zip.length() > 0
                        && state.length() > 0
                        && expiryMonth.length() > 0
                        && expiryYear.length() > 0
                        && AppUtils.isValidEmail(email)) {
            submitCardRequest(true);
        } else if (!email.isEmpty() && !AppUtils.isValidEmail(email)) {
            showMessageDialog(getResources().getString(R.string.valid_email), false);
        } else {
            showMessageDialog(getResources().getString(R.string.fill_up_all_info), false);
        }
    }

    /**
     * Builds one of two payment requests, both carrying the username, PIN and chosen amounts. The
     * reply comes back to onResult.
     */
    private void submitCardRequest(boolean isNewCard) {
        if (isNewCard) {
            String fullName = firstName;
            // Billing parts are joined with commas in a fixed order: address, city, state, zip,
            // country, email.
            String billingAddress = address + "," + city + "," + state + "," + zip + "," + selectedCountry + "," + email;
            HashMap<String, String> params = SoapRequests.newCardAutoRechargeRequest(username, tempPin, selectedMinimumBalance,
                    selectedRechargeAmount, fullName, billingAddress, cardNumber, cvv, expiry);

            CallPaymentApiTask task = new CallPaymentApiTask(this, params, true, this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // Reached only when the selected row is not the add-new-card row, which means cards is
            // non-empty and the index is valid.
            String cardFileId = cards.get(selectedCardIndex).getCardfileID();
            HashMap<String, String> params = SoapRequests.savedCardAutoRechargeRequest(username, tempPin, selectedMinimumBalance,
                    selectedRechargeAmount,cardFileId);
            CallPaymentApiTask task = new CallPaymentApiTask(this, params, true, this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows a one-button message. When finishOnClose is true, closing it also finishes the
     * activity, which is how a successful setup leaves the screen.
     */
    public void showMessageDialog(String message, final boolean finishOnClose) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.alert_text)).setText(message);
        dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
        dialog.findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
        ((Button) dialog.findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on close after dismissal does nothing, so finish runs at most once
                // per dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    if (finishOnClose) {
                        finish();
                    }
                }
            }
        });
        // Skips showing when the activity is already finishing, since replies can arrive after the
        // user has left.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Yes/no dialog whose yes action is picked by code: 1 records a purchase event with the
     * analytics services, and 2 deletes the card held in pendingCardId. No only dismisses.
     */
    private void showActionDialog(String message, final int action) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_invite_sms);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.alert_text)).setText(message);

        ((TextView) dialog.findViewById(R.id.alert_title)).setVisibility(View.GONE);

        Button yes = dialog.findViewById(R.id.buttonYes);
        Button no = dialog.findViewById(R.id.buttonNo);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (action == 1) {
                    final AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(AutoRechargeActivity.this);
                    appEventsLogger.logEvent("Purchases");
                    Tune.getInstance().measureEvent("Purchases");

                    String tempUsername = prefs.getString("username", "");
                    // Only the last four characters of the username go into the event label, so
                    // "abcdefgh" gives "Number_efgh". Names of four characters or fewer are sent
                    // whole.
                    if (tempUsername.length() > 4) {
                        tempUsername = tempUsername.substring(tempUsername.length() - 4, tempUsername.length());
                    }

                    ((MyApplication) getApplication()).getTracker()
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("Purchases")
                                    .setAction("Credit Card")
                                    .setLabel("Number_" + tempUsername)
                                    .build());
                } else if (action == 2) {
                    deleteSelectedCard();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Sends a delete for pendingCardId, which selectCardForDeletion sets before the confirm dialog
     * opens. The reply is handled in the onResult branch that reads ErrorCode and reloads the
     * cards.
     */
    private void deleteSelectedCard() {
        HashMap<String, String> parms = SoapRequests.deleteCardRequest(username, tempPin, pendingCardId);
        CallApiTask task = new CallApiTask(this, parms, true, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Hides the main layout for the new-card form and records that, so onBackPressed can return
     * here.
     */
    private void showConfirmationLayout() {
        confirmationShowing = true;
        findViewById(R.id.auto_rec_main_layout).setVisibility(View.GONE);
        findViewById(R.id.confirmation_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Restores the main layout and clears the flag set by showConfirmationLayout.
     */
    private void showMainLayout() {
        confirmationShowing = false;
        findViewById(R.id.auto_rec_main_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.confirmation_layout).setVisibility(View.GONE);
    }

    /**
     * True while the new-card form is visible; onBackPressed reads it.
     */
    private boolean confirmationShowing;

    @Override
    public void onBackPressed() {
        // Back from the new-card form returns to the main layout instead of closing the screen.
        if (confirmationShowing) {
            showMainLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof HashMap) {
            String response = ((HashMap<String, String>) result).get("response");
            String command = ((HashMap<String, String>) result).get("par01");

            if (command.equals("*UTTLSTCC")) {
                // An empty reply leaves the previous list and selection as they were.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                cards = ResponseParser.getInstance().parseCards(response);
                cardLabels.clear();
                for (Card card : cards) {
                    cardLabels.add(card.getDescription());
                }
                // With no cards, the single add-new-card row stands in, and the analytics screen
                // name shows whether saved values exist.
                if(cardLabels.size()==0) {
                    cardLabels.add(getResources().getString(R.string.add_new_card));
                    com.elvalio.itelmobiledialer.util.AnalyticsTracker.getInstance(getApplicationContext()).trackScreen("Settings - Auto Top-Up");
                }
                else{
                    com.elvalio.itelmobiledialer.util.AnalyticsTracker.getInstance(getApplicationContext()).trackScreen("Settings - Auto Top-Up with values");
                }
                // The first row is selected by default, so submit works without a tap.
                selectedCardIndex = 0;
                cardListView.setAdapter(cardAdapter);
                setListViewHeightToContent(cardListView);
                selectSavedAmounts();
            } else if (command.equals("#AUTORECMIN")) {
                minimumBalanceValues = ResponseParser.getInstance().parseAutoRecValues(response);
                ArrayList<String> options = new ArrayList<>();
                // The prompt row goes first, so option i sits at spinner position i + 1. This
                // matches the - 1 in the spinner listener and the + 1 in selectSavedAmounts.
                options.add(getResources().getString(R.string.minimum_balance));
                for (AutoRecValues value : minimumBalanceValues) {
                    options.add(value.getFormatedValue());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        R.layout.spinner_item_textview, options);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item_textview);
                minimumBalanceSpinner.setAdapter(dataAdapter);
                // A new adapter resets the spinner to its first row, so the saved amounts are
                // applied again.
                selectSavedAmounts();
            } else if (command.equals("#AUTORECAMT")) {
                rechargeAmountValues = ResponseParser.getInstance().parseAutoRecValues(response);
                ArrayList<String> options = new ArrayList<>();
                options.add(getResources().getString(R.string.recharge_minimum));
                for (AutoRecValues value : rechargeAmountValues) {
                    options.add(value.getFormatedValue());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        R.layout.spinner_item_textview, options);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item_textview);
                rechargeAmountSpinner.setAdapter(dataAdapter);
                // Same reason as for the minimum-balance spinner: the new adapter drops any
                // earlier preselection.
                selectSavedAmounts();
            } else if (command.equals("*UTTUPDCC")) {
                response = response.trim();
                int errorCodeOpeningSymbolIndex = response.indexOf("<ErrorCode>");
                int errorCodeClosingSymbolIndex = response.indexOf("</ErrorCode>");

                if (errorCodeOpeningSymbolIndex != -1 && errorCodeClosingSymbolIndex != -1) {
                    // Adding 11 skips the length of "<ErrorCode>", so "<ErrorCode>1</ErrorCode>"
                    // yields "1". Only "1" counts as a successful delete, which then reloads the
                    // cards.
                    String errorCode = response.substring(errorCodeOpeningSymbolIndex + 11, errorCodeClosingSymbolIndex);
                    if (errorCode.compareTo("1") == 0) {
                        showMessageDialog(getResources().getString(R.string.card_successfully_removed), false);
                        fetchSavedCards();
                    } else {
                        showMessageDialog(getResources().getString(R.string.card_removed_failed), false);
                    }
                } else {
                    showMessageDialog(getResources().getString(R.string.card_removed_failed), false);
                }
            }
        } else if (result instanceof String) {
            // A String result is read as a payment reply and reported to the user.
            showXmlResultMessage((String) result);
        }
    }

    /**
     * ErrorCode "1" means success. The reply's Message text is shown when present, otherwise a
     * default string. Success closes the screen on dismiss; failure keeps it open for another try.
     */
    private void showXmlResultMessage(String result) {
        result = result.trim();
        // A reply without the tag gives "", which reads as a failure.
        String errorCode = extractXmlTag(result, "ErrorCode");

        String message = extractXmlTag(result, "Message");
        if (errorCode.equals("1")) {
            if (message.isEmpty()) {
                showMessageDialog(getString(R.string.auto_recharge_configured), true);
            } else {
                showMessageDialog(message, true);
            }
        } else {
            if (message.isEmpty()) {
                showMessageDialog(getString(R.string.auto_recharge_configured_failed), false);
            } else {
                showMessageDialog(message, false);
            }
        }
    }

    // Returns the text between <tag> and </tag>, or an empty string if either is missing.
    private String extractXmlTag(String s, String tag) {
        int openingIndex = s.indexOf("<" + tag + ">");
        int closingIndex = s.indexOf("</" + tag + ">");
        if (openingIndex != -1 && closingIndex != -1) {
            // Adding the tag length plus 2 skips the angle brackets, so tag Message on
            // "<Message>ok</Message>" gives "ok". Only the first occurrence of each marker is
            // used.
            return s.substring(openingIndex + tag.length() + 2, closingIndex);
        }
        return "";
    }

    /**
     * Card file id set by selectCardForDeletion and read by deleteSelectedCard after the user
     * confirms.
     */
    private String pendingCardId;

    /**
     * Remembers which card to delete, then asks for confirmation with action 2.
     */
    private void selectCardForDeletion(int position) {
        pendingCardId = cards.get(position).getCardfileID();
        showActionDialog(getResources().getString(R.string.select_continue_to_del), 2);
    }

    /**
     * Rows for cardLabels: each shows its label, a check mark for selectedCardIndex and a delete
     * button for real cards. Content is bound only when a new row view is inflated; a recycled
     * convertView is returned as is.
     */
    public class CardListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CardListAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return cardLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return cardLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.saved_credit_card_list_item, null);
                CardViewHolder holder = new CardViewHolder();
                holder.checkBox = v.findViewById(R.id.radioButton);
                holder.cardNameText = v.findViewById(R.id.tvCreditCard);
                holder.deleteButton = v.findViewById(R.id.btnDelete);
                holder.editButton = v.findViewById(R.id.btnEdit);
                holder.editButton.setVisibility(View.GONE);
                holder.cardNameText.setText(cardLabels.get(position));
                // The add-new-card row has no card to delete, so its delete button is hidden and
                // its text uses the theme color.
                if (cardLabels.get(position).equals(getString(R.string.add_new_card))) {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.cardNameText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.theme_color));
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.cardNameText.setTextColor(Color.parseColor("#898989"));
                }
                // Marks the row that matches selectedCardIndex.
                if (selectedCardIndex == position) {
                    holder.checkBox.setChecked(true);
                }
                holder.checkBox.setTag(holder);
                holder.deleteButton.setTag(holder);
                // The delete click uses the position captured when this row was inflated.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardViewHolder holder = (CardViewHolder) v.getTag();
                        selectCardForDeletion(position);
                    }
                });
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            return v;
        }
    }

    /**
     * Views of one card row, stored as tags on the row's check box and delete button.
     */
    public class CardViewHolder {
        private CheckBox checkBox;
        private TextView cardNameText;
        private Button editButton, deleteButton;
    }

}
