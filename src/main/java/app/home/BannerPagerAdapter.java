/*
 * Shows banners two per page in a ViewPager. Each page inflates a layout with two image slots,
 * loads the page's banners into them through Glide with center-crop and rounded corners, and sends
 * taps to the listener. The page count and the per-page slicing both come from itemsPerPage.
 * Because getItemPosition returns POSITION_NONE, setBanners makes the pager rebuild every page.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.BannerBean;
import com.am1105.sdkx.view.RoundedCornersTransform;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class BannerPagerAdapter extends PagerAdapter {

    private RequestOptions imageOptions;
    private List<BannerBean.Banner> banners;
    private Context context;
    /**
     * Drives both getCount and the sublist slicing in instantiateItem, but only the first two
     * banners of a page are bound to image slots.
     */
    private int itemsPerPage = 2;
    private BannerClickListener clickListener;

    public interface BannerClickListener {
        void onBannerClick(BannerBean.Banner banner);
    }

    public BannerPagerAdapter(Context context, List<BannerBean.Banner> banners, BannerClickListener clickListener) {
        this.banners = banners;
        this.context = context;
        this.clickListener = clickListener;
        imageOptions = new RequestOptions();
        // The same options object is reused for every image load, so all banners are cropped and
        // rounded alike.
        imageOptions.centerCrop().transform(new RoundedCornersTransform(15, 0));
    }

    private void bindBannerImage(ImageView imageView, BannerBean.Banner banner) {
        com.bumptech.glide.Glide.with(context).load(banner.getImageUrl()).apply(imageOptions).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onBannerClick(banner);
            }
        });
    }

    public void setBanners(List<BannerBean.Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division, so a half-filled last page still counts: 5 banners give 5/2 = 2 plus 1
        // = 3 pages, while 4 banners give exactly 2.
        return banners.size() / itemsPerPage + (banners.size() % itemsPerPage != 0 ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the ViewPager destroy and re-instantiate
        // all pages after notifyDataSetChanged, so new banner lists show up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_view_banner, null);
        ImageView imageView1 = inflate.findViewById(R.id.imageView1);
        ImageView imageView2 = inflate.findViewById(R.id.imageView2);
        int fromIndex = position * itemsPerPage;
        // Clamps the end to the list size: with 5 banners, page 2 gives fromIndex 4 and endIndex
        // min(6, 5) = 5, a one-banner page.
        int endIndex = position * itemsPerPage + (itemsPerPage) > banners.size() ? banners.size() : position * itemsPerPage + (itemsPerPage);
        List<BannerBean.Banner> banners = this.banners.subList(fromIndex, endIndex);
        if (banners.size() == 1) {
            // INVISIBLE rather than GONE keeps the second card's space, so a lone banner keeps the
            // same width as paired ones.
            inflate.findViewById(R.id.card2).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < banners.size(); i++) {
            if (i == 0) {
                bindBannerImage(imageView1, banners.get(i));
            } else if (i == 1) {
                bindBannerImage(imageView2, banners.get(i));
            }

        }
        container.addView(inflate);
        // The inflated page view is itself the key object, which is why isViewFromObject compares
        // by identity and destroyItem casts it back to a View.
        return inflate;
    }
}
