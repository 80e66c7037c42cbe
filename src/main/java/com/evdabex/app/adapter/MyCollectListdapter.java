/*
 * Binds a list of collected EvdaBex entries into RecyclerView rows and decides where a tap on a
 * row leads. Each row shows name, rating and icon, plus either mod info or the developer line. An
 * updatetime of "1" swaps the update label for a card view. On tap, the item is parcelled into a
 * Bundle and sent to one of two detail activities. The host Context is held weakly and is read
 * again at bind time and at click time. The shared FontUtil typeface is fetched once and applied
 * by every view holder.
 */
package com.evdabex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;

import java.lang.ref.WeakReference;

import util.ImageLoader;
import app.util.FontUtil;

public class MyCollectListdapter extends HappyBaseRecyleAdapter<EvdaBex> {

    /**
     * Weak so the adapter does not keep the context alive; get() can return null once it is
     * collected, which is why the click handler checks it.
     */
    private WeakReference<Context> mContext;
    /**
     * Fetched once here and read by each MyCollectViewHolder as it is created, so all rows share
     * one Typeface instance.
     */
    private final Typeface typeface;
    public MyCollectListdapter(Context mContext) {
        super(mContext);
        typeface = FontUtil.getTypeface();
        this.mContext = new WeakReference<>(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on onCreateViewHolder producing only MyCollectViewHolder; the null check
        // guards only a null holder, not a wrong type.
        MyCollectViewHolder myCollectViewHolder = (MyCollectViewHolder) viewHolder;
        if (myCollectViewHolder != null) {
            final EvdaBex evdaBex = list.get(position);
            myCollectViewHolder.nameView.setText(evdaBex.getAppname());
            myCollectViewHolder.ratingView.setText(evdaBex.getRating());
            // An exact string compare, so a null or any other updatetime falls to the else branch,
            // showing the update label and hiding the card.
            if ("1".equals(evdaBex.getUpdatetime())) {
                myCollectViewHolder.updateView.setVisibility(View.GONE);
                myCollectViewHolder.cardView.setVisibility(View.VISIBLE);
            } else {
                myCollectViewHolder.updateView.setVisibility(View.VISIBLE);
                myCollectViewHolder.cardView.setVisibility(View.GONE);
            }
            // Mod info wins over developer. If both are missing, both are hidden.
            if (evdaBex.getMod_info() != null & !"".equals(evdaBex.getMod_info())) {
                myCollectViewHolder.modInfoView.setText(evdaBex.getMod_info());
                myCollectViewHolder.modInfoView.setVisibility(View.VISIBLE);
                myCollectViewHolder.developerView.setVisibility(View.GONE);
            } else {
                // Only null is tested here, so an empty developer string still makes developerView
                // visible with empty text.
                if (evdaBex.getDevelper() != null) {
                    myCollectViewHolder.developerView.setText(evdaBex.getDevelper());
                    myCollectViewHolder.developerView.setVisibility(View.VISIBLE);
                    myCollectViewHolder.modInfoView.setVisibility(View.GONE);
                } else {
                    myCollectViewHolder.developerView.setVisibility(View.GONE);
                    myCollectViewHolder.modInfoView.setVisibility(View.GONE);
                }
            }

            // The context comes from the weak reference at bind time and may already be null.
            ImageLoader.loadImage(mContext.get(), evdaBex.getIcon(), myCollectViewHolder.iconView);
            // A new listener is set on every bind and captures the final evdaBex, so a recycled
            // row opens the item it was last bound to.
            myCollectViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = mContext.get();
                    if (context != null) {

                        // Direct-placement entries and entries without a mod list open the original detail page
                        Intent intent;
                        if (evdaBex.isIamZhiTou() || -1 == evdaBex.getHasModList()) {
                            intent = new Intent(context, OriginalActivity.class);
                            if (evdaBex.isIamZhiTou()) {
                                intent.putExtra("iamzt", true);//如果是知投就从列表传入一个值让正文页作出反应
                            }
                        } else {
                            // Any entry that is not direct-placement and whose getHasModList() is
                            // not -1, for example 0 or 1, opens the main app page instead.
                            intent = new Intent(context, APPMainActivity.class);
                        }
                        // The item travels under "hotapp" inside a Bundle stored under "bundle",
                        // so the target activity must unpack both keys.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotapp", evdaBex);
                        intent.putExtra("bundle", bundle);
                        // For an updatetime of "1", the current activity is finished after the
                        // start, so Back does not return to this list. Both branches cast the
                        // context to Activity, so it must be one.
                        if ("1".equals(evdaBex.getUpdatetime())) {
                            intent.putExtra("update_mucollect", true);
                            context.startActivity(intent);
                            ((Activity) (context)).overridePendingTransition(R.anim.right_in_activity, R.anim.out_seft_activity);
                            ((Activity) (context)).finish();
                        } else {
                            intent.putExtra("update_mucollect", false);
                            context.startActivity(intent);
                            ((Activity) (context)).overridePendingTransition(R.anim.right_in_activity, R.anim.out_seft_activity);
                        }
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // One layout serves every position; the type argument is ignored.
        return new MyCollectViewHolder(inflater.inflate(R.layout.mycollect_item, viewGroup, false));
    }

    /**
     * Looks up the row's views once per holder and sets the shared typeface on each text view and
     * the button.
     */
    private class MyCollectViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView iconView;
        private TextView nameView;
        private TextView modInfoView;
        private TextView developerView;
        private TextView ratingView;
        private TextView updateView;
        private Button downloadButton;
        private CardView cardView;


        public MyCollectViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.app_family);
            iconView = itemView.findViewById(R.id.app_img);
            nameView = itemView.findViewById(R.id.app_name);
            modInfoView = itemView.findViewById(R.id.app_modinfo);
            developerView = itemView.findViewById(R.id.app_diaper);
            ratingView = itemView.findViewById(R.id.app_score);
            updateView = itemView.findViewById(R.id.app_update);
            downloadButton = itemView.findViewById(R.id.down_btn);
            // Shown only for entries whose updatetime is "1"; hidden otherwise in
            // onBindViewHolder.
            cardView = itemView.findViewById(R.id.echat_nodisplay);
            nameView.setTypeface(typeface);
            modInfoView.setTypeface(typeface);
            developerView.setTypeface(typeface);
            ratingView.setTypeface(typeface);
            updateView.setTypeface(typeface);
            downloadButton.setTypeface(typeface);

        }
    }
}
