/*
 * Renders each member of a NetworkItem as a row with a round count badge, name, coloured status
 * and mobile number, and lets a row open that member's own team. A row tap goes through
 * RecyclerViewHolder.onClick to sendNetworkRequest, which posts the member's id to the API the
 * activity uses. On a "success" reply it starts a new NetworkActivity with that id, and that
 * activity then requests the list again itself. The item field is shared by binding and clicks,
 * and it holds whichever row was bound or tapped last.
 */
package com.selrero.network;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.RecyclerViewHolder> {

    private Context mContext;
    private NetworkItem networkList;
    /**
     * Current-row slot, overwritten by every bind and every row tap. The share action reads it as
     * it stands.
     */
    private NetworkItem.Content item;
    /**
     * When true, rows hide the mobile number. Only the three-argument constructor sets it.
     */
    private boolean isAdvanceNetwork = false;

    NetworkListAdapter(Context mContext, NetworkItem networkList) {
        this.mContext = mContext;
        this.networkList = networkList;
    }

    NetworkListAdapter(Context mContext, NetworkItem networkList, boolean isAdvanceNetwork) {
        this.mContext = mContext;
        this.networkList = networkList;
        this.isAdvanceNetwork = isAdvanceNetwork;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.

                from(viewGroup.getContext()).

                inflate(R.layout.list_row_network, viewGroup, false);

        return new RecyclerViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        // NetworkActivity builds this adapter only after checking that content is non-null and
        // non-empty.
        return networkList.content.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {

        item = networkList.content.get(position);

        // The badge is a square one sixth of Constant.screenWidth per side, so a value of 1080
        // gives 180 by 180.
        holder.imgTotal.getLayoutParams().height = Constant.screenWidth/6;
        holder.imgTotal.getLayoutParams().width = Constant.screenWidth/6;

        if (item != null) {

            TextDrawable drawable;

            // The badge colour follows the parsed count. "0" gives the faded colorPrimary66, and
            // any other integer, such as "12", gives colorPrimary. Text that isn't an integer,
            // such as "" or "12a", throws NumberFormatException and falls to the faded badge in
            // the catch. The badge always shows the raw string, and shareLayout ends up hidden on
            // every path.
            try {
                final int count = Integer.valueOf(item.total_user_count);
                if (count == 0) {
                    drawable = TextDrawable.builder()
                            .buildRound(item.total_user_count, ContextCompat.getColor(mContext, R.color.colorPrimary66));
                    holder.shareLayout.setVisibility(View.GONE);
                } else {
                    drawable = TextDrawable.builder()
                            .buildRound(item.total_user_count, ContextCompat.getColor(mContext, R.color.colorPrimary));
                    holder.shareLayout.setVisibility(View.GONE);
                }

                holder.imgTotal.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();

                drawable = TextDrawable.builder()
                        .buildRound(item.total_user_count, ContextCompat.getColor(mContext, R.color.colorPrimary66));

                holder.imgTotal.setImageDrawable(drawable);
                holder.shareLayout.setVisibility(View.GONE);
            }

            String status = item.block_status;

            // The checks run in the order active, block, pending on the lowercased value, so the
            // first word found wins; for example, "unblocked" contains "block" and shows Block in
            // red. Any other value goes to Constant.fromHtml unchanged.
            if (status.toLowerCase().contains("active")) {
                status = "This User is <font color='"+ContextCompat.getColor(mContext, R.color.colorGreen)+"'> Active</font>";
            } else if (status.toLowerCase().contains("block")) {
                status = "This User is <font color='"+ContextCompat.getColor(mContext, R.color.colorRed)+"'> Block</font>";
            } else if (status.toLowerCase().contains("pending")) {
                status = "This User is <font color='"+ContextCompat.getColor(mContext, R.color.colorYellow)+"'> Pending</font>";
            }

            // Both branches set the same texts and badge and differ only in whether txtMobile is
            // shown. On an exception the texts are cleared, so a recycled row doesn't keep another
            // member's values.
            if (isAdvanceNetwork) {
                try {
                    holder.txtName.setText(item.username);
                    holder.txtStatus.setText(Constant.fromHtml(status));
                    holder.txtMobile.setText(item.mobile_no);
                    holder.imgTotal.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();

                    holder.txtName.setText("");
                    holder.txtStatus.setText("");
                    holder.txtMobile.setText("");
                    holder.imgTotal.setImageDrawable(drawable);
                }

                holder.txtMobile.setVisibility(View.GONE);
            } else {

                try {
                    holder.txtName.setText(item.username);
                    holder.txtStatus.setText(Constant.fromHtml(status));
                    holder.txtMobile.setText(item.mobile_no);
                    holder.imgTotal.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();

                    holder.txtName.setText("");
                    holder.txtStatus.setText("");
                    holder.txtMobile.setText("");
                    holder.imgTotal.setImageDrawable(drawable);
                }

                holder.txtMobile.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Holds one row's views, which are looked up and given fonts once per inflated row. The row
     * and its share area both send clicks to onClick, which tells them apart by view id.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout rowNetworkList, shareLayout;
        private TextView txtStatus, txtName;
        private TextView txtMobile;
        private ImageView imgTotal;


        RecyclerViewHolder(View v) {
            super(v);

            rowNetworkList = (LinearLayout) v.findViewById(R.id.rowNetworkList);
            shareLayout = (LinearLayout) v.findViewById(R.id.shareLayout);
            txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            txtStatus.setTypeface(Constant.font, Typeface.BOLD);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtName.setTypeface(Constant.font, Typeface.BOLD);
            imgTotal = (ImageView) v.findViewById(R.id.imgTotal);
            txtMobile = (TextView) v.findViewById(R.id.txtMobile);
            txtMobile.setTypeface(Constant.font, Typeface.NORMAL);

            rowNetworkList.setOnClickListener(this);
            shareLayout.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.rowNetworkList) {

                // getLayoutPosition indexes the same content list that onBindViewHolder reads, and
                // the result also replaces the shared item field.
                item = networkList.content.get(getLayoutPosition());

                if (item != null) {

                    try {

                        // A row opens a sub-team unless its count is exactly the string "0".
                        // Unlike the badge's numeric parse, this is a string comparison, so "" or
                        // "00" still send a request.
                        if (!item.total_user_count.equals("0")) {
                            if (Constant.isNetworkAvailable(mContext)) {
                                sendNetworkRequest(DataAPI.API_NETWORK, item.id);
                            } else {
                                Constant.showAlertDialog(mContext, Constant.internetErrorTitle, Constant.internetErrorMessage);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (view.getId() == R.id.shareLayout) {
                // The referral code is the mobile number from the shared item field, which holds
                // the row most recently bound or tapped.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Share more and more to Earn mote " + Constant.incomeType + " with the Referral code: " + item.mobile_no);
                mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }

        }
    }

    /**
     * Uses the same dialog and form-encoded POST as NetworkActivity.sendNetworkRequest, but with a
     * member's id. The reply only decides whether to open the next screen, and that screen then
     * fetches the list on its own.
     */
    private void sendNetworkRequest(String apiPath, final String user_id) {
        final Dialog progressDialog = new Dialog(mContext, android.R.style.Theme_Translucent);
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

                try {
                    Gson gson = new Gson();

                    // Parsed into a local so the list shown by this adapter stays intact
                    NetworkItem result = gson.fromJson(response, NetworkItem.class);

                    // On success, the member's id travels as the "user_id" extra, which
                    // NetworkActivity.onCreate reads in place of Constant.userId.
                    if (result != null && result.content != null && result.status.equals("success")) {
                        Intent intent = new Intent(mContext, NetworkActivity.class);
                        intent.putExtra("user_id", user_id);
                        mContext.startActivity(intent);

                        Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
                    } else {
                        assert result != null;
                        // For a non-success status, no screen opens, and the server's message
                        // appears under "Error in Request".
                        Constant.showAlertDialog(mContext, "Error in Request", result.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.showAlertDialog(mContext, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constant.showAlertDialog(mContext, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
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

        // Same retry settings as the activity: a 0 ms initial timeout and one retry, sent through
        // the shared queue from Constant.getRequestQueue.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Constant.getRequestQueue(mContext);
        queue.add(strReq);
    }

}
