/*
 * Connects one host activity to an ad mediation SDK and shows banner, reward video, full-screen
 * interstitial, native feed, template and splash ads. After MiMoNewSdk.init succeeds, sdkReady is
 * set and, one second later, each configured id is handed to OooO0O0 to preload its ad. Loaded ad
 * objects sit in adCache keyed by id; a show call reads or takes the cached ad, and on a miss it
 * loads with autoShow so the load callback re-enters the show method. The view containers are
 * built once in OooO00o() and attached to android.R.id.content, so that method must run with an
 * activity present before anything is shown. Results reach the host as OooO0o codes through
 * Utils.sendCallback, and requests, fills, impressions and clicks are reported through
 * reportAdEvent.
 */
package com.mellador.xiaomi.ad;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miui.zeus.landingpage.sdk.OooO;
import com.miui.zeus.landingpage.sdk.OooO00o;
import com.miui.zeus.landingpage.sdk.OooO0OO;
import com.miui.zeus.landingpage.sdk.OooO0o;
import com.miui.zeus.landingpage.sdk.OooOO0;
import com.mellador.xiaomi.R;
import com.mellador.xiaomi.XiaomiSdk;
import com.mellador.xiaomi.utils.BmsUtils;
import com.mellador.xiaomi.utils.Utils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance holds all shared state: the id-keyed cache, the main-thread handler, the activity
 * flags and the view containers. SDK callbacks and runnables posted to mainHandler both read and
 * write these fields.
 */
