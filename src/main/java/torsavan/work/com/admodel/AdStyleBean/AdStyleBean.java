/*
 * Holds one shared, mutable set of layout values for the ad views: an overall alpha, width and
 * height, and a button's size, alpha and position. Callers reach it only through getInstance, so a
 * value set by one caller is what every later reader gets. Tests that change it must restore the
 * old values, or later tests in the same run see them.
 */
package torsavan.work.com.admodel.AdStyleBean;

import android.view.ViewGroup;

/**
 * The style that a host sets for the ad views, shared by all of them.
 */
public class AdStyleBean {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AdStyleBean instance = new AdStyleBean();

    private float alpha = 1;
    /**
     * Button size and position stay zero until a caller sets them.
     */
    private int btnWidth;
    private int btnHeight;
    private float btnAlpha = 1;
    private float btnX;
    private float btnY;
    /**
     * The defaults are the platform constants for filling the parent's width and wrapping the
     * content's height. NativeFreeBannerTest expects whatever is set here to become the banner
     * layout's size.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static AdStyleBean getInstance() {
        return instance;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getBtnWidth() {
        return btnWidth;
    }

    public void setBtnWidth(int btnWidth) {
        this.btnWidth = btnWidth;
    }

    public int getBtnHeight() {
        return btnHeight;
    }

    public void setBtnHeight(int btnHeight) {
        this.btnHeight = btnHeight;
    }

    public float getBtnAlpha() {
        return btnAlpha;
    }

    public void setBtnAlpha(float btnAlpha) {
        this.btnAlpha = btnAlpha;
    }

    public float getBtnX() {
        return btnX;
    }

    public void setBtnX(float btnX) {
        this.btnX = btnX;
    }

    public float getBtnY() {
        return btnY;
    }

    public void setBtnY(float btnY) {
        this.btnY = btnY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
