/*
 * Holds one entry's text, image and link URLs, download and install flags, tag fields and layout
 * numbers as a mutable bean that Android can pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor work as a pair: the constructor reads the fields in
 * exactly the order they are written, and CREATOR calls it when a parcel is unpacked. The two
 * nested lists live only in memory. They are filled through setters that copy their argument, and
 * they are never written to the parcel.
 */
package com.evdabex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdInfo implements Parcelable
{
    private String headline;
    private String description;
    private String imgUrl;
    private String url;
    private String urlScheme;
    private String ratingnums;

    private String thumbUrl;
    /**
     * Both flags travel through the parcel as one byte each, not as booleans.
     */
    private boolean isInstall;
    private boolean isDwonloaded;
    private String file_path;
    private long all_size;
    private boolean rmptyAd;
    private String linkUrl;
    private String linkUrlType;
    private String bundleId;
    private String adType;
    private String gameUrl;
    private String gameScreenType;

    private String rmdAdOrigin;
    private String rmdAdScreen;
    private String rmdAdVideo;
    private String nativeAd;
    private int adapterType;
    private int playedType;

    private String tagNmae;
    private String tagId;
    private String tagCount;
    private String weeklyHits;
    //list
    private ArrayList<AdInfo> adinfoList;
    /**
     * Neither this list nor adinfoList is written by writeToParcel. An instance rebuilt from a
     * parcel therefore has both lists null, whatever the sender held.
     */
    private ArrayList<EvdaBex> evdaBexList;
    private boolean titleClick;
    private boolean showBlock;
    private String playedTime;
    private String related_tags;
    private String whatTitle;
    private String bannerGgposition;
    private int corBgNum;
    private int childPosition;
    private String gameResourcesUrl;
    private String verticalBanner;


    /**
     * Leaves every String and list null, every boolean false and every int or long 0, so an
     * instance made here is filled only through the setters.
     */
    public AdInfo()
    {

    }
    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes here is the parcel layout, and it does not follow the field
        // declaration order. For example, thumbUrl is fourth, right after imgUrl and before url.
        // Any added field needs a write here and a read of the same type at the same position in
        // the Parcel constructor. A mismatch shifts every later read onto the wrong data.
        dest.writeString(this.headline);
        dest.writeString(this.description);
        dest.writeString(this.imgUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.url);
        dest.writeString(this.urlScheme);
        dest.writeString(this.ratingnums);
        // Booleans are written as 1 or 0 and read back with != 0, so true survives as 1 and false
        // as 0.
        dest.writeByte(this.isInstall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDwonloaded ? (byte) 1 : (byte) 0);
        dest.writeString(this.file_path);
        dest.writeLong(this.all_size);
        dest.writeByte(this.rmptyAd?(byte) 1 : (byte) 0);
        dest.writeString(this.linkUrl);
        dest.writeString(this.linkUrlType);
        dest.writeString(this.bundleId);
        dest.writeString(this.adType);
        dest.writeString(this.gameUrl);
        dest.writeString(this.gameScreenType);
        dest.writeString(this.rmdAdOrigin);
        dest.writeString(this.rmdAdScreen);
        dest.writeString(this.rmdAdVideo);
        dest.writeString(this.nativeAd);
        dest.writeInt(this.adapterType);
        dest.writeInt(this.playedType);
        dest.writeString(this.tagNmae);
        dest.writeString(this.tagId);
        dest.writeString(this.tagCount);
        dest.writeString(this.weeklyHits);
        dest.writeByte(this.titleClick ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBlock ? (byte) 1 : (byte) 0);
        dest.writeString(this.playedTime);
        dest.writeString(this.related_tags);
        dest.writeString(this.whatTitle);
        dest.writeString(this.bannerGgposition);
        dest.writeInt(this.corBgNum);
        dest.writeInt(this.childPosition);
        dest.writeString(this.gameResourcesUrl);
        dest.writeString(this.verticalBanner);
    }
    /**
     * Rebuilds an instance by reading the same types in the same order writeToParcel wrote them. A
     * parcel written with the list order 1, 2, 3 must be read as 1, 2, 3, or fields swap or shift.
     * It is protected, so outside code obtains unparcelled instances through CREATOR.
     */
    protected AdInfo(Parcel in) {
        this.headline = in.readString();
        this.description = in.readString();
        this.imgUrl = in.readString();
        this.thumbUrl = in.readString();
        this.url = in.readString();
        this.urlScheme = in.readString();
        this.ratingnums = in.readString();
        this.isInstall = in.readByte() != 0;
        this.isDwonloaded = in.readByte() != 0;
        this.file_path = in.readString();
        this.all_size = in.readLong();
        this.rmptyAd = in.readByte() != 0;
        this.linkUrl = in.readString();
        this.linkUrlType = in.readString();
        this.bundleId = in.readString();
        this.adType = in.readString();
        this.gameUrl = in.readString();
        this.gameScreenType = in.readString();
        this.rmdAdOrigin = in.readString();
        this.rmdAdScreen = in.readString();
        this.rmdAdVideo = in.readString();
        this.nativeAd = in.readString();
        this.adapterType = in.readInt();
        this.playedType = in.readInt();
        this.tagNmae = in.readString();
        this.tagId = in.readString();
        this.tagCount = in.readString();
        this.weeklyHits = in.readString();
        this.titleClick = in.readByte() != 0;
        this.showBlock = in.readByte() != 0;
        this.playedTime = in.readString();
        this.related_tags = in.readString();
        this.whatTitle = in.readString();
        this.bannerGgposition = in.readString();
        this.corBgNum = in.readInt();
        this.childPosition = in.readInt();
        this.gameResourcesUrl = in.readString();
        this.verticalBanner = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to turn a parcel back into an AdInfo.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel source) {
            return new AdInfo(source);
        }

        @Override
        public AdInfo[] newArray(int size) {
            // Gives a typed array of the requested length whose slots all start as null.
            return new AdInfo[size];
        }
    };

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Returns titleClick as stored, with no inversion. The setter likewise stores its argument
     * unchanged.
     */
    public boolean getTitleNoClick() {
        return titleClick;
    }

    public void setTitleNoClick(boolean titleClick) {
        this.titleClick = titleClick;
    }

    public boolean getIsShowBlock() {
        return showBlock;
    }

    public void setIsShowBlock(boolean showBlock) {
        this.showBlock = showBlock;
    }

    public String getGameScreenType() {
        return gameScreenType;
    }

    public void setGameScreenType(String gameScreenType) {
        this.gameScreenType = gameScreenType;
    }

    public String getTagCount() {
        return tagCount;
    }

    public void setTagCount(String tagCount) {
        this.tagCount = tagCount;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagNmae() {
        return tagNmae;
    }

    public void setTagNmae(String tagNmae) {
        this.tagNmae = tagNmae;
    }

    public String getWeeklyHits() {
        return weeklyHits;
    }

    public void setWeeklyHits(String weeklyHits) {
        this.weeklyHits = weeklyHits;
    }

    public String getlinkUrlType() {
        return linkUrlType;
    }

    public void setlinkUrlType(String linkUrlType) {
        this.linkUrlType = linkUrlType;
    }

    public String getlinkUrl() {
        return linkUrl;
    }

    public void setlinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isRmptyAd() {
        return rmptyAd;
    }

    public void setRmptyAd(boolean rmptyAd) {
        this.rmptyAd = rmptyAd;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this object. The
     * result is null until the setter has run or after unparcelling.
     */
    public ArrayList<EvdaBex> getEvdaBexList() {
        return evdaBexList;
    }

    public void setEvdaBexList(ArrayList<EvdaBex> evdaBexList) {
        // Builds a fresh ArrayList and copies the argument's elements into it, so later adds or
        // removes on the caller's list do not reach this object. The elements themselves are
        // shared, not cloned. With a null argument the field has already been replaced by the new
        // empty list when addAll throws NullPointerException, so the object is left holding an
        // empty list.
        this.evdaBexList = null;
        this.evdaBexList = new ArrayList<>();
        this.evdaBexList.addAll(evdaBexList);
    }

    /**
     * Like getEvdaBexList, this returns the held list directly, and it is null until setAdinfoList
     * runs.
     */
    public ArrayList<AdInfo> getAdinfoList() {
        return adinfoList;
    }

    /**
     * Same copy behaviour as setEvdaBexList: a new ArrayList holds the elements, and null input
     * throws.
     */
    public void setAdinfoList(ArrayList<AdInfo> adinfoList) {
        this.adinfoList = null;
        this.adinfoList = new ArrayList<>();
        this.adinfoList.addAll(adinfoList);
    }

    /**
     * all_size is a long and goes through writeLong and readLong, so values beyond the int range
     * survive parcelling.
     */
    public long getAll_size() {return all_size;}

    public void setAll_size(long all_size) {this.all_size = all_size;}

    public boolean isDwonloaded() {return isDwonloaded;}

    public void setDwonloaded(boolean dwonloaded) {isDwonloaded = dwonloaded;}

    public boolean isInstall() {return isInstall;}

    public void setInstall(boolean install) {isInstall = install;}

    public String getFile_path() {return file_path;}

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getRatingnums() {
        return ratingnums;
    }

    public void setRatingnums(String ratingnums) {
        this.ratingnums = ratingnums;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRelatedTags() {
        return related_tags;
    }

    public void setRelatedTags(String related_tags) {
        this.related_tags = related_tags;
    }

    public String getRmdAdOrigin() {
        return rmdAdOrigin;
    }

    public void setRmdAdOrigin(String rmdAdOrigin) {
        this.rmdAdOrigin = rmdAdOrigin;
    }

    public String getRmdAdScreen() {
        return rmdAdScreen;
    }

    public void setRmdAdScreen(String rmdAdScreen) {
        this.rmdAdScreen = rmdAdScreen;
    }

    public String getRmdAdVideo() {
        return rmdAdVideo;
    }

    public void setRmdAdVideo(String rmdAdVideo) {
        this.rmdAdVideo = rmdAdVideo;
    }

    public String getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(String playedTime) {
        this.playedTime = playedTime;
    }

    public int getPlayedType() {
        return playedType;
    }

    public void setPlayedType(int playedType) {
        this.playedType = playedType;
    }

    public String getWhatTitle() {
        return whatTitle;
    }

    public void setWhatTitle(String whatTitle) {
        this.whatTitle = whatTitle;
    }

    public String getBannerGgPosition() {
        return bannerGgposition;
    }

    public void setBannerGgPosition(String bannerGgposition) {
        this.bannerGgposition = bannerGgposition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    /**
     * Returns corBgNum, which is carried through the parcel as an int between the whatTitle and
     * bannerGgposition strings and childPosition.
     */
    public int getcorBgNum() {
        return corBgNum;
    }

    public void setcorBgNum(int corBgNum) {
        this.corBgNum = corBgNum;
    }

    public String getGameResourcesUrl() { return gameResourcesUrl; }

    public void setGameResourcesUrl(String gameResourcesUrl) { this.gameResourcesUrl = gameResourcesUrl; }

    public String getVerticalBanner() {
        return verticalBanner;
    }

    public void setVerticalBanner(String verticalBanner) {
        this.verticalBanner = verticalBanner;
    }
}
