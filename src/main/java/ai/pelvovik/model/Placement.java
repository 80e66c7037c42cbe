/*
 * Mutable description of one ad placement: id, landing and reporting links, static HTML,
 * full-screen frequency settings, style, form and preload type, plus the raw data it came from.
 * Every setter returns the same instance so calls chain, e.g. new Placement().setId(a).setPt(1).
 */
package ai.pelvovik.model;

import androidx.annotation.Keep;

@Keep
public final class Placement {
    private String id;  //广告id
    private String link; //落地页
    private String click; //点击上报链接
    private String impr; //曝光上报链接
    private String tml; //静态html资源
    private int fi;       //全屏显示间隔次数
    private int fc;       //全屏展示频次
    private int fu;      //全屏显示次数
    private int type;    //广告样式
    private int model;   //广告形式
    private int pt;      //预加载类型
    private boolean allowBack;  //是否允许返回键
    /**
     * Kept as given by setOriginalData; no getter or check in this class reads or parses it.
     */
    private String originalData;

    @Keep
    public Placement() {
    }

    public final boolean getAllowBack() {
        return this.allowBack;
    }

    public final String getClick() {
        return this.click;
    }

    public final int getFc() {
        return this.fc;
    }

    public final int getFi() {
        return this.fi;
    }

    public final int getFu() {
        return this.fu;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImpr() {
        return this.impr;
    }

    public final String getLink() {
        return this.link;
    }

    public final int getModel() {
        return this.model;
    }

    public final String getOriginalData() {
        return this.originalData;
    }

    public final int getPt() {
        return this.pt;
    }

    public final String getTml() {
        return this.tml;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * True for any nonzero pt, so pt 1 and pt 2 both count, while isPreLoad below is true only for
     * pt 1; with the default pt 0 both return false.
     */
    public final boolean isBannerPreLoad() {
        return this.pt != 0;
    }

    public final boolean isPreLoad() {
        return this.pt == 1;
    }

    public final Placement setAllowBack(boolean allowBack) {
        this.allowBack = allowBack;
        return this;
    }

    public final Placement setClick(String click) {
        this.click = click;
        return this;
    }

    public final Placement setFc(int fc) {
        this.fc = fc;
        return this;
    }

    public final Placement setFi(int fi) {
        this.fi = fi;
        return this;
    }

    public final Placement setFu(int fu) {
        this.fu = fu;
        return this;
    }

    public final Placement setId(String id) {
        this.id = id;
        return this;
    }

    public final Placement setImpr(String impr) {
        this.impr = impr;
        return this;
    }

    public final Placement setLink(String link) {
        this.link = link;
        return this;
    }

    public final Placement setModel(int model) {
        this.model = model;
        return this;
    }

    public final Placement setOriginalData(String originalData) {
        this.originalData = originalData;
        return this;
    }

    public final Placement setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public final Placement setTml(String tml) {
        this.tml = tml;
        return this;
    }

    public final Placement setType(int type) {
        this.type = type;
        return this;
    }
}
