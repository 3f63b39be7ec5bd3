/*
 * Fills a scrolling list with apps from three parallel lists of store links, icon addresses and
 * names, one row per link. RecyclerView asks getItemCount for the row count, builds each row view
 * through onCreateViewHolder, and fills it by position in onBindViewHolder, which shows the name
 * and icon and opens the row's link when tapped.
 */
package com.jallator.livetrainrunningstatus.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallator.livetrainrunningstatus.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {
    private static LayoutInflater inflater = null;
    int width;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();
    private Context context;
    SparseBooleanArray mSparseBooleanArray;

    /**
     * The parameter order is links, icons, names, which differs from the field order; the lists
     * are kept by reference, not copied.
     */
    public AppList_Adapter_splash1(Context dCon, ArrayList<String> dLinkUrl, ArrayList<String> dIcon, ArrayList<String> dName) {
        this.context = dCon;
        this.dLink = dLinkUrl;
        this.dName = dName;
        this.dIcon = dIcon;
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());

    }

    @Override
    public AppList_Adapter_splash1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appstore_splash, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtname.setText(dName.get(position));
        holder.txtname.setSelected(true);
        // Glide loads the icon from its address without blocking, shows the launcher icon until it
        // arrives, then cross-fades it in.
        Glide.with(context).load(dIcon.get(position)).placeholder(R.mipmap.ic_launcher).crossFade().into(holder.imgIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position captured at bind time selects the link, so a tap on row 2 opens the
                // third link.
                Uri uri = Uri.parse(dLink.get(position));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // With no app able to view the link, startActivity throws, and a toast is shown
                // instead.
                try {
                    context.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }


    @Override
    public int getItemCount() {
        // The link list alone sets the row count; the name and icon lists must be at least as
        // long, or binding a row fails.
        return dLink.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public int position = getAdapterPosition();
        public ImageView imgIcon;
        public TextView txtname;

        /**
         * Looks up the icon and name views once per row view so rebinding reuses them.
         */
        public MyViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.imglogo);
            txtname = (TextView) view.findViewById(R.id.txtname);
        }
    }
}
