/*
 * Shows the team list of one user. onCreate takes the user id from the launching intent's
 * "user_id" extra, or from Constant.userId when there is none, then sets up the toolbar, banner ad
 * and list and posts that id to DataAPI.API_NETWORK. sendNetworkRequest puts a progress dialog in
 * front and queues a form-encoded Volley POST. Its success callback passes the body to
 * parseNetworkResponse, which parses it with Gson into NetworkItem and then either binds a
 * NetworkListAdapter or shows the no-result text. Swipe-to-refresh repeats the same request, and
 * the adapter opens a new instance of this screen for a tapped member, so screens stack one per
 * level.
 */
package com.selrero.network;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NetworkActivity extends AppCompatActivity {

    /**
     * Id whose team is requested. getParams reads it when Volley builds the POST body, so onCreate
     * sets it before the first sendNetworkRequest call.
     */
    private String user_id = "";
    /**
     * The list and the no-result label are looked up once in onCreate and reused by
     * parseNetworkResponse on every response, refreshes included.
     */
    private RecyclerView networkListView;
    private TextView txtNoResult;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network);

        Bundle bundle = getIntent().getExtras();

        // A launch from NetworkListAdapter carries the tapped member's id under "user_id". Any
        // other launch uses the id held in Constant.userId.
        if (bundle != null && bundle.containsKey("user_id")) {
            user_id = bundle.getString("user_id");
        } else {
            user_id = Constant.userId;
        }

        // Runs after setContentView because initAds looks up imageView and adView in this layout.
        initAds();

        TextView txtName = (TextView) findViewById(R.id.txtName);

        txtName.setTypeface(Constant.font, Typeface.NORMAL);

        txtName.setText("My Team");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A tap anywhere on the toolbar closes the screen, just as a tap on its up arrow does.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txtNoResult = (TextView) findViewById(R.id.txtNoResult);

        txtNoResult.setTypeface(Constant.font, Typeface.BOLD);

        // Stays hidden until a response shows an empty list, a non-success status or a parse
        // failure.
        txtNoResult.setVisibility(View.GONE);

        networkListView = (RecyclerView) findViewById(R.id.networkListView);
        networkListView.setHasFixedSize(true);
        RecyclerView.LayoutManager myLayoutManager = new LinearLayoutManager(this);
        networkListView.setLayoutManager(myLayoutManager);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setRefreshing(false);
        // Each pull re-sends the same request for the same user_id.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the progress dialog from sendNetworkRequest
                // shows progress instead.
                swipeRefreshLayout.setRefreshing(false);

                // Connectivity is checked before every request. When offline, only an alert
                // appears and the list keeps what it already shows.
                if (Constant.isNetworkAvailable(NetworkActivity.this)) {
                    sendNetworkRequest(DataAPI.API_NETWORK);
                } else {
                    Constant.showAlertDialog(NetworkActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });

        // The first load uses the same connectivity check as a refresh.
        if (Constant.isNetworkAvailable(NetworkActivity.this)) {
            sendNetworkRequest(DataAPI.API_NETWORK);
        } else {
            Constant.showAlertDialog(NetworkActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }

    }

    /**
     * Sets up the banner ad and the image next to it. The image is visible only when
     * Constant.isAdsClickable is false, and then its empty listener consumes taps that land on it.
     */
    private void initAds() {

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }


        // Swallows clicks on the overlay image
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Nothing is built when Constant.bannerIds is null. Any exception while building the
        // banner, such as having no entry at index 2, is printed and leaves the screen without an
        // ad.
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView adviewHead = new AdView(this);
                adviewHead.setAdSize(AdSize.BANNER);
                // The ad unit id is the entry at index 2 of Constant.bannerIds.
                adviewHead.setAdUnitId(Constant.bannerIds.getString(2));
                if (adviewHead.getAdSize() != null || adviewHead.getAdUnitId() != null) {
                    adviewHead.loadAd(adRequest);
                }
                LinearLayout adView = (LinearLayout) findViewById(R.id.adView);
                adView.addView(adviewHead);

                // Keeps the shared Constant.isClickedOnFullScreen flag true from the moment the
                // banner's ad opens until it closes.
                adviewHead.setAdListener(new AdListener() {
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

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts a body only when it parses, content is non-null and status equals "success" exactly,
     * with matching case. For example, {"status":"success","message":"ok","content":[]} shows the
     * no-result text and an "ok" toast, and leaves any adapter set earlier in place.
     */
    private void parseNetworkResponse(String response) {
        try {
            Gson gson = new Gson();

            NetworkItem networkList = gson.fromJson(response, NetworkItem.class);

            if (networkList != null && networkList.content != null && networkList.status.equals("success")) {

                // A fresh adapter replaces any earlier one, so a successful refresh rebuilds the
                // whole list.
                if (networkList.content.size() > 0) {
                    NetworkListAdapter adapter = new NetworkListAdapter(NetworkActivity.this, networkList);
                    networkListView.setAdapter(adapter);

                    txtNoResult.setVisibility(View.GONE);
                } else {
                    txtNoResult.setVisibility(View.VISIBLE);
                }

                Toast.makeText(NetworkActivity.this, networkList.message, Toast.LENGTH_SHORT).show();

            } else {
                assert networkList != null;
                Constant.showAlertDialog(NetworkActivity.this, "Response From Server", networkList.message);
                txtNoResult.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Reached on malformed JSON from Gson or on a null status. A generic error dialog is
            // shown instead of the server text.
            txtNoResult.setVisibility(View.VISIBLE);
            e.printStackTrace();
            Constant.showAlertDialog(NetworkActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Posts user_id to apiPath behind a full-screen progress dialog. Both the success and the
     * error listener dismiss that dialog, so each request closes its own. Unless
     * Constant.isDialogCancelable is true, the user can't dismiss it any other way.
     */
    private void sendNetworkRequest(String apiPath) {
        // The translucent full-screen theme plus a transparent window background leaves only the
        // content of custom_progress_dialog visible over the screen.
        final Dialog progressDialog = new Dialog(NetworkActivity.this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);

        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                apiPath, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                parseNetworkResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and HTTP error statuses land here. A generic dialog
                // appears, and the list stays as it was.
                progressDialog.dismiss();
                Constant.showAlertDialog(NetworkActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        // Initial timeout of 0 ms, one retry, and Volley's default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call shares the app's one request queue.
        RequestQueue queue = Constant.getRequestQueue(NetworkActivity.this);
        queue.add(strReq);
    }
}
