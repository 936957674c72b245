/*
 * Shows a wallet screen that fetches the earnings breakdown for Constant.userId from
 * DataAPI.API_WALLET and fills labelled amount fields with the result. onCreate sizes and styles
 * the views, then calls getWallet when the network is available; pulling to refresh goes down the
 * same path. getWallet posts the request behind a full-screen progress dialog and hands the reply
 * body to parseJSONResponse, which writes each amount it finds into its view. Shared static state
 * in Constant supplies the font, screen width, income label, user id and balance, and
 * parseJSONResponse writes the new total back into Constant.balance.
 */
package com.selrero.wallet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrero.Constant;
import com.selrero.DataAPI;
import com.selrero.R;
import com.selrero.utils.TextDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    // Declare Variable
    private TextView txtTotal, lblTotal, txtImpression, txtInstall, txtRefPoints, txtPendingPoints, txtBankPoints, txtAppPoints,
            txtYourPoints, txtFriendsPoints, txtWelcomePoints;
    private ImageView ivWallet;
    /**
     * Each of these is sized in onCreate but gets its drawable only when parseJSONResponse finds
     * the matching key, so a key absent from the reply leaves that image as the layout defined it.
     */
    private ImageView imageViewWelcome, imageViewYour, imageViewRef,
            imageViewFriend, imageViewApp, imageViewPending, imageViewBank;

    /**
     * Wires the ad-close icon, the pull-to-refresh gesture and an optional banner; it must run
     * after setContentView because every view here comes from findViewById.
     */
    private void initAds() {
        ImageView buttonAdsClose = (ImageView) findViewById(R.id.imageView);

        // The close icon is hidden while ads are clickable and shown otherwise.
        if (Constant.isAdsClickable) {
            buttonAdsClose.setVisibility(View.INVISIBLE);
        } else {
            buttonAdsClose.setVisibility(View.VISIBLE);
        }
        buttonAdsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Take instance of SwipeRefreshLayout with default loader
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Make sure the refresh indicator is not showing.
        swipeRefreshLayout.setRefreshing(false);

        // Set on refresh listener for swipe refresh layout.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The swipe spinner is switched off at once because the progress dialog in getWallet
            // shows the wait instead, so the two never appear together.
            @Override
            public void onRefresh() {
                // Cancel refreshing then do your work
                swipeRefreshLayout.setRefreshing(false);
                // Same network check and fallback alert as the first load in onCreate, so a
                // refresh without a connection shows the alert and keeps the old figures.
                if (Constant.isNetworkAvailable(WalletActivity.this)) {
                    getWallet(DataAPI.API_WALLET);
                } else {
                    Constant.showAlertDialog(WalletActivity.this,
                            Constant.internetErrorTitle, Constant.internetErrorMessage);

                }
            }
        });
        // The banner is built only when bannerIds is set; it uses the entry at index 4, and any
        // exception while reading it or building the view is printed and leaves the ad container
        // empty, since addView comes after that read.
        if (Constant.bannerIds != null) {
            try {
                final AdRequest adRequest = new AdRequest.Builder().build();

                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constant.bannerIds.getString(4));

                if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                    adView.loadAd(adRequest);
                }
                ((LinearLayout) findViewById(R.id.adView)).addView(adView);

                // These callbacks keep the shared Constant.isClickedOnFullScreen flag true from
                // the moment the ad opens until it closes.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // initAds runs right after setContentView so its findViewById calls resolve against this
        // layout before the rest of onCreate.
        initAds();

        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText("Wallet");
        TextView txtBalance = (TextView) findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        // The header balance is the rupee_symbol string, a space, then Constant.balance as it
        // stands when the screen opens; parseJSONResponse updates txtTotal and Constant.balance
        // but not this view.
        txtBalance.setText(getString(R.string.rupee_symbol) + " " + Constant.balance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Both a tap anywhere on the toolbar and the navigation arrow close the screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // click Back Button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Guarded because getSupportActionBar may return null; when present it shows the up arrow
        // whose tap is handled by the navigation listener above.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ivWallet = (ImageView) findViewById(R.id.ivWallet);
        // Sizes are in pixels from integer division of the screen width, e.g. 1080 / 5 = 216 px
        // square; setting the params fields in place works here because the first layout pass has
        // not run yet.
        ivWallet.getLayoutParams().width = Constant.screenWidth / 5;
        ivWallet.getLayoutParams().height = Constant.screenWidth / 5;
        lblTotal = (TextView) findViewById(R.id.lblTotal);
        lblTotal.setTypeface(Constant.font, Typeface.NORMAL);
        lblTotal.setText("Current Amount");
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtTotal.setTypeface(Constant.font, Typeface.NORMAL);
        // setTextSize takes scaled pixels, so on a 1080-wide screen this is 1080 / 20 = 54 sp; the
        // division is integer, so 1079 also gives 53.
        txtTotal.setTextSize((Constant.screenWidth) / 20);

        ImageView imageViewImpression = (ImageView) findViewById(R.id.imageViewImpression);
        imageViewImpression.getLayoutParams().width = Constant.screenWidth / 10;
        imageViewImpression.getLayoutParams().height = Constant.screenWidth / 10;
        TextView lblImpression = (TextView) findViewById(R.id.lblImpression);
        // Labels append the shared income type, so an incomeType of "Points" would read
        // "Impression Points"; the same pattern is used for every label below.
        lblImpression.setText("Impression " + Constant.incomeType);
        lblImpression.setTypeface(Constant.font, Typeface.NORMAL);
        txtImpression = (TextView) findViewById(R.id.txtImpression);
        txtImpression.setTypeface(Constant.font, Typeface.NORMAL);

        ImageView imageViewInstall = (ImageView) findViewById(R.id.imageViewInstall);
        imageViewInstall.getLayoutParams().width = Constant.screenWidth / 10;
        imageViewInstall.getLayoutParams().height = Constant.screenWidth / 10;
        TextView lblInstall = (TextView) findViewById(R.id.lblInstall);
        lblInstall.setText("Install " + Constant.incomeType);
        lblInstall.setTypeface(Constant.font, Typeface.NORMAL);
        txtInstall = (TextView) findViewById(R.id.txtInstall);
        txtInstall.setTypeface(Constant.font, Typeface.NORMAL);

        // Card images are a fifth of the screen width, twice the size of the impression and
        // install icons above.
        imageViewWelcome = (ImageView) findViewById(R.id.imageViewWelcome);
        imageViewWelcome.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewWelcome.getLayoutParams().height = Constant.screenWidth / 5;
        imageViewYour = (ImageView) findViewById(R.id.imageViewYour);
        imageViewYour.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewYour.getLayoutParams().height = Constant.screenWidth / 5;
        imageViewRef = (ImageView) findViewById(R.id.imageViewRef);
        imageViewRef.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewRef.getLayoutParams().height = Constant.screenWidth / 5;
        imageViewFriend = (ImageView) findViewById(R.id.imageViewFriend);
        imageViewFriend.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewFriend.getLayoutParams().height = Constant.screenWidth / 5;
        imageViewApp = (ImageView) findViewById(R.id.imageViewApp);
        imageViewApp.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewApp.getLayoutParams().height = Constant.screenWidth / 5;
        imageViewPending = (ImageView) findViewById(R.id.imageViewPending);
        imageViewPending.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewPending.getLayoutParams().height = Constant.screenWidth / 5;
        imageViewBank = (ImageView) findViewById(R.id.imageViewBank);
        imageViewBank.getLayoutParams().width = Constant.screenWidth / 5;
        imageViewBank.getLayoutParams().height = Constant.screenWidth / 5;
        txtRefPoints = (TextView) findViewById(R.id.txtRefPoints);
        txtRefPoints.setTypeface(Constant.font, Typeface.BOLD);
        txtPendingPoints = (TextView) findViewById(R.id.txtPendingPoints);
        txtPendingPoints.setTypeface(Constant.font, Typeface.BOLD);
        txtBankPoints = (TextView) findViewById(R.id.txtBankPoints);
        txtBankPoints.setTypeface(Constant.font, Typeface.BOLD);
        txtAppPoints = (TextView) findViewById(R.id.txtAppPoints);
        txtAppPoints.setTypeface(Constant.font, Typeface.BOLD);
        txtWelcomePoints = (TextView) findViewById(R.id.txtWelcomePoints);
        txtWelcomePoints.setTypeface(Constant.font, Typeface.NORMAL);
        txtYourPoints = (TextView) findViewById(R.id.txtYourPoints);
        txtYourPoints.setTypeface(Constant.font, Typeface.BOLD);
        txtFriendsPoints = (TextView) findViewById(R.id.txtFriendsPoints);
        txtFriendsPoints.setTypeface(Constant.font, Typeface.BOLD);

        TextView lblWelcomePoints = (TextView) findViewById(R.id.lblWelcomePoints);
        lblWelcomePoints.setTypeface(Constant.font, Typeface.BOLD);
        lblWelcomePoints.setText("Welcome " + Constant.incomeType);
        TextView lblPendingPoints = (TextView) findViewById(R.id.lblPendingPoints);
        lblPendingPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblPendingPoints.setText("Pending " + Constant.incomeType);
        TextView lblYourPoints = (TextView) findViewById(R.id.lblYourPoints);
        lblYourPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblYourPoints.setText("Total " + Constant.incomeType);
        TextView lblFriendsPoints = (TextView) findViewById(R.id.lblFriendsPoints);
        lblFriendsPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblFriendsPoints.setText("Team " + Constant.incomeType);
        TextView lblBankPoints = (TextView) findViewById(R.id.lblBankPoints);
        lblBankPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblBankPoints.setText("Recharge " + Constant.incomeType);
        TextView lblAppPoints = (TextView) findViewById(R.id.lblAppPoints);
        lblAppPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblAppPoints.setText("Extra Self Earn " + Constant.incomeType);
        TextView lblRefPoints = (TextView) findViewById(R.id.lblRefPoints);
        lblRefPoints.setTypeface(Constant.font, Typeface.BOLD);
        lblRefPoints.setText("Level Income " + Constant.incomeType);

        // First load happens as soon as the views exist, because parseJSONResponse writes into the
        // fields assigned above and would fail if they were still null.
        if (Constant.isNetworkAvailable(WalletActivity.this)) {
            getWallet(DataAPI.API_WALLET);
        } else {
            Constant.showAlertDialog(WalletActivity.this,
                    Constant.internetErrorTitle, Constant.internetErrorMessage);

        }

    }

    /**
     * Reads the server reply and updates only the views whose keys are present, so a partial reply
     * leaves the other fields untouched. A reply that is not JSON, or lacks "status", throws
     * JSONException and ends in the generic error dialog.
     */
    private void parseJSONResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Only the exact strings "success" and "fail" are told apart; "fail" and any other
            // status both show the server's message in a dialog, and show nothing when "message"
            // is missing.
            if (jsonObject.getString("status").equals("success")) {
                if (jsonObject.has("total_credit")) {
                    // The new total is stored in the shared Constant.balance before display, so
                    // later screens reading Constant.balance see this value.
                    Constant.balance = jsonObject.getString("total_credit");
                    txtTotal.setText(getString(R.string.rupee_symbol) + " " + Constant.balance);
                }
                if (jsonObject.has("impression")) {
                    txtImpression.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("impression"));
                }
                if (jsonObject.has("install")) {
                    txtInstall.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("install"));
                }
                // Each amount is shown as rupee_symbol, a space and the raw string from the reply,
                // e.g. "welcome_coin": "25" shows the symbol then " 25"; the value is not parsed
                // as a number, so any text passes through unchanged.
                if (jsonObject.has("welcome_coin")) {
                    txtWelcomePoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("welcome_coin"));
                    // The welcome, referral, friend and pending images get rounded rectangles with
                    // radius 50, while the total, install and withdrawal images get round shapes,
                    // all in colorBlackAA.
                    TextDrawable imageTextWelcome = TextDrawable.builder().buildRoundRect("",
                            ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewWelcome.setImageDrawable(imageTextWelcome);
                }
                // Second check on total_credit: the same value feeds both txtTotal above and
                // txtYourPoints here.
                if (jsonObject.has("total_credit")) {
                    txtYourPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("total_credit"));
                    TextDrawable imageTextCoin = TextDrawable.builder().buildRound("",
                            ContextCompat.getColor(this, R.color.colorBlackAA));
                    imageViewYour.setImageDrawable(imageTextCoin);
                }
                if (jsonObject.has("referral_credit")) {
                    txtRefPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("referral_credit"));
                    TextDrawable imageTextRef = TextDrawable.builder().buildRoundRect("",
                            ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewRef.setImageDrawable(imageTextRef);
                }
                if (jsonObject.has("friend_credit")) {
                    txtFriendsPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("friend_credit"));
                    TextDrawable imageTextFriend = TextDrawable.builder().buildRoundRect("",
                            ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewFriend.setImageDrawable(imageTextFriend);
                }
                if (jsonObject.has("install_credit")) {
                    txtAppPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("install_credit"));
                    TextDrawable imageTextApp = TextDrawable.builder().buildRound("",
                            ContextCompat.getColor(this, R.color.colorBlackAA));
                    imageViewApp.setImageDrawable(imageTextApp);
                }
                if (jsonObject.has("total_withdrawal")) {
                    txtBankPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("total_withdrawal"));
                    TextDrawable imageTextBank = TextDrawable.builder().buildRound("",
                            ContextCompat.getColor(this, R.color.colorBlackAA));
                    imageViewBank.setImageDrawable(imageTextBank);
                }
                if (jsonObject.has("pending_withdrawal")) {
                    txtPendingPoints.setText(getString(R.string.rupee_symbol) + " " + jsonObject.getString("pending_withdrawal"));
                    TextDrawable imageTextPending = TextDrawable.builder().buildRoundRect("",
                            ContextCompat.getColor(this, R.color.colorBlackAA), 50);
                    imageViewPending.setImageDrawable(imageTextPending);
                }
                // On success a "message" is shown only as a short toast, unlike the failure paths,
                // which use a dialog.
                if (jsonObject.has("message")) {
                    Toast.makeText(WalletActivity.this,
                            jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (jsonObject.getString("status").equals("fail")) {
                if (jsonObject.has("message")) {
                    Constant.showAlertDialog(WalletActivity.this,
                            "Response From Server", jsonObject.getString("message"));
                }
            } else {
                if (jsonObject.has("message")) {
                    Constant.showAlertDialog(WalletActivity.this,
                            "Response From Server", jsonObject.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Constant.showAlertDialog(WalletActivity.this,
                    Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Posts user_id to apiPath and shows a full-screen progress dialog until the request ends.
     * Each call creates its own dialog; the request goes to the app's one shared queue.
     */
    private void getWallet(String apiPath) {
        // A translucent full-screen theme plus the transparent window background below lets only
        // the custom_progress_dialog layout show over the activity.
        final Dialog progressDialog = new Dialog(WalletActivity.this,
                android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // When cancelable, dismissing the dialog does not cancel the request; its listener still
        // runs and parseJSONResponse still updates the screen.
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        // The dialog must be shown before findViewById on it, because its content view is created
        // when it is first shown.
        progressDialog.show();

        TextView txtPleaseWait = (TextView) progressDialog
                .findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        // Initialize a new StringRequest
        StringRequest strReq = new StringRequest(Request.Method.POST,
                apiPath, new Response.Listener<String>() {
            // Both listeners dismiss the dialog first, so it closes whether the request succeeds
            // or fails; Volley calls them on the main thread, which lets them touch views
            // directly.
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                parseJSONResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors all end in the same generic error dialog,
                // without the server's message.
                progressDialog.dismiss();
                Constant.showAlertDialog(WalletActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Matches the form encoding Volley uses for getParams, whose default parameter
                // encoding is UTF-8.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        // The first argument sets the initial timeout in milliseconds to 0; the retry count and
        // backoff multiplier keep Volley's defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Constant.getRequestQueue(WalletActivity.this);
        // add returns at once; the reply arrives later through the listeners above.
        requestQueue.add(strReq);

    }
}
