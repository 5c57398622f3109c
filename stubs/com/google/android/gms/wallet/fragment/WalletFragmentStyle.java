// Stand-in for the wallet library's fragment style (not served by any registry here): holds the look values.
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentStyle {
    /**
     * These values are stored but nothing reads them, while the library applies the style when it
     * draws the fragment.
     */
    private int buyButtonText;
    private int buyButtonAppearance;
    private int buyButtonWidth;
    private int detailsTextAppearance;
    private int detailsHeaderTextAppearance;
    private int detailsButtonBackgroundResource;
    private int detailsBackgroundColor;
    private int detailsButtonTextAppearance;

    public static final class Dimension {
        public static final int MATCH_PARENT = -1;

        private Dimension() {
        }
    }

    public WalletFragmentStyle setBuyButtonText(int text) {
        buyButtonText = text;
        return this;
    }

    public WalletFragmentStyle setBuyButtonAppearance(int appearance) {
        buyButtonAppearance = appearance;
        return this;
    }

    public WalletFragmentStyle setBuyButtonWidth(int width) {
        buyButtonWidth = width;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsTextAppearance(int resId) {
        detailsTextAppearance = resId;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsHeaderTextAppearance(int resId) {
        detailsHeaderTextAppearance = resId;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonBackgroundResource(int resId) {
        detailsButtonBackgroundResource = resId;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsBackgroundColor(int color) {
        detailsBackgroundColor = color;
        return this;
    }

    public WalletFragmentStyle setMaskedWalletDetailsButtonTextAppearance(int resId) {
        detailsButtonTextAppearance = resId;
        return this;
    }
}
