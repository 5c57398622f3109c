/*
 * Mutable holder for five String values describing a promo. Each has a plain getter and setter
 * that store and return the value unchanged, including null.
 */
package com.elvalio.itelmobiledialer.responsemodels;

public class Promo {
    private String ClickLink;

    private String Screen;

    private String PromoText;

    private String PromoType;

    private String PromoImageLink;

    public String getClickLink() {
        return ClickLink;
    }

    public void setClickLink(String ClickLink) {
        this.ClickLink = ClickLink;
    }

    public String getScreen() {
        return Screen;
    }

    public void setScreen(String Screen) {
        this.Screen = Screen;
    }

    public String getPromoText() {
        return PromoText;
    }

    public void setPromoText(String PromoText) {
        this.PromoText = PromoText;
    }

    public String getPromoType() {
        return PromoType;
    }

    public void setPromoType(String PromoType) {
        this.PromoType = PromoType;
    }

    public String getPromoImageLink() {
        return PromoImageLink;
    }

    public void setPromoImageLink(String PromoImageLink) {
        this.PromoImageLink = PromoImageLink;
    }

    /**
     * Lists all five fields in declaration order under a ClassPojo label, so a promo with only
     * PromoText set prints that text and four null entries.
     */
    @Override
    public String toString() {
        return "ClassPojo [ClickLink = " + ClickLink + ", Screen = " + Screen + ", PromoText = " + PromoText + ", PromoType = " + PromoType + ", PromoImageLink = " + PromoImageLink + "]";
    }
}
