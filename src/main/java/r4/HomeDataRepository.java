/*
 * Loads each featured-tab section as one request for page 1, either straight through HttpClient or
 * by handing off to the feature-list, category and tag repositories, and passes the result to the
 * caller's callback. The popular section also refreshes the app-wide ad card held on HMApplication
 * before its list is delivered, so code reacting to onSuccess already sees the new card.
 */
package r4;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.AdInfo;
import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;

import org.json.JSONObject;

import app.util.AppUtils;
import data.FeatureListRepository;
import data.ListCallback;
import db.DownloadDao;
import http.HttpClient;
import listdata.CategoryDataCallback;
import listdata.CategoryRepository;
import s4.SectionCallback;
import t4.PopularCallback;
import tags.TagRepository;

/** The featured tab's sections, each the first page of its full list. */
public final class HomeDataRepository {
    private HomeDataRepository() {
    }

    /** Also keeps the reply's promoted app, if any, as the app's ad-centre card. */
    public static void loadPopularIn24List(final PopularCallback callback) {
        // The request asks for the which list 10045, page 1, with the home flag set; the reply
        // carries the list, an optional ad object and optional bookmark fields.
        HttpClient.api("/api/list/feature", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A null reply means the request failed, so the error is reported and the stored
                // ad card is left as it was.
                if (reply == null) {
                    callback.onError("network");
                    return;
                }
                JSONObject ad = reply.optJSONObject("ad");
                if (ad != null) {
                    AdInfo info = new AdInfo();
                    info.setAdType(ad.optString("adType"));
                    info.setHeadline(ad.optString("headline"));
                    info.setDescription(ad.optString("description"));
                    info.setUrlScheme(ad.optString("packageName"));
                    info.setThumbUrl(ad.optString("thumbUrl"));
                    info.setImgUrl(ad.optString("imgUrl"));
                    // the card opens an installed app, installs a downloaded one, else shows its page
                    info.setInstall(AppUtils.isPackageInstalled(HMApplication.getContext(), info.getUrlScheme()));
                    // Looks for a finished download of the same package; the first match marks the
                    // card as downloaded and keeps its file path for installing.
                    for (DownloadInfo record : DownloadDao.getInstance().findAll()) {
                        if (info.getUrlScheme().equals(record.getPackage_name()) && record.getStatus() == DownloadInfo.STATUS_DONE) {
                            info.setDwonloaded(true);
                            info.setFile_path(record.getFile_path());
                            break; // findAll lists the newest first
                        }
                    }
                    // Replaces any earlier card; a reply without an ad leaves the previous card in
                    // place.
                    HMApplication.getInstance().zhiTouAd = info;
                }
                // Absent bookmark fields arrive as null rather than as empty strings, so callers
                // can test for a banner with a null check.
                callback.onSuccess(EvdaBex.list(reply.optJSONArray("list")), reply.optString("bookmarkTitle", null),
                        reply.optString("bookmarkUrl", null));
            }
        }, "which", "10045", "page", "1", "home", "1");
    }

    public static void loadLastedUpdateList(ListCallback callback) {
        FeatureListRepository.loadMore(10046, 1, callback);
    }

    public static void loadHotRecommendList(ListCallback callback) {
        FeatureListRepository.loadMore(10044, 1, callback);
    }

    public static void loadFreeList(ListCallback callback) {
        loadCategory("paid", callback);
    }

    public static void loadDelGoogleList(ListCallback callback) {
        loadCategory("is_off_shelf", callback);
    }

    public static void loadTagList(int page, ListCallback callback) {
        TagRepository.loadTags(page, callback);
    }

    /** Section "1", "2" or "3": the lists "autoone", "autotwo" and "autothree". */
    public static void loadRandomSection(String which, final SectionCallback callback) {
        // Any which other than "1" or "2", null included, asks for "autothree"; a reply with no
        // title reaches the callback as an empty string.
        HttpClient.api("/api/list/category", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (reply == null) {
                    callback.onError("network");
                } else {
                    callback.onSuccess(EvdaBex.list(reply.optJSONArray("list")), reply.optString("title"));
                }
            }
        }, "url_id", "auto" + ("1".equals(which) ? "one" : "2".equals(which) ? "two" : "three"), "order", "popular", "page", "1");
    }

    public static void loadCategories(CategoryDataCallback callback) {
        CategoryRepository.loadCategories(true, callback);
    }

    /**
     * Builds a Category that carries only the url id, then asks for its first page in popular
     * order.
     */
    private static void loadCategory(String urlId, ListCallback callback) {
        Category category = new Category();
        category.setUrl_id(urlId);
        CategoryRepository.load("popular", category, callback, 1);
    }
}
