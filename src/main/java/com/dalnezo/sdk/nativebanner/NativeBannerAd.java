/*
 * Loads one Xiaomi mediation feed ad for a placement and draws it as a banner inside a full-screen
 * RelativeLayout overlay added to the activity. The constructor picks the placement id by index
 * and starts a load, which stores the ad in feedAd when it arrives. loadNativeAd resizes the
 * wrapper and renders if an ad is stored, otherwise hands off to AdManager.loadBanner.
 * renderBanner builds the overlay through showBannerView, loads the image with Picasso, registers
 * click views and fills the text. Progress is shared with AdManager through its static
 * isShowBanner and adState flags, and failures ask AdManager for the placement at currentIndex +
 * 1.
 */
package com.dalnezo.sdk.nativebanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.dalnezo.common.utils.DisplayUtil;
import com.dalnezo.common.utils.LogUtil;
import com.dalnezo.sdk.core.AdInitParam;
import com.dalnezo.sdk.core.AdManager;
import com.dalnezo.sdk.core.BannerAdListener;
import com.dalnezo.sdk.channel.xiaomi.unionads.R;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAd implements BannerAdListener {

    private Activity activity;

    /**
     * Position of this instance's placement id in adParam.getPlacementIds().
     */
    private int index  = 0;

    private AdInitParam adParam;

    private String placementId;

    private BannerAdListener listener;

    /**
     * Each instance has its own overlay; only its first showBannerView, or one after bannerView is
     * lost, adds it to the activity.
     */
    private RelativeLayout adWrapper;

    private RelativeLayout contentLayer;

    private RelativeLayout bannerView;

    private ImageView imageView;

    /**
     * Set only by onFeedAdLoaded, and a later successful load replaces it; it stays null until the
     * first one, and renderBanner dereferences it.
     */
    private MMFeedAd feedAd = null;

    /**
     * get(index) throws if index lies outside the placement list. The instance passes itself as
     * listener to AdManager, and the first load starts before the constructor returns.
     */
    public NativeBannerAd(Activity activity, AdInitParam adParam, int index)
    {
        this.activity = activity;
        this.adParam  = adParam;
        this.index    = index;

        this.placementId = adParam.getPlacementIds().get(index);

        this.listener = this;

        loadFeedAd();
    }

    /**
     * Builds the overlay only when contentLayer or bannerView is null; otherwise it does nothing,
     * so containerHeight matters only on that first build. Portrait sizes the wrapper from
     * adParam's width and height; landscape uses containerHeight for the height. The wrapper goes
     * to the bottom only when the gravity equals exactly Gravity.BOTTOM, so a combined value such
     * as BOTTOM|CENTER places it at the top.
     */
    private void showBannerView(int containerHeight) {

        if(contentLayer == null || bannerView == null) {

            contentLayer = new RelativeLayout(activity);
            adWrapper = new RelativeLayout(activity);

            RelativeLayout.LayoutParams contentLayerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Each run of this branch adds another full-screen layer to the activity content.
            activity.addContentView(contentLayer, contentLayerLp);

            RelativeLayout.LayoutParams wrapperLP = null;
            if (!DisplayUtil.isLandscape(activity)) {
                wrapperLP = new RelativeLayout.LayoutParams(adParam.getWidth(), adParam.getHeight());
                wrapperLP.width = adParam.getWidth();
                wrapperLP.height = adParam.getHeight() ;
                // Only landscape adds CENTER_HORIZONTAL.
                if (adParam.getGravity() == Gravity.BOTTOM) {
                    wrapperLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    wrapperLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
            } else {
                wrapperLP = new RelativeLayout.LayoutParams(adParam.getWidth(), containerHeight);

                if (adParam.getGravity() == Gravity.BOTTOM) {
                    wrapperLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    wrapperLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                wrapperLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            adWrapper.setLayoutParams(wrapperLP);

            LayoutInflater inflater = LayoutInflater.from(activity);
            bannerView = (RelativeLayout)inflater.inflate(R.layout.ym_native_banner_layout, null);
            // The same match-parent params object serves the layer and the inflated banner, so the
            // banner fills its wrapper.
            bannerView.setLayoutParams(contentLayerLp);

            adWrapper.addView(bannerView);
            contentLayer.addView(adWrapper);
        }
    }

    /**
     * Each call makes a new MMAdFeed and asks for one ad with a 240x240 image. On error or an
     * empty list only AdManager.isShowBanner is cleared, and any feedAd from an earlier load is
     * kept.
     */
    private void loadFeedAd() {
        MMAdFeed adFeed = new MMAdFeed(activity.getApplication(), placementId);
        adFeed.onCreate();
        MMAdConfig config = new MMAdConfig();
        config.imageWidth = 240;
        config.imageHeight = 240;
        config.adCount = 1;

        adFeed.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError e) {
                LogUtil.d("NativeBannerAd", index + "渲染原生Banner广告报错：code"
                        + e.errorCode + "msg=" + e.errorMessage);

                AdManager.isShowBanner = false;
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if (list == null || list.size() == 0) {
                    LogUtil.d("NativeBannerAd", "渲染原生Banner广告无数据");

                    AdManager.isShowBanner = false;
                } else {
                    feedAd = list.get(0);
                    LogUtil.d("NativeBannerAd", "渲染原生Banner广告 Title="+feedAd.getTitle());
                }
            }
        });
    }

    /**
     * Attached to the native_banner_close view in renderBanner; the overlay is hidden, not
     * removed.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdManager.isShowBanner = false;
            hideBanner();
        }
    };

    /**
     * Runs on the UI thread and first sleeps there for 120 ms. Any exception in the block, such as
     * a null feedAd or a missing view id, asks AdManager for the placement at currentIndex + 1 and
     * clears isShowBanner.
     */
    private void renderBanner()
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                try {
                    Thread.sleep(120);
                    showBannerView(adParam.getHeight());

                    LogUtil.d("NativeBannerAd", "initNewNativeBannerView:  " + bannerView.findViewById(R.id.native_banner_close));

                    if (bannerView != null) {
                        bannerView.findViewById(R.id.native_banner_close).setOnClickListener(closeListener);
                        bannerView.setVisibility(View.VISIBLE);
                    }
                    // The icon URL is tried first, then the first image-list URL, and a URL is
                    // used only if it contains "http" anywhere. If an icon exists but its URL
                    // fails that test, nothing is loaded and the image list is not tried.
                    if(feedAd.getIcon()!=null){
                        String imgUrl = feedAd.getIcon().getUrl();
                        if(!TextUtils.isEmpty(imgUrl) && imgUrl.indexOf("http")>-1){
                            LogUtil.d("NativeBannerAd", "mMMFeedAd.getIcon().getUrl() = " + imgUrl);
                            Picasso.with(activity).load(imgUrl).transform(new RoundCornerTransform(0)).into(((ImageView)bannerView.findViewById(R.id.native_banner_icon)));
                        }
                    }else if(feedAd.getImageList()!=null && feedAd.getImageList().size()>0){
                        String imgUrl = feedAd.getImageList().get(0).getUrl();
                        if(!TextUtils.isEmpty(imgUrl) && imgUrl.indexOf("http")>-1){
                            LogUtil.d("NativeBannerAd", "mMMFeedAd.getImageList().get(0).getUrl()=" + imgUrl);
                            Picasso.with(activity).load(imgUrl).transform(new RoundCornerTransform(0)).into(((ImageView)bannerView.findViewById(R.id.native_banner_icon)));
                        }
                    }else{
                        // The empty-path load has its own try, so its failure is printed and does
                        // not reach the outer handler. Radius 0 leaves the corners square.
                        try{
                            Picasso.with(activity).load("").transform(new RoundCornerTransform(0)).into(((ImageView)bannerView.findViewById(R.id.native_banner_icon)));
                        }catch (Exception  e2){
                            e2.printStackTrace();
                        }
                    }

                    // These ids are looked up in the whole overlay. native_banner_but appears in
                    // both the click list and the close list.
                    List clickViews = new ArrayList<>();
                    clickViews.add(contentLayer.findViewById(R.id.native_banner_layout));
                    clickViews.add(contentLayer.findViewById(R.id.native_banner_icon));
                    clickViews.add(contentLayer.findViewById(R.id.native_banner_but));

                    List closeViews = new ArrayList<>();
                    closeViews.add(contentLayer.findViewById(R.id.native_banner_but));

                    feedAd.registerView(activity, bannerView,
                            bannerView.findViewById(R.id.native_ad_container1),
                            clickViews,
                            closeViews,
                            new FrameLayout.LayoutParams(0, 0),
                            new MMFeedAd.FeedAdInteractionListener() {
                                // A click clears both manager flags and hides the banner.
                                @Override
                                public void onAdClicked(MMFeedAd mmFeedAd) {
                                    AdManager.isShowBanner = false;
                                    AdManager.adState = false;

                                    hideBanner();
                                }

                                // A render error moves on to the next placement index, with this
                                // instance as listener.
                                @Override
                                public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                                    AdManager.getInstance().loadBannerAt(activity, adParam, AdManager.currentIndex + 1, listener);

                                    AdManager.isShowBanner = false;
                                    AdManager.adState = false;
                                }

                                // Only this callback sets both flags to true.
                                @Override
                                public void onAdShown(MMFeedAd mmFeedAd) {
                                    AdManager.isShowBanner = true;
                                    AdManager.adState = true;
                                }
                            }, null);

                    // Description
                    TextView descView = contentLayer.findViewById(R.id.native_banner_desc);
                    // A null description becomes an empty string, as a null or empty title does
                    // below.
                    descView.setText(feedAd.getDescription()==null?"":feedAd.getDescription());

                    // Title
                    TextView titleView = contentLayer.findViewById(R.id.native_banner_title);
                    titleView.setText(TextUtils.isEmpty(feedAd.getTitle())?"":feedAd.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                    AdManager.getInstance().loadBannerAt(activity, adParam, AdManager.currentIndex + 1, listener);
                    AdManager.isShowBanner = false;
                    LogUtil.e("NativeBannerAd", "原生Banner广告加载异常:  error=null");
                }
            }});
    }

    /**
     * The wrapper is resized only if an earlier render built it. Its height changes only in
     * portrait, because landscape took its height from adParam at build time. The feedAd check
     * sees what an earlier load stored unless the load just started has already reported. With
     * nothing stored, a further load starts and AdManager.loadBanner takes over.
     */
    public void loadNativeAd(int bannerWidth, int bannerHeight) {

        LogUtil.d("NativeBannerAd", "loadNativeAd isShowBanner=" + AdManager.isShowBanner + ", adState=" + AdManager.adState + ", bannerWidth=" + bannerWidth + ", bannerHeight=" + bannerHeight);

        RelativeLayout.LayoutParams wrapperLP = null;

        if(adWrapper != null) {
            wrapperLP = (RelativeLayout.LayoutParams) adWrapper.getLayoutParams();
            wrapperLP.width = bannerWidth;

            if (!DisplayUtil.isLandscape(activity)) {
                wrapperLP.height = bannerHeight ;
            }

            adWrapper.setLayoutParams(wrapperLP);
        }

        if(imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }

        loadFeedAd();
        if (feedAd != null) {
            renderBanner();
        } else {
            // No ad loaded yet: request again and let the manager take over
            loadFeedAd();
            AdManager.getInstance().loadBanner(activity, adParam, listener);
        }
    }

    /**
     * INVISIBLE keeps the overlay attached and still taking space. The next renderBanner reuses
     * it, because showBannerView rebuilds only when its views are null.
     */
    public void hideBanner() {
        try {
            if (bannerView != null) {
                bannerView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the source as a rounded rectangle through a BitmapShader, then redraws the source with
     * SRC_IN so only pixels inside that shape remain. The source is recycled because Picasso
     * expects a transformation that returns a new bitmap to recycle its input.
     */
    public class RoundCornerTransform implements Transformation {

        private int radius;

        public RoundCornerTransform(int radius)
        {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
            Paint paint = new Paint();
            Canvas canvas = new Canvas(output);
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rect = new RectF(new Rect(0, 0, width, height));
            canvas.drawRoundRect(rect, this.radius, this.radius, paint);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0.0F, 0.0F, paint);
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            return "round : radius = " + this.radius;
        }
    }

    /**
     * These callbacks are empty, so notifications that AdManager sends to this instance as
     * listener have no effect here.
     */
    @Override
    public void onLoadSuccess() {}

    @Override
    public void onLoadFailed(String msg) {}

    @Override
    public void onShowSuccess() {}

    @Override
    public void onShowFailed(String msg) {}

    @Override
    public void onClosed() {}

}