public class Ad implements OooO00o {
    public static final String logTag = "XiaomiAd";
    /**
     * Set only in the init success callback. OooO0O0(type,id), OooO00o(type,id,map) and the
     * template show entry return early while it is false; the feed, splash and dismiss paths do
     * not check it.
     */
    public boolean sdkReady = false;
    /**
     * Values are untyped SDK ad objects; each reader casts to the class it expects for that id, so
     * an id must map to a single ad format.
     */
    public HashMap<String, Object> adCache = new HashMap<>();
    /**
     * Created at the start of OooO00o(), so it is null until init runs; every view change that can
     * start from an SDK callback is posted through it to the main looper.
     */
    public Handler mainHandler;
    /**
     * Replaced on every loadTemplate call, so it only refers to the most recent template loader.
     */
    public MMAdTemplate adTemplate;
    /**
     * Chooses which of the three feed slots, layouts and callback codes showFeed and dismissFeed
     * use.
     */
    public enum FeedType{
        interstitial,largePic,banner;
    }
    /**
     * Keys the id lookup in OooO0OO.OooO0o0().OooO00o(type), the dispatch switches and the label
     * from getAdTypeName.
     */
    public enum AdType{
        banner,rewardVideo,fullScreenVideo, feed,splash,templateAd;
    }
    /**
     * Starts SDK init asynchronously and then, without waiting for the result, builds the view
     * containers on the calling thread; the containers therefore exist before any preload can
     * finish.
     */
    @Override
    public void OooO00o(){
        mainHandler = new Handler(Looper.getMainLooper());
        // The two values from OooO0OO.OooO0o0() and the debug flag from XiaomiSdk.isDebug() go
        // straight to the SDK; the listener fires later and decides whether sdkReady is ever set.
        MiMoNewSdk.init(Utils.getContext(), OooO0OO.OooO0o0().OooO00o(), OooO0OO.OooO0o0().OooO0OO(), new MIMOAdSdkConfig.Builder().setDebug(XiaomiSdk.isDebug()).build(), new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                OooOO0.OooO00o(logTag,"mediation config init success");
                // sdkReady must be true before the delayed preload below, because OooO0O0 returns
                // at once while it is false.
                sdkReady = true;
                // Preloading waits 1000 ms after success and runs on the main looper, so the load
                // calls create their SDK loaders on the UI thread.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (AdType adType : AdType.values()) {
                            // Types whose id array is null or empty are skipped; splash ids do
                            // reach OooO0O0, but its switch has no splash case, so nothing is
                            // loaded for them.
                            if(OooO0OO.OooO0o0().OooO00o(adType) != null && OooO0OO.OooO0o0().OooO00o(adType).length>0){
                                for (String id : OooO0OO.OooO0o0().OooO00o(adType)) {
                                    OooO0O0(adType,id);
                                }
                            }
                        }
                    }
                },1000);
                // The host is told the outcome by reflection on the object from
                // XiaomiSdk.getAdSdkCallback(): success sends OooO0o.OooOo0o, failure below sends
                // OooO0o.OooOo.
                Utils.invokeMethod("AdSdkCallback",XiaomiSdk.getAdSdkCallback(),"adSdkCallback",OooO0o.OooOo0o);
            }

            @Override
            public void onFailed(int code) {
                OooOO0.OooO00o(logTag,"mediation config init failed,param is "+code);
                Utils.invokeMethod("AdSdkCallback",XiaomiSdk.getAdSdkCallback(),"adSdkCallback",OooO0o.OooOo);
            }
        });
        // The containers are built only if an activity is available at this moment; the show and
        // dismiss methods read these fields directly.
        if (Utils.getActivity() != null) {
            contentRoot = Utils.getActivity().findViewById(android.R.id.content);
            bannerContainer = new FrameLayout(Utils.getActivity());
            FrameLayout.LayoutParams layoutParams;
            // Portrait banners wrap their content; in landscape the width is fixed at 300 dp, e.g.
            // density 2.75 gives (int)(300 * 2.75) = 825 px.
            if (Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams((int) (300 *Utils.getActivity().getResources().getDisplayMetrics().density ),ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Bottom-centre is only the starting position; showBanner rewrites this gravity on
            // each show.
            layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
            contentRoot.addView(bannerContainer,layoutParams);

            // feedRoot is not attached here; showFeed adds it to contentRoot on first use and
            // dismissFeed removes it once it has no slots left.
            feedRoot = new FrameLayout(Utils.getActivity());
            feedRoot.setBackground(Utils.getActivity().getResources().getDrawable(android.R.color.transparent));
            interstitialLayout = new FrameLayout(Utils.getActivity());
            largePicLayout = new FrameLayout(Utils.getActivity());
            bannerFeedLayout = new FrameLayout(Utils.getActivity());

            // The overlay spans the whole content view and stays GONE until a template is shown;
            // templateContainer inside it is the container handed to the SDK in loadTemplate.
            overlayLayout = new FrameLayout(Utils.getActivity());
            overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            overlayLayout.setBackground(Utils.getActivity().getResources().getDrawable(android.R.color.transparent));

            templateContainer = new FrameLayout(Utils.getActivity());
            templateContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            overlayLayout.addView(templateContainer);

            overlayLayout.setVisibility(View.GONE);
            // Added after bannerContainer, so in the FrameLayout the overlay draws above the
            // banner.
            contentRoot.addView(overlayLayout);
        }
    }
    @Override
    public void destroy(){
    }

    /**
     * Preloads one ad of the given type without showing it: every branch passes autoShow false, so
     * the load callbacks only cache. The banner gravity 1 and the template zeros are carried but
     * not used while autoShow is false.
     */
    @Override
    public void OooO0O0(AdType type,String id){
        if(!sdkReady){
            OooOO0.OooO00o(logTag,"SDK未初始化");
            return;
        }
        // An empty id falls back to the first configured id for the type, e.g. ids {"a","b"} load
        // "a".
        if(TextUtils.isEmpty(id) && OooO0OO.OooO0o0().OooO00o(type).length>0){
            id = OooO0OO.OooO0o0().OooO00o(type)[0];
        }
        if(TextUtils.isEmpty(id)){
            return;
        }
        switch (type){
            case banner:
                loadBanner(id,false,1);
                break;
            case rewardVideo:
                requestRewardVideo(id,false);

                break;
            case fullScreenVideo:
                requestFullScreen(id,false);
                break;
            case feed:
                requestFeed(id,false);
                break;
            case templateAd:
                loadTemplate(id,false,0,0,0, 0);
                break;
        }
    }
    /**
     * Show the first configured id of the type, with no options map.
     */
    @Override
    public void OooO00o(AdType type){
        OooO0O0(type,"");
    }
    /**
     * Show the given id with no options map.
     */
    @Override
    public void OooO00o(AdType type,String id){
        OooO00o(type,id,null);
    }
    /**
     * Show the first configured id with options; any exception from the call is printed and
     * swallowed.
     */
    @Override
    public void OooO00o(AdType type, HashMap<Object, Object> map){
        try {
            OooO00o(type, "", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Main show entry: checks readiness, resolves an empty id to the first configured one, reports
     * AdRequestAll, then switches to the main thread for the view work. Only banner, rewardVideo
     * and fullScreenVideo have a branch in the posted runnable; other types are reported but not
     * shown by this method.
     */
    @Override
    public void OooO00o(AdType type,String id, HashMap<Object, Object> map) {
        if(!sdkReady){
            OooOO0.OooO00o(logTag,"SDK未初始化");
            return;
        }
        if(TextUtils.isEmpty(id)){
            if (OooO0OO.OooO0o0().OooO00o(type) == null) {
                return;
            }
            if (OooO0OO.OooO0o0().OooO00o(type).length == 0) {
                return;
            }
            id = OooO0OO.OooO0o0().OooO00o(type)[0];
        }
        if(TextUtils.isEmpty(id)){
            return;
        }
        final String finalId = id;
        // AdRequestAll counts show calls, while AdRequest is reported separately by each actual
        // SDK load, so one show can produce both.
        reportAdEvent(BmsUtils.BmsAct.AdRequestAll,id,type);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case banner:
                        if (map != null && map.containsKey("gravity")) {
                            // The "gravity" value must be an Integer for this cast; showBanner
                            // treats 2 as top and any other value as bottom.
                            int g = (int) map.get("gravity");
                            showBanner(finalId, g);
                        } else {
                            showBanner(finalId, 1);
                        }
                        break;
                    case rewardVideo:
                        showRewardVideo(finalId);
                        break;
                    case fullScreenVideo:
                        showFullScreen(finalId);
                        break;

                }
            }
        });
    }
    /**
     * Created in OooO00o(); contentRoot is the activity's android.R.id.content and the others are
     * children that the show and dismiss methods attach, fill and clear.
     */
    public FrameLayout contentRoot,bannerContainer,feedRoot,templateContainer,overlayLayout;
    public FrameLayout interstitialLayout,largePicLayout,bannerFeedLayout;
    /**
     * Volatile because SDK callbacks read it. It is true from showBanner until the banner is
     * hidden, and the banner load and show callbacks check it so a banner hidden in the meantime
     * is neither shown nor counted.
     */
    public volatile boolean bannerActive = false;
    /**
     * Overwrites any earlier entry for the same key without touching the old object.
     */
    private void cacheAd(String key,Object ad){
        adCache.put(key,ad);
    }

    /**
     * Returns null for an empty key or a miss. remove=true hands the ad to the caller, as the
     * one-shot reward and full-screen shows and the dismiss paths do; remove=false leaves it
     * cached while a banner, feed or template is on screen.
     */
    private Object getCachedAd(String key,boolean remove){
        if(TextUtils.isEmpty(key)){
            return null;
        }
        if(adCache.containsKey(key)){
            if(remove){
                return adCache.remove(key);
            }
            return adCache.get(key);
        }
        return null;
    }
    /**
     * Empty ids are not reported. Each event carries a fixed tab1 value, the id as tab2 and the
     * getAdTypeName label as ad_t, and is sent when built.
     */
    public static void reportAdEvent(BmsUtils.BmsAct act,String id,AdType type){
        if(TextUtils.isEmpty(id)){
            return;
        }
        new BmsUtils.Builder(act).put("tab1","小米").put("tab2",id).put("ad_t",getAdTypeName(type)).build().send();
    }
    /**
     * Each of the six AdType values has its own case, so the final empty string is only a fallback
     * after the switch.
     */
    public static String getAdTypeName(AdType type){
        switch (type){
            case banner:
                return "banner";
            case rewardVideo:
                return "激励视频";
            case fullScreenVideo:
                return "插屏";
            case feed:
                return "原生广告";
            case templateAd:
                return "原生模版";
            case splash:
                return "应用内开屏";
        }
        return "";
    }
    //插屏
    private void requestFullScreen(String id,boolean autoShow){
        // Loads a full-screen interstitial sized 1080 x 1920 for the current activity. With
        // autoShow false the ad is only cached; with autoShow true the success callback calls
        // showFullScreen, which takes it out of the cache again.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(Utils.getActivity());
        // A new loader is created per request, and onCreate runs before load.
        MMAdFullScreenInterstitial fullScreen = new MMAdFullScreenInterstitial(Utils.getActivity(),id);
        fullScreen.onCreate();
        fullScreen.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                if(mmFullScreenInterstitialAd != null){
                    // A null ad is ignored, so nothing is cached or reported for it.
                    cacheAd(id,mmFullScreenInterstitialAd);
                    reportAdEvent(BmsUtils.BmsAct.AdFill,id,AdType.fullScreenVideo);
                    if(autoShow){
                        showFullScreen(id);
                    }
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                OooOO0.OooO00o(logTag,"onFullScreenInterstitialAdLoadError,"+mmAdError.errorMessage);
                // Only a load started by a show call reports failure to the host; a failed preload
                // is logged and nothing else.
                if(autoShow){
                    OooO.OooO0O0().OooO00o();
                    Utils.sendCallback(OooO0o.OooO0oO);
                }
            }
        });
        // Reported right after load is started, whatever the result.
        reportAdEvent(BmsUtils.BmsAct.AdRequest,id,AdType.fullScreenVideo);
    }

    /**
     * True from showFeed until dismissFeed. The load callback checks it, so a feed dismissed while
     * its ad is still loading is not shown when the load completes.
     */
    public boolean feedActive = false;

    /**
     * Dismiss a feed with close false, which selects the non-close callback codes.
     */
    @Override
    public void OooO00o(FeedType type, String id) {
        OooO00o(type,id,false);
    }
    /**
     * Runs on the main thread via the posted OooO00o(type,id,close). It removes the slot for the
     * type, sends its close or hide code, detaches feedRoot when empty, destroys the cached ad,
     * sends OooO0o.OooOO0 and preloads a fresh ad for the same id. Example: the close button
     * passes close true, so an interstitial sends OooOooo; a click or error passes false, so it
     * sends OooOOoo.
     */
    private void dismissFeed(FeedType type, String id,boolean close) {
        if(TextUtils.isEmpty(id)){
            if (OooO0OO.OooO0o0().OooO00o(AdType.feed) == null) {
                return;
            }
            if (OooO0OO.OooO0o0().OooO00o(AdType.feed).length == 0) {
                return;
            }
            id = OooO0OO.OooO0o0().OooO00o(AdType.feed)[0];
        }

        // Cleared for every type, even if another feed slot is still on screen.
        feedActive = false;
        switch (type){
            case interstitial:
                interstitialLayout.removeAllViews();
                feedRoot.removeView(interstitialLayout);
                if(close) {
                    Utils.sendCallback(OooO0o.OooOooo);
                }else{
                    Utils.sendCallback(OooO0o.OooOOoo);
                }
                break;
            case banner:
                bannerFeedLayout.removeAllViews();
                feedRoot.removeView(bannerFeedLayout);
                if(close) {
                    Utils.sendCallback(OooO0o.OooOoo);
                }else{
                    Utils.sendCallback(OooO0o.OooOOOo);
                }
                break;
            case largePic:
                largePicLayout.removeAllViews();
                feedRoot.removeView(largePicLayout);
                if(close) {
                    Utils.sendCallback(OooO0o.OooOooO);
                }else{
                    Utils.sendCallback(OooO0o.OooOo0O);
                }
                break;
        }
        // feedRoot stays attached while any other slot is still inside it.
        if(feedRoot.getChildCount() == 0) {
            contentRoot.removeView(feedRoot);
        }
        // Taking the ad out of the cache means the next showFeed cannot reuse the ad that was just
        // displayed.
        MMFeedAd ad = (MMFeedAd) getCachedAd(id,true);
        if(ad!=null) {
            ad.destroy();
        }
        Utils.sendCallback(OooO0o.OooOO0);
        // Preload only; the next showFeed finds this ad in the cache.
        requestFeed(id,false);
    }
    /**
     * Posted because dismissFeed changes views and is called from SDK callbacks and click
     * listeners; exceptions from posting are printed and swallowed.
     */
    @Override
    public void OooO00o(FeedType type, String id, boolean close) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissFeed(type, id,close);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //激励视频
    private void requestRewardVideo(String id,boolean autoShow){
        // Loads a reward video sized 1080 x 1920 with a fixed reward count of 5, a fixed reward
        // name and an empty user id. Success caches the ad and, with autoShow, re-enters
        // showRewardVideo.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = "";
        adConfig.setRewardVideoActivity(Utils.getActivity());
        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(Utils.getActivity(), id);
        adRewardVideo.onCreate();
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if(mmRewardVideoAd != null){
                    cacheAd(id,mmRewardVideoAd);
                    reportAdEvent(BmsUtils.BmsAct.AdFill,id,AdType.rewardVideo);
                    if(autoShow){
                        showRewardVideo(id);
                    }
                }
            }
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                OooOO0.OooO00o(logTag,"onRewardVideoAdLoadError,"+mmAdError.errorMessage);
                // As with full-screen loads, only a load started by a show call reports failure to
                // the host.
                if(autoShow){
                    OooO.OooO0O0().OooO00o();
                    Utils.sendCallback(OooO0o.OooO0OO);
                }
            }
        });
        reportAdEvent(BmsUtils.BmsAct.AdRequest,id,AdType.rewardVideo);
    }

    //原生广告
    private void requestFeed(String id,boolean autoShow){
        // Preload form of loadFeed: null type and zero layout values, which the load callback
        // accepts because it returns before showing when type is null.
        loadFeed(id,autoShow,null,0,0,0,0,0,0,0);
    }

    /**
     * Fills the bottom margin, gravity and option with 0.
     */
    @Override
    public void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin) {
        OooO00o(id,type,style,mTopMargin,mLeftMargin,mRightMargin,0);
    }

    /**
     * Fills gravity and option with 0.
     */
    @Override
    public void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin) {
        OooO00o(id,type,style,mTopMargin,mLeftMargin,mRightMargin,mBottomMargin,0);
    }

    /**
     * Fills the option with 0.
     */
    @Override
    public void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin,int feedGravity) {
        OooO00o(id,type,style,mTopMargin,mLeftMargin,mRightMargin,mBottomMargin,feedGravity,0);
    }

    /**
     * Posts both the AdRequestAll report and showFeed to the main thread; unlike the other show
     * entries it does not check sdkReady.
     */
    @Override
    public void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin,int feedGravity,int feedOption) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportAdEvent(BmsUtils.BmsAct.AdRequestAll,id,AdType.feed);
                    showFeed(id, type, style, mTopMargin, mLeftMargin, mRightMargin, mBottomMargin,feedGravity,feedOption);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and attaches a feed view from the cached ad, leaving the ad in the cache until
     * dismissFeed. On a miss it loads with autoShow, and the load callback calls this method again
     * with the same arguments.
     */
    private void showFeed(String id,FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin,int feedGravity,int feedOption){
        if (TextUtils.isEmpty(id)) {
            if (OooO0OO.OooO0o0().OooO00o(AdType.feed) == null) {
                return;
            }
            if (OooO0OO.OooO0o0().OooO00o(AdType.feed).length == 0) {
                return;
            }
            id = OooO0OO.OooO0o0().OooO00o(AdType.feed)[0];
        }
        feedActive = true;
        MMFeedAd ad = (MMFeedAd) getCachedAd(id,false);
        if(ad == null){
            //缓存为空，立即加载
            loadFeed(id,true,type, style, mTopMargin, mLeftMargin, mRightMargin, mBottomMargin,feedGravity,feedOption);
            return;
        }
        List<View> clickView = new ArrayList<>();
        FrameLayout slot;
        FrameLayout.LayoutParams params;
        View container;
        switch (type){
            case interstitial:
                slot = interstitialLayout;
                slot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                // A translucent black scrim behind the centred interstitial card, covering the
                // whole content area.
                slot.setBackgroundColor(Color.parseColor("#B3000000"));
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Styles 1 to 3 pick one of the three interstitial layouts; any other style shows
                // nothing.
                switch (style){
                    case 1:
                        container = LayoutInflater.from(Utils.getActivity()).inflate(R.layout.feed_interstitial,null);
                        break;
                    case 2:
                        container = LayoutInflater.from(Utils.getActivity()).inflate(R.layout.feed_interstitial_style2,null);
                        break;
                    case 3:
                        container = LayoutInflater.from(Utils.getActivity()).inflate(R.layout.feed_interstitial_style3,null);
                        break;
                    default:
                        return;
                }
                // These views are passed to registerView as the clickable areas of the ad.
                clickView.add(container.findViewById(R.id.btn_download));
                clickView.add(container.findViewById(R.id.ll_feed_wrapper));
                break;
            // The slot sits full width at the bottom; the container inside it gets its own params
            // below.
            case largePic:
                slot = largePicLayout;
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM|Gravity.CENTER;
                slot.setLayoutParams(params);
                slot.setBackgroundColor(Utils.getActivity().getResources().getColor(android.R.color.transparent));
                // A second LayoutParams object is made so the container and the slot do not share
                // one instance.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                container = LayoutInflater.from(Utils.getActivity()).inflate(R.layout.feed_large,null);
                clickView.add(container.findViewById(R.id.btn_download));
                clickView.add(container.findViewById(R.id.iv_feed_image));
                break;
            case banner:
                slot = bannerFeedLayout;
                FrameLayout.LayoutParams slotParams;
                // In landscape the banner feed is 400 dp wide, e.g. density 3 gives 1200 px; in
                // portrait it fills the width.
                if (Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    slotParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    slotParams = new FrameLayout.LayoutParams((int) (400 *Utils.getActivity().getResources().getDisplayMetrics().density ),ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // feedGravity 2 puts the banner feed at the top; any other value, including the
                // overload default 0, puts it at the bottom.
                if(feedGravity == 2){
                    slotParams.gravity = Gravity.TOP|Gravity.CENTER;
                }else {
                    slotParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
                }
                slot.setLayoutParams(slotParams);
                slot.setBackgroundColor(Utils.getActivity().getResources().getColor(android.R.color.transparent));
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                container = LayoutInflater.from(Utils.getActivity()).inflate(R.layout.feed_banner,null);
                clickView.add(container.findViewById(R.id.btn_download));
                clickView.add(container.findViewById(R.id.fl_feed_wrapper));
                break;
            default:
                return;
        }
        // Detaching the slot and clearing it first lets the same slot be shown again, since adding
        // a view that already has a parent throws IllegalStateException.
        slot.removeAllViews();
        feedRoot.removeView(slot);
        // Sign picks the side: a positive value becomes leftMargin and a negative one becomes
        // rightMargin, e.g. -20 gives rightMargin 20. The top value works the same way for top and
        // bottom.
        if(mLeftMargin != 0) {
            if (mLeftMargin > 0) {
                params.leftMargin = Math.abs(mLeftMargin);
            } else {
                params.rightMargin = Math.abs(mLeftMargin);
            }
        }
        if(mTopMargin != 0) {
            if (mTopMargin > 0) {
                params.topMargin = Math.abs(mTopMargin);
            } else {
                params.bottomMargin = Math.abs(mTopMargin);
            }
        }
        // The empty listener makes the interstitial scrim consume taps so they do not reach views
        // beneath it; the other slots drop any listener left from an earlier show.
        if(type == FeedType.interstitial){
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else{
            slot.setOnClickListener(null);
        }
        container.setLayoutParams(params);

        // The interstitial registers its inner card as the ad view; the other types register the
        // whole slot.
        ViewGroup wrapper;
        if(type == FeedType.interstitial){
            wrapper = container.findViewById(R.id.ll_feed_wrapper);
        }else {
            wrapper = slot;
        }
        List<View> creative = new ArrayList<>();
        final String finalId = id;
        // The interaction listener ties ad events to the rest of the class: a click or an error
        // dismisses this feed through OooO00o(type,id), which also reloads.
        ad.registerView(Utils.getActivity(), wrapper, container, clickView, creative, new FrameLayout.LayoutParams(0, 0), new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdClicked(MMFeedAd adData) {
                OooOO0.OooO00o(logTag, "onAdClicked");
                reportAdEvent(BmsUtils.BmsAct.AdClick,finalId,AdType.feed);
                // A click dismisses the feed with close false after reporting it.
                OooO00o(type,finalId);
                if (type == FeedType.interstitial) {
                    Utils.sendCallback(OooO0o.OooOoO0);
                }
            }

            @Override
            public void onAdShown(MMFeedAd adData) {
                // The generic shown code goes first, then the code for this slot type.
                Utils.sendCallback(OooO0o.OooO0oo);
                reportAdEvent(BmsUtils.BmsAct.AdImpression,finalId,AdType.feed);
                switch (type) {

                    case interstitial:
                        Utils.sendCallback(OooO0o.OooOOo0);
                        break;
                    case banner:
                        Utils.sendCallback(OooO0o.OooOOO);
                        break;
                    case largePic:
                        Utils.sendCallback(OooO0o.OooOo00);
                        break;
                }
            }

            @Override
            public void onAdError(MMFeedAd adData, MMAdError error) {
                // The generic error code goes first, then the per-type code, and then the feed is
                // dismissed and reloaded.
                Utils.sendCallback(OooO0o.OooO);
                switch (type) {

                    case interstitial:
                        Utils.sendCallback(OooO0o.OooOOo);
                        break;
                    case banner:
                        Utils.sendCallback(OooO0o.OooOOOO);
                        break;
                    case largePic:
                        Utils.sendCallback(OooO0o.OooOo0);
                        break;
                }
                OooO00o(type,finalId);
            }
        }, null);
        // Only the first image of the ad is loaded with Glide; both listener methods return false,
        // so Glide still sets the result on the image view.
        ImageView img = container.findViewById(R.id.iv_feed_image);
        if (ad.getImageList() != null && ad.getImageList().size() > 0) {
            String url = ad.getImageList().get(0).getUrl();
            Glide.with(Utils.getActivity()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if(type == FeedType.largePic){
                        // Large pictures are scaled to the screen width keeping the ratio, e.g. a
                        // 600 x 300 image on a 1080 px screen gets height 300 * 1080 / 600 = 540.
                        // Other types use the drawable's own size.
                        int w = Utils.getActivity().getResources().getDisplayMetrics().widthPixels,h=resource.getIntrinsicHeight();
                        // scale to screen width, keeping the aspect ratio
                        h = (int) (h * ((float) w/resource.getIntrinsicWidth()));
                        img.getLayoutParams().width = w;
                        img.getLayoutParams().height = h;
                    }else{
                        img.getLayoutParams().width = resource.getIntrinsicWidth();
                        img.getLayoutParams().height = resource.getIntrinsicHeight();
                    }
                    return false;
                }
            }).into(img);
        }
        // Layouts without this button give null; when present, it dismisses with close true.
        final ImageView close = container.findViewById(R.id.btn_close_feed);
        if(close!=null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OooO00o(type, finalId, true);
                }
            });
        }
        // Title and description are filled only for the banner and interstitial layouts.
        if (type == FeedType.banner || type == FeedType.interstitial) {
            TextView title = container.findViewById(R.id.tv_title);
            TextView des = container.findViewById(R.id.tv_description);
            title.setText(ad.getTitle());
            des.setText(ad.getDescription());
        }
        // For banner style 2 the container stays INVISIBLE until the border drawable has loaded,
        // then takes the border's intrinsic size and becomes visible, so it is never seen at its
        // size before the border.
        if(type == FeedType.banner && style == 2){
            final View finalContainer = container;
            container.setVisibility(View.INVISIBLE);
            ImageView border = container.findViewById(R.id.iv_frame);
            Glide.with(Utils.getActivity()).load(R.drawable.mimo_banner_border).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    int w = resource.getIntrinsicWidth(),h = resource.getIntrinsicHeight();
                    finalContainer.getLayoutParams().width = w;
                    finalContainer.getLayoutParams().height = h;
                    finalContainer.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(border);
        }
        // The slot goes into feedRoot, and feedRoot into contentRoot only if it is not already
        // attached.
        slot.addView(container);
        feedRoot.addView(slot);
        if(feedRoot.getParent() == null){
            contentRoot.addView(feedRoot);
        }

    }

    /**
     * Show the first configured id of the type.
     */
    @Override
    public void OooO0O0(AdType type) {
        OooO00o(type,"");
    }

    /**
     * Hides the banner on the main thread: clears bannerActive and hides the container first so
     * late SDK callbacks skip the show, sends OooO0o.OooOOO0, destroys the cached banner and
     * preloads a replacement for the same id.
     */
    @Override
    public void OooO0O0(String id) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bannerActive = false;
                    bannerContainer.setVisibility(View.GONE);
                    String useId = id;
                    // An empty id falls back to the first configured banner id before the cache
                    // lookup and reload.
                    if(TextUtils.isEmpty(useId) && OooO0OO.OooO0o0().OooO00o(AdType.banner).length>0){
                        useId = OooO0OO.OooO0o0().OooO00o(AdType.banner)[0];
                    }
                    Utils.sendCallback(OooO0o.OooOOO0);
                    if(bannerContainer != null && bannerContainer.getChildCount()>0){
                        bannerContainer.removeAllViews();
                    }
                    MMBannerAd ad = (MMBannerAd) getCachedAd(useId,true);
                    if(ad!=null){
                        ad.destroy();
                    }
                    loadBanner(useId,false,1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Template show with zero margins.
     */
    @Override
    public void OooO00o(String id, int gravity) {
        OooO00o(id,gravity,0,0,0);
    }

    /**
     * Template show entry: checks readiness, resolves an empty id to the first configured template
     * id, reports AdRequestAll and posts showTemplate to the main thread.
     */
    @Override
    public void OooO00o(String id, int gravity, int mTopMargin, int mLeftMargin, int mRightMargin) {
        if(!sdkReady){
            OooOO0.OooO00o(logTag,"SDK未初始化");
            return;
        }
        if(TextUtils.isEmpty(id)){
            if (OooO0OO.OooO0o0().OooO00o(AdType.templateAd) == null) {
                return;
            }
            if (OooO0OO.OooO0o0().OooO00o(AdType.templateAd).length == 0) {
                return;
            }
            id = OooO0OO.OooO0o0().OooO00o(AdType.templateAd)[0];
        }
        final String finalId = id;
        reportAdEvent(BmsUtils.BmsAct.AdRequestAll,id,AdType.templateAd);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showTemplate(finalId,gravity,mTopMargin,mLeftMargin,mRightMargin);
            }
        });
    }

    /**
     * Public template dismiss: resolves the id the same way and dismisses with isOnAdDismissed
     * false, which sends the dismissed-by-caller code.
     */
    @Override
    public void OooO00o(String id) {
        if(TextUtils.isEmpty(id)){
            if (OooO0OO.OooO0o0().OooO00o(AdType.templateAd) == null) {
                return;
            }
            if (OooO0OO.OooO0o0().OooO00o(AdType.templateAd).length == 0) {
                return;
            }
            id = OooO0OO.OooO0o0().OooO00o(AdType.templateAd)[0];
        }
        if(!TextUtils.isEmpty(id)){
            dismissTemplate(id,false);
        }
    }

    /**
     * Posted to the main thread: takes and destroys the cached template ad, clears its container
     * and hides the overlay. Oooo000 is sent when the SDK dismissed the ad, Oooo00O otherwise.
     */
    private void dismissTemplate(String id,boolean isOnAdDismissed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MMTemplateAd ad = (MMTemplateAd) getCachedAd(id,true);
                if(ad != null){
                    ad.destroy();
                }
                templateContainer.removeAllViews();
                overlayLayout.setVisibility(View.GONE);
                if(isOnAdDismissed){
                    Utils.sendCallback(OooO0o.Oooo000);
                }else{
                    Utils.sendCallback(OooO0o.Oooo00O);
                }
            }
        });
    }

    /**
     * Template loads use the application context and render into templateContainer; success caches
     * the first ad of the list, and with autoShow passes the layout values on to showTemplate.
     */
    private void loadTemplate(String id,boolean autoShow,int gravity, int mTopMargin, int mLeftMargin, int mRightMargin){
        adTemplate = new MMAdTemplate(Utils.getContext(), id);
        adTemplate.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.setTemplateContainer(templateContainer);
        adTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                // A null list is ignored, so nothing is cached or reported for it.
                if(list != null){
                    cacheAd(id,list.get(0));
                    reportAdEvent(BmsUtils.BmsAct.AdFill,id,AdType.templateAd);
                    if(autoShow){
                        showTemplate(id,gravity,mTopMargin,mLeftMargin,mRightMargin);
                    }
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                OooOO0.OooO00o(logTag,"onTemplateAdLoadError,"+error.errorMessage);
                if(autoShow){
                    Utils.sendCallback(OooO0o.Oooo00o);
                }
            }

        });
        reportAdEvent(BmsUtils.BmsAct.AdRequest,id,AdType.templateAd);
    }

    /**
     * Carries one show request to the main thread; its listener keeps a reference back to the task
     * so callbacks know the id and margins.
     */
    private class TemplateShowTask implements Runnable{
        private int grav,top,right,left;
        private TemplateAdListener listener;
        private MMTemplateAd ad;
        private  String id;
        public TemplateShowTask(int gravity, MMTemplateAd ad, String id, int mTopMargin, int mLeftMargin, int mRightMargin) {
            this.grav = gravity;
            this.ad = ad;
            this.id = id;
            this.top = mTopMargin;
            this.left = mLeftMargin;
            this.right = mRightMargin;
            this.listener = new TemplateAdListener(this);
        }

        @Override
        public void run() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity.NO_GRAVITY leaves the params' default gravity; the margin sign rules match
            // showFeed.
            if(grav != Gravity.NO_GRAVITY){
                params.gravity = grav;
            }
            if(left != 0) {
                if (left > 0) {
                    params.leftMargin = Math.abs(left);
                } else {
                    params.rightMargin = Math.abs(left);
                }
            }
            if(top != 0) {
                if (top > 0) {
                    params.topMargin = Math.abs(top);
                } else {
                    params.bottomMargin = Math.abs(top);
                }
            }
            // The overlay and container are made visible before showAd so the SDK renders into a
            // visible view.
            overlayLayout.setVisibility(View.VISIBLE);
            if(templateContainer.getVisibility() == View.GONE){
                templateContainer.setVisibility(View.VISIBLE);
            }
            templateContainer.setLayoutParams(params);
            ad.showAd(listener);
        }
    }

    /**
     * Maps template ad events to host callbacks, reports and dismissals, using the id stored in
     * its task.
     */
    private class TemplateAdListener implements MMTemplateAd.TemplateAdInteractionListener{
        private TemplateShowTask task;

        public TemplateAdListener(TemplateShowTask task) {
            this.task = task;
        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdShow() {
            Utils.sendCallback(OooO0o.Oooo0);
            reportAdEvent(BmsUtils.BmsAct.AdImpression,task.id,AdType.templateAd);
        }

        /**
         * After the SDK dismisses the ad, the view is cleared and a fresh template is preloaded
         * for the same id.
         */
        @Override
        public void onAdDismissed() {
            Utils.sendCallback(OooO0o.Oooo0O0);
            dismissTemplate(task.id,true);
            loadTemplate(task.id,false,0,task.top,task.left,task.right);
        }

        /**
         * A render failure sends Oooo00o, and dismissTemplate then sends Oooo00O as well.
         */
        @Override
        public void onAdRenderFailed() {
            Utils.sendCallback(OooO0o.Oooo00o);
            dismissTemplate(task.id,false);
        }

        /**
         * Errors only clear the view; no extra code is sent here.
         */
        @Override
        public void onError(MMAdError error) {
            dismissTemplate(task.id,false);
        }

        @Override
        public void onAdClicked() {
            reportAdEvent(BmsUtils.BmsAct.AdClick, task.id,AdType.templateAd);
        }
    }

    /**
     * Shows a cached template on the main thread; on a miss it loads with autoShow, and the load
     * callback calls this method again. The show is posted, so it runs on a later turn of the main
     * looper even when called from the main thread.
     */
    private void showTemplate(String id,int gravity, int mTopMargin, int mLeftMargin, int mRightMargin) {
        if(Utils.getActivity() == null){
            return;
        }
        MMTemplateAd ad = (MMTemplateAd) getCachedAd(id,false);
        if(ad == null){
            //缓存为空，立即加载
            loadTemplate(id,true,gravity,mTopMargin,mLeftMargin,mRightMargin);
            return;
        }
        mainHandler.post(new TemplateShowTask(gravity,ad,id,mTopMargin,mLeftMargin,mRightMargin));
    }

    /**
     * Banner loads render into bannerContainer, asking for a 640 x 320 image in a 600 x 90 view.
     * Success caches the first banner; it is shown only if autoShow is set and the banner is still
     * active.
     */
    private void loadBanner(String id,boolean autoShow,int gravity){
        MMAdBanner adBanner = new MMAdBanner(Utils.getActivity(), id);
        adBanner.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;

        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;

        adConfig.setBannerContainer(bannerContainer);
        adConfig.setBannerActivity(Utils.getActivity());
        adBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                if(list != null && list.size()>0){
                    reportAdEvent(BmsUtils.BmsAct.AdFill,id,AdType.banner);
                    cacheAd(id, list.get(0));
                    if(autoShow && bannerActive){
                        showBanner(id,gravity);
                    }
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                OooOO0.OooO00o(logTag,"onBannerAdLoadError,"+error.errorMessage);
                if(autoShow && bannerActive){
                    Utils.sendCallback(OooO0o.OooOO0o);
                }
            }
        });
        reportAdEvent(BmsUtils.BmsAct.AdRequest,id,AdType.banner);
    }

    /**
     * Requests a single 240 x 240 native ad. Success caches the first ad and calls showFeed only
     * when autoShow is set, a type was given and a feed is still wanted.
     */
    private void loadFeed(String id,boolean autoShow, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin,int feedGravity,int feedOption){
        MMAdFeed adFeed = new MMAdFeed(Utils.getActivity(), id);
        adFeed.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;        //请求一条信息流原生广告
        adFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if (list.size() > 0) {
                    cacheAd(id, list.get(0));
                    reportAdEvent(BmsUtils.BmsAct.AdFill, id, AdType.feed);
                    if(autoShow ){
                        if(type == null || !feedActive){
                            return;
                        }
                        showFeed(id, type, style, mTopMargin, mLeftMargin, mRightMargin, mBottomMargin,feedGravity,feedOption);
                    }
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                OooOO0.OooO00o(logTag, "onFeedAdLoadError," + mmAdError.errorMessage);
                // autoShow is true only when called from showFeed, which passes a non-null type to
                // this switch.
                if (autoShow) {
                    Utils.sendCallback(OooO0o.OooO);
                    switch (type) {
                        case interstitial:
                            Utils.sendCallback(OooO0o.OooOOo);
                            break;
                        case banner:
                            Utils.sendCallback(OooO0o.OooOOOO);
                            break;
                        case largePic:
                            Utils.sendCallback(OooO0o.OooOo0);
                            break;
                    }
                }
            }

        });
        reportAdEvent(BmsUtils.BmsAct.AdRequest, id, AdType.feed);
    }


    /**
     * Shows a reward video once: the ad is taken out of the cache, so each cached ad is played at
     * most once. OooO.OooO0O0().OooO00o() runs first; on a miss OooO.OooO0O0().OooO00o(false) runs
     * and a load with autoShow re-enters this method.
     */
    private void showRewardVideo(String id){
        if(Utils.getActivity() == null){
            return;
        }
        OooO.OooO0O0().OooO00o();
        MMRewardVideoAd ad = (MMRewardVideoAd) getCachedAd(id,true);
        if(ad == null){
            //缓存为空，立即加载
            OooO.OooO0O0().OooO00o(false);
            requestRewardVideo(id,true);
            return;
        }
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                Utils.sendCallback(OooO0o.OooO0Oo);
                reportAdEvent(BmsUtils.BmsAct.AdImpression,id,AdType.rewardVideo);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                reportAdEvent(BmsUtils.BmsAct.AdClick, id,AdType.rewardVideo);
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                // The reward code OooO0o.OooO00o comes from the SDK reward event, not from video
                // completion.
                Utils.sendCallback(OooO0o.OooO00o);
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                Utils.sendCallback(OooO0o.OooO0OO);
                // On a playback error the ad is destroyed, but this listener starts no new load.
                mmRewardVideoAd.destroy();
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                Utils.sendCallback(OooO0o.OooO0O0);
                // Closing destroys the played ad and preloads the next one for the same id.
                mmRewardVideoAd.destroy();
                requestRewardVideo(id,false);
            }
        });
        ad.showAd(Utils.getActivity());
    }

    /**
     * Same one-shot flow as showRewardVideo: take the cached ad out, show it, and on a miss load
     * with autoShow.
     */
    private void showFullScreen(String id){
        if(Utils.getActivity() == null){
            return;
        }
        OooO.OooO0O0().OooO00o();
        MMFullScreenInterstitialAd ad = (MMFullScreenInterstitialAd) getCachedAd(id,true);
        if(ad == null){
            //缓存为空，立即加载
            OooO.OooO0O0().OooO00o(false);
            requestFullScreen(id,true);
            return;
        }
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Utils.sendCallback(OooO0o.OooO0o0);
                reportAdEvent(BmsUtils.BmsAct.AdImpression,id,AdType.fullScreenVideo);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                // A render failure sends the same code as a load failure started by a show call.
                Utils.sendCallback(OooO0o.OooO0oO);
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Utils.sendCallback(OooO0o.OooOoO);
                reportAdEvent(BmsUtils.BmsAct.AdClick,id,AdType.fullScreenVideo);
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Utils.sendCallback(OooO0o.OooO0o);
                // Closing releases the ad and preloads the next one for the same id.
                mmFullScreenInterstitialAd.onDestroy();
                requestFullScreen(id,false);
            }
        });
        ad.showAd(Utils.getActivity());
    }

    /**
     * Marks the banner active and shows the cached banner, which stays in the cache until the
     * banner is hidden. On a miss the load callback returns here only if the banner is still
     * active.
     */
    private void showBanner(String id,int gravity){
        bannerActive = true;
        MMBannerAd ad = (MMBannerAd) getCachedAd(id,false);
        if(ad == null){
            //缓存为空，立即加载
            loadBanner(id, true, gravity);
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        bannerContainer.removeAllViews();
        // Gravity 2 moves the existing container params to the top; any other value puts the
        // banner at the bottom.
        if(gravity == 2){
            ((FrameLayout.LayoutParams)bannerContainer.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER;
        }else {
            ((FrameLayout.LayoutParams)bannerContainer.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
        ad.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdRenderFail(int code, String msg) {
                OooOO0.OooO00o(logTag,"render failed, code="+code+",msg="+msg);
                if(bannerActive){
                    Utils.sendCallback(OooO0o.OooOO0o);
                }
            }

            @Override
            public void onAdShow() {
                // An impression counts only if the banner is still active and visible; otherwise
                // the rendered views are removed and the failure code OooOO0o is sent.
                if(bannerActive && bannerContainer.getVisibility()==View.VISIBLE) {
                    reportAdEvent(BmsUtils.BmsAct.AdImpression, id, AdType.banner);
                    Utils.sendCallback(OooO0o.OooOO0O);
                }else{
                    bannerContainer.removeAllViews();
                    Utils.sendCallback(OooO0o.OooOO0o);
                }
            }

            @Override
            public void onAdDismissed() {
                // An SDK dismissal goes through the same hide path as a host call, which destroys
                // the banner and preloads a new one.
                OooO0O0(id);
            }

            @Override
            public void onAdClicked() {
                reportAdEvent(BmsUtils.BmsAct.AdClick, id,AdType.banner);
            }
        });

    }

    /**
     * Opens a splash activity for the id, resolving an empty id to the first configured splash id.
     * Type 1 starts SplashActivity, type 2 starts SplashHorActivity, and any other value chooses
     * by orientation; this entry needs an activity but does not check sdkReady.
     */
    @Override
    public void OooO0O0(String id, int type) {
        if(Utils.getActivity() == null){
            return;
        }
        if(TextUtils.isEmpty(id)){
            if (OooO0OO.OooO0o0().OooO00o(AdType.splash) == null) {
                return;
            }
            if (OooO0OO.OooO0o0().OooO00o(AdType.splash).length == 0) {
                return;
            }
            id = OooO0OO.OooO0o0().OooO00o(AdType.splash)[0];
        }
        final String finalId = id;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportAdEvent(BmsUtils.BmsAct.AdRequestAll,finalId,AdType.splash);
                switch (type){
                    case 1:
                        Utils.getActivity().startActivity(SplashActivity.newIntent(Utils.getActivity(),finalId));
                        break;
                    case 2:
                        Utils.getActivity().startActivity(SplashHorActivity.newIntent(Utils.getActivity(),finalId));
                        break;
                    default:
                        //default type is auto-select
                        if (Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Utils.getActivity().startActivity(SplashActivity.newIntent(Utils.getActivity(),finalId));
                        } else {
                            Utils.getActivity().startActivity(SplashHorActivity.newIntent(Utils.getActivity(),finalId));
                        }
                        break;
                }
            }
        });
    }
}
