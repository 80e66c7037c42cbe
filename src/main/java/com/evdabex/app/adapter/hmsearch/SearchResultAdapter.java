/*
 * Shows search results in two row kinds, picked by the item's type. Items of type 10033 get an ad
 * layout, and all others get an app row. An app row shows the name, rating, optional mod info,
 * icon and an optional overlay image. Tapping an app row opens one of two activities, chosen from
 * the item's flags. The item travels as a Parcelable under "hotapp", inside a Bundle stored as the
 * extra "bundle". A receiver must read "bundle" first, then "hotapp". When an Activity is
 * supplied, it also gets a custom transition.
 */
package com.evdabex.app.adapter.hmsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.adapter.HappyBaseRecyleAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;

import app.util.FontUtil;
import util.ImageLoader;

/**
 * 搜索结果
 */
public class SearchResultAdapter extends HappyBaseRecyleAdapter<EvdaBex> {

    private final Context mContext;
    /**
     * Loaded once in the constructor and shared by every app-row holder.
     */
    private final Typeface typeRegular;
    /**
     * May be null; it is used only to apply the transition animation.
     */
    private final Activity activity;

    public SearchResultAdapter(Context context,Activity activity) {
        super(context);
        mContext = context;
        this.activity = activity;
        typeRegular = FontUtil.getRegularTypeface();
    }

    @Override
    public int getItemViewType(int position) {
        final EvdaBex app = list.get(position);
        if(app.getType() == 10033){
            return 10033;
        }else{
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Deriving the type the same way as getItemViewType keeps the cast below matching the
        // holder that onCreateViewHolder built for this position.
        if(getItemViewType(position) == 10033){
            AdViewHolder mAdHolder = (AdViewHolder) holder;
            if (mAdHolder == null) return;
            final EvdaBex evdaBex = list.get(position);
        }else{
            AppViewHolder mHolder = (AppViewHolder) holder;
            if (mHolder == null) return;
            final EvdaBex evdaBex = list.get(position);
            mHolder.nameText.setText(evdaBex.getAppname());
            mHolder.ratingText.setText(evdaBex.getRating());
            // Mod info is set and made visible only when it is non-null; else it is hidden.
            if(evdaBex.getMod_info() != null){
                mHolder.modInfoText.setText(evdaBex.getMod_info());
                mHolder.modInfoText.setVisibility(View.VISIBLE);
            }else{
                mHolder.modInfoText.setVisibility(View.GONE);
            }
            String iconUrl = evdaBex.getIcon();
            ImageLoader.loadImage(mContext, iconUrl, mHolder.iconView);
            String overwriteIconUrl = evdaBex.getOverwriteDes();
            // A null or empty value skips the second image load and clears the badge.
            if(overwriteIconUrl != null && !"".equals(overwriteIconUrl)){
                ImageLoader.loadImage(mContext,overwriteIconUrl,mHolder.overwriteIcon);
            }else{
                // Clears both the tag stored under image_source and the drawable, so a recycled
                // row keeps neither the previous item's overlay nor its tag.
                mHolder.overwriteIcon.setTag(R.id.image_source, null);
                mHolder.overwriteIcon.setImageDrawable(null);
            }
            mHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent ;
                    // Routing: if isIamZhiTou is true, or getHasModList is -1, OriginalActivity
                    // opens; otherwise APPMainActivity does. For example, hasModList -1 with the
                    // flag false opens OriginalActivity without "iamzt". The flag true adds
                    // "iamzt" = true.
                    if(evdaBex.isIamZhiTou() || -1 == evdaBex.getHasModList()){
                        intent = new Intent(mContext, OriginalActivity.class);
                        if(evdaBex.isIamZhiTou()){
                            intent.putExtra("iamzt", true);
                        }
                    }else{
                        intent = new Intent(mContext, APPMainActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", evdaBex);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    // Skipped when no Activity was supplied, so the system default transition
                    // applies.
                    if (null!=activity) activity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);

                }
            });
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 10033 inflates the app-row layout, which matches the two values
        // getItemViewType returns.
        if(viewType != 10033){
            View view = inflater.inflate(R.layout.search_result_item, parent, false);
            return new AppViewHolder(view);
        }else{
            View view = inflater.inflate(R.layout.item_ad_search, parent, false);
            return new AdViewHolder(view);
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameText;
        private final TextView ratingText;
        private final TextView sizeText;
        private final ImageView overwriteIcon;
        private final LinearLayout itemLayout;
        private final TextView modInfoText;

        /**
         * Looks up each view once and applies the shared regular typeface to all four text views.
         */
        public AppViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            iconView = view.findViewById(R.id.search_result_item_icon);
            nameText = view.findViewById(R.id.search_result_item_name);
            modInfoText = view.findViewById(R.id.search_result_item_modinfo);
            ratingText = view.findViewById(R.id.search_result_item_rating);
            nameText.setTypeface(typeRegular);
            modInfoText.setTypeface(typeRegular);
            ratingText.setTypeface(typeRegular);
            sizeText = view.findViewById(R.id.search_result_item_size);
            sizeText.setTypeface(typeRegular);
            overwriteIcon = view.findViewById(R.id.search_result_item_over);
        }
    }

    /**
     * Only finds the container view in the ad layout.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;
        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }

}
