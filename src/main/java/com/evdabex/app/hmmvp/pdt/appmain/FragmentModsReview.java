/*
 * Reviews tab of the app page. It inflates a layout that holds the review list and spinner and
 * gives it to ReviewListController, together with a minimal EvdaBex built from the stored package.
 */
package com.evdabex.app.hmmvp.pdt.appmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.pdt.ReviewListController;

/** The app page's reviews tab. */
public class FragmentModsReview extends Fragment {
    public static FragmentModsReview newInstance(String packageName) {
        // Reuses the mod list's helper, so the package is stored under "package" just as it is for
        // the list tabs.
        return FragmentModList.withPackage(new FragmentModsReview(), packageName);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reviews, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only the package and type are set, which is all the controller's load reads; type 0 asks
        // for app reviews.
        EvdaBex app = new EvdaBex();
        app.setPackagename(requireArguments().getString("package"));
        app.setType(0);
        new ReviewListController(requireActivity(), view, app);
    }
}
