/*
 * Reuses FragmentMainWorking's layout and list but replaces its request. load posts to path() with
 * the package stored by withPackage and fills the adapter from the reply's "list". When the reply
 * has a "top" object and the host activity implements APPMainView, load passes its img, video and
 * ad_type up to the host. The adapter override opens ModPdtActivity for a tapped mod, and
 * subclasses change only path().
 */
package com.evdabex.app.hmmvp.pdt.appmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evdabex.app.R;
import com.evdabex.app.adapter.list.SingleListAdapter;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.fragment.FragmentMainWorking;
import com.evdabex.app.hmmvp.pdt.ModPdtActivity;

import org.json.JSONObject;

import http.HttpClient;

/**
 * The app page's first tab: the app's latest mods ("/api/app/mods"); a tap opens the mod's page.
 * Its reply's "top" fills the page's top picture or video.
 */
public class FragmentModList extends FragmentMainWorking {
    public static FragmentModList newInstance(EvdaBex app) {
        return withPackage(new FragmentModList(), app.getPackagename());
    }

    /**
     * Shared factory helper. It stores the package under "package", which load and the reviews tab
     * read back with requireArguments().
     */
    static <T extends Fragment> T withPackage(T fragment, String packageName) {
        Bundle args = new Bundle();
        args.putString("package", packageName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The endpoint that load posts to; the versions tab overrides it.
     */
    protected String path() {
        return "/api/app/mods";
    }

    @Override
    protected SingleListAdapter newAdapter() {
        return new SingleListAdapter(requireActivity(), false) {
            @Override
            protected void onItemClick(EvdaBex mod) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("modpdt", mod);
                // The mod travels as the parcel "modpdt" inside a "bundle" extra, with frommodlist
                // set to true.
                startActivity(new Intent(requireContext(), ModPdtActivity.class).putExtra("bundle", bundle).putExtra("frommodlist", true));
            }
        };
    }

    @Override
    protected void load(final View view, final SingleListAdapter adapter) {
        HttpClient.api(path(), new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Drops replies that arrive after the fragment has left its activity, before any
                // view or host is touched.
                if (!isAdded()) {
                    return;
                }
                view.findViewById(R.id.tab_progress).setVisibility(View.GONE);
                // A null reply only hides the spinner and leaves the list as it was.
                if (reply == null) {
                    return;
                }
                // Passes true, so the list is set from this reply; a missing "list" array is
                // handed to EvdaBex.list as null.
                adapter.addDataList(EvdaBex.list(reply.optJSONArray("list")), true);
                JSONObject top = reply.optJSONObject("top");
                // The null defaults keep a missing img or video as null, while ad_type falls back
                // to optString's empty string.
                if (top != null && getActivity() instanceof APPMainView) {
                    ((APPMainView) getActivity()).loadTopdata(top.optString("img", null), top.optString("video", null), top.optString("ad_type"));
                }
            }
        }, "package", requireArguments().getString("package"));
    }
}
