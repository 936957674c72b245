/*
 * Shows the main screen: a guillotine-style slide menu whose rows open other screens, a banner ad,
 * and a background fetch of wallpaper data. onCreate sets the layout, binds the fields, starts the
 * wallpaper request, installs the toolbar, adds the inflated menu to root, builds its animation,
 * then runs initView to size and wire the menu items and initAds to place the banner. Two
 * form-encoded POST requests go through the request queue obtained from Constant. One stores the
 * parsed wallpaper data in WallpaperFragment's static field. The other fetches a share message and
 * opens the system chooser.
 */
package com.selrero.menu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrero.Constant;
import com.selrero.DataAPI;
import com.selrero.R;
import com.selrero.library.animation.GuillotineAnimation;
import com.selrero.login.LoginActivity;
import com.selrero.network.NetworkActivity;
import com.selrero.notification.NotificationActivity;
import com.selrero.redeem.RedeemDetailActivity;
import com.selrero.support.SupportActivity;
import com.selrero.task.Task;
import com.selrero.wallet.WalletActivity;
import com.selrero.wallpaper.WallpaperFragment;
import com.selrero.wallpaper.WallpaperItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and set to null again when its unbinder runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root)
    FrameLayout root;
    /**
     * Passed to the guillotine builder as its third view, beside the hamburger found inside the
     * menu itself.
     */
    @BindView(R.id.content_hamburger)

    View contentHamburger;
    /**
     * Menu view inflated in onCreate and added to root; every menu action sets it to GONE before
     * starting the next step.
     */
    private View guillotineMenu;
    /**
     * Start delay handed to the guillotine animation builder.
     */
    private static final long RIPPLE_DURATION = 250;
    private TextView txtTask,txtWallet,txtRequest,txtHistory,txtGroup;
    private ImageView ivTask,ivWallet,ivRequest,ivHistory,ivGroup,ivNotification,ivShare,ivRate,ivLogout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        // Binding must follow setContentView, because the bound ids only exist once the layout is
        // set.
        ButterKnife.bind(this);
        // The wallpaper request starts before the UI is wired; its result lands in
        // WallpaperFragment.wallpaperItem, which the task row checks when clicked.
        getWallpaperData(DataAPI.API_WALLPAPER);

        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because setSupportActionBar ran on the line before;
        // clearing the title leaves the toolbar without text.
        getSupportActionBar().setTitle(null);

        // Inflated with no parent, then added as the last child of root, so the FrameLayout draws
        // it over the earlier content.
        guillotineMenu = LayoutInflater.from(this).inflate(R.layout.guillotine, null);
        root.addView(guillotineMenu);

        // The builder links the menu, its own hamburger and contentHamburger, also animates the
        // toolbar, starts after RIPPLE_DURATION, and is told to begin closed.
        new GuillotineAnimation.GuillotineBuilder(guillotineMenu,guillotineMenu.findViewById(R.id.guillotine_hamburger), contentHamburger)
                .setStartDelay(RIPPLE_DURATION)
                .setActionBarViewForAnimation(toolbar)
                .setClosedOnStart(true)
                .build();
        // initView finds views through the activity, so ids inside guillotineMenu are reachable
        // only because the menu was added to root above.
        initView();
        initAds();
    }
    private void initAds() {

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // The image is hidden when Constant.isAdsClickable is true and shown when it is false.
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A banner is added only when Constant.bannerIds is set, using its first id; any exception
        // in this block is printed and skips the steps after it.
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(Constant.bannerIds.getString(0));
                if (adView.getAdSize() != null || adView.getAdUnitId() != null)
                    adView.loadAd(adRequest);
                LinearLayout wrapper = (LinearLayout) findViewById(R.id.adView);
                wrapper.addView(adView);
                // Keeps the shared flag Constant.isClickedOnFullScreen true while the ad is open
                // and false once it closes.
                adView.setAdListener(new AdListener() {
                    @Override public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

                    @Override public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void initView() {

        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.BOLD);

        txtTask = (TextView) findViewById(R.id.txtTask);
        txtTask.setTypeface(Constant.font, Typeface.BOLD);

        ivTask = (ImageView) findViewById(R.id.ivTask);
        // Icon sizes follow Constant.screenWidth with integer division: for a width of 1080 the
        // task icon is 270 square, the four row icons 216, and the small bottom icons 154, since
        // 1080/7 is 154.28 rounded down.
        ivTask.getLayoutParams().width  = (Constant.screenWidth/4);
        ivTask.getLayoutParams().height = (Constant.screenWidth/4);

        LinearLayout llTask = (LinearLayout) findViewById(R.id.llTask);
        llTask.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, Task.class);

                // The next screen is started before the refetch test, so a refetch runs while that
                // screen is already opening.
                startActivity(intent);
                // Wallpapers are fetched again if the first load gave nothing or an empty list.
                // The null tests come first so size() is never called on a null item or list.
                if (WallpaperFragment.wallpaperItem == null || WallpaperFragment.wallpaperItem.content == null || WallpaperFragment.wallpaperItem.content.size() == 0) {
                    getWallpaperData(DataAPI.API_WALLPAPER);
                }
            }
        });

        txtWallet = (TextView) findViewById(R.id.txtWallet);
        txtWallet.setTypeface(Constant.font, Typeface.BOLD);

        ivWallet = (ImageView) findViewById(R.id.ivWallet);
        ivWallet.getLayoutParams().width  = (Constant.screenWidth/5);
        ivWallet.getLayoutParams().height = (Constant.screenWidth/5);

        LinearLayout llWallet = (LinearLayout) findViewById(R.id.llWallet);
        llWallet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });

        txtRequest = (TextView) findViewById(R.id.txtRequest);
        txtRequest.setTypeface(Constant.font, Typeface.BOLD);

        ivRequest = (ImageView) findViewById(R.id.ivRequest);
        ivRequest.getLayoutParams().width  = (Constant.screenWidth/5);
        ivRequest.getLayoutParams().height = (Constant.screenWidth/5);

        LinearLayout llRequest = (LinearLayout) findViewById(R.id.llRequest);
        llRequest.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, RedeemDetailActivity.class);
                startActivity(intent);
            }
        });

        txtHistory = (TextView) findViewById(R.id.txtHistory);
        txtHistory.setTypeface(Constant.font, Typeface.BOLD);

        ivHistory = (ImageView) findViewById(R.id.ivHistory);
        ivHistory.getLayoutParams().width  = (Constant.screenWidth/5);
        ivHistory.getLayoutParams().height = (Constant.screenWidth/5);

        LinearLayout llHistory = (LinearLayout) findViewById(R.id.llHistory);
        llHistory.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, SupportActivity.class);
                startActivity(intent);
            }
        });

        txtGroup = (TextView) findViewById(R.id.txtGroup);
        txtGroup.setTypeface(Constant.font, Typeface.BOLD);

        ivGroup = (ImageView) findViewById(R.id.ivGroup);
        ivGroup.getLayoutParams().width  = (Constant.screenWidth/5);
        ivGroup.getLayoutParams().height = (Constant.screenWidth/5);

        LinearLayout llGroup = (LinearLayout) findViewById(R.id.llGroup);
        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, NetworkActivity.class);
                // NetworkActivity receives the current Constant.userId under the extra key
                // user_id.
                intent.putExtra("user_id", Constant.userId);
                startActivity(intent);
            }
        });

        ivNotification = (ImageView) findViewById(R.id.ivNotification);
        ivNotification.getLayoutParams().width  = (Constant.screenWidth/7);
        ivNotification.getLayoutParams().height = (Constant.screenWidth/7);
        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivShare.getLayoutParams().width  = (Constant.screenWidth/7);
        ivShare.getLayoutParams().height = (Constant.screenWidth/7);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                guillotineMenu.setVisibility(View.GONE);
                // Sharing waits for the server's message; getShareMessage shows a wait dialog and
                // opens the chooser only when the reply carries a message.
                getShareMessage(DataAPI.API_SHARE_MESSAGE);
            }
        });

        ivRate = (ImageView) findViewById(R.id.ivRate);
        ivRate.getLayoutParams().width  = (Constant.screenWidth/7);
        ivRate.getLayoutParams().height = (Constant.screenWidth/7);
        ivRate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                try {
                    // Opens the store page for this app's package name; the catch keeps the
                    // activity running if no installed app can handle the link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivLogout = (ImageView) findViewById(R.id.ivLogout);
        ivLogout.getLayoutParams().width  = (Constant.screenWidth/7);
        ivLogout.getLayoutParams().height = (Constant.screenWidth/7);
        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                guillotineMenu.setVisibility(View.GONE);
                // Clears the stored user details, opens login, and finishes this activity so the
                // back button does not return to the menu.
                Constant.removeUserDetail(MainActivity.this);
                Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intentLogin);
                finish();
            }
        });


    }


    // SHARING MESSAGES
    private void getShareMessage(String apiPath) {

        // Full-screen translucent dialog with no title, used as a wait indicator while the request
        // runs; whether back can cancel it comes from Constant.isDialogCancelable.
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);

        // The transparent background is set only when the dialog has a window, which avoids
        // calling setBackgroundDrawable on null.
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

        // custom_progress_dialog must contain txtPleaseWait, or setTypeface is called on null.
        final TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest strReq = new StringRequest(Request.Method.POST, apiPath,

                new Response.Listener<String>() {
                    @Override public void onResponse(String response) {
                        // Both the success and the error listener dismiss the dialog first, so it
                        // closes however the request ends.
                        progressDialog.dismiss();
                        parseJSONResponse(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        Constant.showAlertDialog(MainActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                    }
                }) {

            // Volley sends these params form-encoded as the POST body, matching the content type
            // returned by getBodyContentType.
            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                return params;
            }

            @Override public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Allows one retry with Volley's default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constant.getRequestQueue(this);
        queue.add(strReq);
    }

    private void parseJSONResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            // Only a status of exactly success with a message key opens the chooser, for example
            // {"status":"success","message":"Hi"} shares Hi. Other statuses or a missing message
            // do nothing. Malformed JSON or a missing status throws into the catch, which shows
            // the error dialog.
            if (responseObj.getString("status").equals("success")) {
                if (responseObj.has("message")) {
                    String shareMessage = responseObj.getString("message");
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Via");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                    // createChooser makes the system show its app picker titled Share via every
                    // time, instead of going straight to a default app.
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constant.showAlertDialog(MainActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }


    // LOAD WALLPAPER DATA
    private void getWallpaperData(String apiPath) {
        StringRequest strReq = new StringRequest(Request.Method.POST, apiPath,
                new Response.Listener<String>() {
                    @Override public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            // The parsed result overwrites the static field even when it is null
                            // or has no content, which is exactly what the task row's refetch test
                            // looks for.
                            WallpaperFragment.wallpaperItem = gson.fromJson(response,WallpaperItem.class);

                            if (WallpaperFragment.wallpaperItem != null && WallpaperFragment.wallpaperItem.content != null) {
                                boolean status = WallpaperFragment.wallpaperItem.status.equals("success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("menu_id", "2");
                return params;
            }

            @Override public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Uses the same retry setup as the share request: one retry with the default backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constant.getRequestQueue(this);
        queue.add(strReq);
    }
}
