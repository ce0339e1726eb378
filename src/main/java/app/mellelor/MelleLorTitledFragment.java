/*
 * Configures the shared MelleLorCommonFragment screen for each instance by overriding its two key
 * hooks with strings fixed at construction.
 */
package app.mellelor;

import com.am1105.sdkx.activity.newui.ui.mellelor.common.MelleLorCommonFragment;

/**
 * Returns the two titles given at construction as the category and detail keys of MelleLorCommonFragment.
 */
public class MelleLorTitledFragment extends MelleLorCommonFragment {

    private String primaryTitle;
    private String secondaryTitle;

    public MelleLorTitledFragment(String title, String title2, String url) {
        primaryTitle = title;
        secondaryTitle = title2;
    }

    @Override
    protected String getDetailKey() {
        return secondaryTitle;
    }

    @Override
    protected String getCategoryKey() {

        return primaryTitle;
    }

    /**
     * Passes all three arguments to the constructor and returns the fragment typed as its base
     * class.
     */
    public static MelleLorCommonFragment newInstance(String title, String title2, String url) {
        MelleLorTitledFragment fragment = new MelleLorTitledFragment(title, title2, url);
        return fragment;
    }
}
