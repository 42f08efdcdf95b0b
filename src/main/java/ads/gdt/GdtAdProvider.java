/*
 * Adapts the GDT ad SDK to the AdAdapter interface. Each load method builds an SDK ad object for
 * the placement's unit id, forwards the SDK callbacks to the caller's listener, and wraps loaded
 * ads in AdSdk interfaces that expose an id, render and destroy. Where the placement's version is
 * 2, the newer express SDK classes are used; otherwise the older unified ones are. initSdk must
 * run first because it creates the Handler that loadSplashAd and reportLoadFailure post to. Native
 * ads get an id from IdGenerator so that per-ad callbacks can tell the caller which ad fired, and
 * draw-video ads are laid out through bindNativeView and updateDownloadButton.
 */
package ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.AdSdk;
import com.mob.adsdk.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import ad.model.ConfigResponse;
import d2.view.BorderView;

import d2.util.ActivityUtil;
import d2.util.DensityUtil;
import d2.util.IdGenerator;
import sdk.util.StringDecoder;
import d2.image.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GdtAdProvider implements AdAdapter {
	/**
	 * Created in initSdk on the calling thread's Looper; loadSplashAd and reportLoadFailure post
	 * to it, so calling either of them before initSdk would dereference null.
	 */
	public Handler handler;

	@Override
	public boolean initSdk(Context applicationContext, ConfigResponse.AppCredentials appCredentials, boolean debug, boolean reserved) {
		// The no-argument Handler constructor binds to the current thread's Looper, so initSdk has
		// to be called on a thread that has one, normally the main thread.
		handler = new Handler();
		// The debug argument is what sets the SDK's multi-process flag; reserved is not read here.
		MultiProcessFlag.setMultiProcess(debug);
		// Initialises with the application context rather than the passed context, and returns the
		// SDK's own success result as the method's result.
		return GDTADManager.getInstance().initWith(applicationContext.getApplicationContext(), appCredentials.getAppId());
	}

	@Override
	public void loadSplashAd(final Activity context, final ConfigResponse.PlacementConfig config, final ViewGroup adContainer, View skipView,
							 int timeoutMillis, final SplashAdListener listener) {
		// Loads the splash and shows it at once in adContainer, giving up after timeoutMillis; SDK
		// exposure, not presentation, is what gets reported as onAdShow, and onADLoaded maps to
		// onAdLoad.
		new SplashAD(context, skipView, config.getUnitId(), new SplashADListener() {
			@Override
			public void onADDismissed() {
				listener.onAdDismiss();
			}

			@Override
			public void onNoAD(final AdError adError) {
				listener.onError(adError.getErrorCode(), adError.getErrorMsg());
			}

			@Override
			public void onADPresent() {
			}

			@Override
			public void onADClicked() {
				listener.onAdClick();
			}

			@Override
			public void onADTick(long millisUntilFinished) {
			}

			@Override
			public void onADExposure() {
				listener.onAdShow();
			}

			@Override
			public void onADLoaded(long expireTimestamp) {
				listener.onAdLoad();
			}
		}, timeoutMillis).fetchAndShowIn(adContainer);
		// Preload the next splash ad after a delay
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler 15 000 ms after the current request; this second SplashAD
				// has a null listener, so nothing about its outcome reaches the caller.
				new SplashAD(context, config.getUnitId(), null).preLoad();
			}
		}, 15 * 1000);
	}

	@Override
	public void loadRewardVideoAd(final Activity context, final ConfigResponse.PlacementConfig config, final boolean immediateDisplay,
								   final boolean[] requestCancelled, String userId, final RewardVideoListener listener) {
		// Version 2 placements use the express reward video classes; any other version value falls
		// through to the older RewardVideoAD path.
		if (config.getVersion() == 2) {
			loadExpressRewardVideo(context, config, immediateDisplay, requestCancelled, userId, listener);
		} else {
			loadRewardVideo(context, config, immediateDisplay, requestCancelled, userId, listener);
		}
	}

	@Override
	public void loadBannerAd(final Activity context, final ConfigResponse.PlacementConfig config, final ViewGroup adContainer,
							 float widthDp, float heightDp, final BannerAdListener listener) {
		// The one-element array lets the anonymous listener reach the banner view it is being
		// passed to, because a plain local assigned after construction could not be captured by
		// the inner class.
		final UnifiedBannerView[] ads = {null};
		ads[0] = new UnifiedBannerView(context, config.getUnitId(), new UnifiedBannerADListener() {
			@Override
			public void onNoAD(final AdError adError) {
				listener.onError(adError.getErrorCode(), adError.getErrorMsg());
			}

			@Override
			public void onADReceive() {
				// The wrapper handed to the caller owns the banner: destroy clears the container
				// only while the activity is still active, but it always destroys the SDK view.
				listener.onAdLoad(new AdSdk.BannerAd() {
					@Override
					public void destroy() {
						if (ActivityUtil.isActive(context)) {
							adContainer.removeAllViews();
						}
						ads[0].destroy();
					}

					@Override
					public void setRefreshInterval(int seconds) {
						// The seconds value goes straight to the SDK refresh setting with no range
						// check here.
						ads[0].setRefresh(seconds);
					}
				});
			}

			@Override
			public void onADExposure() {
				listener.onAdShow();
			}

			@Override
			public void onADClosed() {
				listener.onAdClose();
			}

			@Override
			public void onADClicked() {
				listener.onAdClick();
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADOpenOverlay() {
			}

			@Override
			public void onADCloseOverlay() {
			}
		});
		// Any earlier content of the container is discarded, and the banner is attached before
		// loadAD, so the SDK fills a view that is already in the hierarchy.
		adContainer.removeAllViews();
		adContainer.addView(ads[0]);
		ads[0].loadAD();
	}

	@Override
	public void loadInterstitialAd(Activity context, ConfigResponse.PlacementConfig config, float widthDp, final InterstitialAdListener listener) {
		// Version 2 uses the half-screen ExpressInterstitialAD, and other versions use
		// UnifiedInterstitialAD; widthDp is not passed on by either path.
		if (config.getVersion() == 2) {
			loadExpressInterstitialAd(context, config, listener);
		} else {
			loadUnifiedInterstitialAd(context, config, listener);
		}
	}

	@Override
	public void loadNativeExpressAd(Activity context, ConfigResponse.PlacementConfig config, float widthDp, int countPerRequest, NativeExpressAdListener listener) {
		if (config.getVersion() == 2) {
			// For the express2 path widthDp is truncated to an int, so 360.7 becomes 360; the
			// older path ignores width and asks for full width with auto height.
			loadNativeExpressAd2(context, config, (int) widthDp, countPerRequest, listener);
		} else {
			loadNativeExpressAdList(context, config, countPerRequest, listener);
		}
	}

	@Override
	public void loadNativeDrawVideoAd(final Activity context, final ConfigResponse.PlacementConfig config, int countPerRequest, final DrawVideoListener listener) {
		// Requests countPerRequest native unified ads and wraps each one as a DrawVideoAd; an SDK
		// failure that happens before any ad exists is reported with a null id.
		NativeUnifiedAD adManager = new NativeUnifiedAD(context, config.getUnitId(), new NativeADUnifiedListener() {
			@Override
			public void onNoAD(final AdError adError) {
				listener.onError(null, adError.getErrorCode(), adError.getErrorMsg());
			}

			@Override
			public void onADLoaded(List<NativeUnifiedADData> list) {
				// A success callback with no items becomes an error with code -20000, so the
				// caller gets either a non-empty list or an error.
				if (list == null || list.isEmpty()) {
					listener.onError(null, -20000, StringDecoder.decode(""));
				} else {
					List<AdSdk.DrawVideoAd> ads = new ArrayList<>(list.size());
					for (final NativeUnifiedADData data : list) {
						// The id is generated once per ad and captured, so getId and every later
						// callback for that ad report the same value.
						final String id = IdGenerator.generate();
						ads.add(new AdSdk.DrawVideoAd() {
							@Override
							public String getId() {
								return id;
							}

							@Override
							public void destroy() {
								data.destroy();
							}

							@Override
							public int getVideoDuration() {
								return data.getVideoDuration();
							}

							@Override
							public String getImgUrl() {
								return data.getImgUrl();
							}

							@Override
							public void render(ViewGroup container) {
								// The view is inflated without attaching it, so the container can
								// be cleared before the new view is added as its only child.
								View view = LayoutInflater.from(context).inflate(R.layout.d2_gdt_full_screen, container, false);
								bindNativeView(context, view, data);
								container.removeAllViews();
								container.addView(view);
								/** 非视频类广告， 忽略 **/
								if (2 != data.getAdPatternType()) {
									return;
								}
								// Event and media listeners are wired only past the pattern check
								// above, so for other pattern types the listener hears no show,
								// click or video events after render.
								MediaView mediaView = view.findViewById(R.id.media_view);
								final ImageView poster = view.findViewById(R.id.img_poster);
								final Button tvDownload = view.findViewById(R.id.btn_download);
								// onADStatusChanged rewrites the download button text from the
								// ad's current app status and progress.
								data.setNativeAdEventListener(new NativeADEventListener() {
									@Override
									public void onADExposed() {
										listener.onAdShow(id);
									}

									@Override
									public void onADClicked() {
										listener.onAdClick(id);
									}

									@Override
									public void onADError(AdError adError) {
										listener.onError(id, adError.getErrorCode(), adError.getErrorMsg());
									}

									@Override
									public void onADStatusChanged() {
										updateDownloadButton(tvDownload, data);
									}
								});
								// Fixed options for draw video: sound on in the feed and the
								// detail page, cover image shown, no progress bar, user control
								// enabled and no detail page; the autoplay policy value 1 is
								// passed to the SDK unchanged.
								VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
								videoOptionBuilder.setAutoPlayPolicy(1);
								videoOptionBuilder.setAutoPlayMuted(false);
								videoOptionBuilder.setDetailPageMuted(false);
								videoOptionBuilder.setNeedCoverImage(true);
								videoOptionBuilder.setNeedProgressBar(false);
								videoOptionBuilder.setEnableUserControl(true);
								videoOptionBuilder.setEnableDetailPage(false);
								data.bindMediaView(mediaView, videoOptionBuilder.build(), new NativeADMediaListener() {
									@Override
									public void onVideoClicked() {
									}

									@Override
									public void onVideoInit() {
									}

									@Override
									public void onVideoLoading() {
									}

									@Override
									public void onVideoReady() {
									}

									@Override
									public void onVideoLoaded(final int videoDuration) {
									}

									@Override
									public void onVideoStart() {
										// The poster set in bindNativeView stays visible until
										// playback starts and is then hidden so the MediaView
										// shows; INVISIBLE keeps its layout space.
										poster.setVisibility(View.INVISIBLE);
										listener.onVideoStart(id);
									}

									@Override
									public void onVideoPause() {
										listener.onVideoPause(id);
									}

									@Override
									public void onVideoResume() {
										listener.onVideoResume(id);
									}

									@Override
									public void onVideoCompleted() {
										listener.onVideoComplete(id);
										// Restarting the video on completion makes the draw video
										// loop, so onVideoComplete reaches the listener on every
										// pass.
										data.startVideo();
									}

									@Override
									public void onVideoStop() {
									}

									@Override
									public void onVideoError(AdError adError) {
										listener.onError(id, adError.getErrorCode(), adError.getErrorMsg());
									}
								});
							}

							@Override
							public void pauseVideo() {
								data.pauseVideo();
							}

							@Override
							public void resumeVideo() {
								data.resumeVideo();
							}

							@Override
							public void startVideo() {
								data.startVideo();
							}

							@Override
							public void stopVideo() {
								data.stopVideo();
							}
						});
					}
					listener.onAdLoad(ads);
				}
			}
		});
		// Both settings are applied before loadData so that they are in place for this request.
		adManager.setVideoPlayPolicy(1);
		adManager.setVideoADContainerRender(1);
		adManager.loadData(countPerRequest);
	}

	@Override
	public Fragment createFragment(Activity context, ConfigResponse.PlacementConfig config, FragmentRequest fragmentRequest) {
		// This provider serves no fragment-based placements, so all three fragment factory methods
		// return null.
		return null;
	}

	@Override
	public Fragment createFeedFragment(ConfigResponse.PlacementConfig config, FeedFragmentRequest fragmentRequest) {
		return null;
	}

	@Override
	public Fragment createRewardFragment(ConfigResponse.PlacementConfig config, RewardFragmentRequest fragmentRequest) {
		return null;
	}

	@Override
	public void reportLoadFailure(Activity context, ConfigResponse.PlacementConfig config, final LoadErrorListener listener) {
		// Posting instead of calling directly makes the failure arrive later on the handler's
		// thread, after reportLoadFailure has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(-20000, StringDecoder.decode(""));
			}
		});
	}

	public final void loadRewardVideo(final Activity context, final ConfigResponse.PlacementConfig config, final boolean immediateDisplay,
								 final boolean[] requestCancelled, String userId, final RewardVideoListener listener) {
		// Same one-element array capture as in loadBannerAd, so the listener can call showAD on
		// the ad it belongs to.
		final RewardVideoAD[] ads = {null};
		ads[0] = new RewardVideoAD(context, config.getUnitId(), new RewardVideoADListener() {
			@Override
			public void onADLoad() {
				// requestCancelled is a flag owned by the caller and read at callback time; once
				// its first element is true, the load and cache callbacks neither notify nor show.
				if (requestCancelled[0]) {
					return;
				}
				listener.onAdLoad();
				// With immediateDisplay false the ad is shown as soon as it loads; with true,
				// showing waits for onVideoCached below. Both paths also require the activity to
				// still be active.
				if (!immediateDisplay && ActivityUtil.isActive(context)) {
					ads[0].showAD();
				}
			}

			@Override
			public void onVideoCached() {
				if (requestCancelled[0]) {
					return;
				}
				listener.onVideoCached();
				if (immediateDisplay && ActivityUtil.isActive(context)) {
					ads[0].showAD();
				}
			}

			@Override
			public void onADShow() {
			}

			@Override
			public void onADExpose() {
				listener.onAdShow();
			}

			@Override
			public void onReward(Map<String, Object> map) {
				// The reward value is read from the SDK map and cast to String; if the key is
				// absent, onReward receives null.
				listener.onReward((String) map.get(""));
			}

			@Override
			public void onADClick() {
				listener.onAdClick();
			}

			@Override
			public void onVideoComplete() {
				listener.onVideoComplete();
			}

			@Override
			public void onADClose() {
				listener.onAdClose();
			}

			@Override
			public void onError(AdError adError) {
				listener.onError(adError.getErrorCode(), adError.getErrorMsg());
			}
		});
		// userId goes to the SDK as custom data for server-side reward verification, and it is set
		// before loadAD so that it goes with the request.
		ads[0].setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
				.setCustomData(userId).build());
		ads[0].loadAD();
	}

	/**
	 * Follows loadRewardVideo step for step with the express classes, except that showAD takes the
	 * activity here.
	 */
	public final void loadExpressRewardVideo(final Activity context, final ConfigResponse.PlacementConfig config, final boolean immediateDisplay,
										final boolean[] requestCancelled, String userId, final RewardVideoListener listener) {
		final ExpressRewardVideoAD[] ads = {null};
		ads[0] = new ExpressRewardVideoAD(context, config.getUnitId(), new ExpressRewardVideoAdListener() {
			@Override
			public void onAdLoaded() {
				if (requestCancelled[0]) {
					return;
				}
				listener.onAdLoad();
				if (!immediateDisplay && ActivityUtil.isActive(context)) {
					ads[0].showAD(context);
				}
			}

			@Override
			public void onVideoCached() {
				if (requestCancelled[0]) {
					return;
				}
				listener.onVideoCached();
				if (immediateDisplay && ActivityUtil.isActive(context)) {
					ads[0].showAD(context);
				}
			}

			@Override
			public void onShow() {
			}

			@Override
			public void onExpose() {
				listener.onAdShow();
			}

			@Override
			public void onReward(Map<String, Object> map) {
				listener.onReward((String) map.get(""));
			}

			@Override
			public void onClick() {
				listener.onAdClick();
			}

			@Override
			public void onVideoComplete() {
				listener.onVideoComplete();
			}

			@Override
			public void onClose() {
				listener.onAdClose();
			}

			@Override
			public void onError(AdError adError) {
				listener.onError(adError.getErrorCode(), adError.getErrorMsg());
			}
		});
		ads[0].setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
				.setCustomData(userId).build());
		ads[0].loadAD();
	}

	public final void loadUnifiedInterstitialAd(final Activity context, final ConfigResponse.PlacementConfig config, final InterstitialAdListener listener) {
		final UnifiedInterstitialAD[] ads = {null};
		ads[0] = new UnifiedInterstitialAD(context, config.getUnitId(), new UnifiedInterstitialADListener() {
			@Override
			public void onNoAD(AdError adError) {
				listener.onError(adError.getErrorCode(), adError.getErrorMsg());
			}

			@Override
			public void onADReceive() {
				listener.onAdLoad();
				// The ad is shown right away if the activity is alive; otherwise it is destroyed
				// at once, even though onAdLoad has already been reported.
				if (ActivityUtil.isActive(context)) {
					ads[0].show();
				} else {
					ads[0].destroy();
				}
			}

			@Override
			public void onVideoCached() {
			}

			@Override
			public void onADOpened() {
			}

			@Override
			public void onADExposure() {
				listener.onAdShow();
			}

			@Override
			public void onADClosed() {
				// The ad is destroyed before onAdClose, so the SDK object is released whatever the
				// listener does next.
				ads[0].destroy();
				listener.onAdClose();
			}

			@Override
			public void onADClicked() {
				listener.onAdClick();
			}

			@Override
			public void onADLeftApplication() {
			}
		});
		// Muted autoplay with policy 0 here, unlike the draw-video options; both policy values are
		// passed to the SDK unchanged.
		ads[0].setVideoOption(new VideoOption
				.Builder()
				.setAutoPlayPolicy(0)
				.setAutoPlayMuted(true)
				.build());
		ads[0].setVideoPlayPolicy(1);
		ads[0].loadAD();
	}

	public final void loadExpressInterstitialAd(final Activity context, final ConfigResponse.PlacementConfig config, final InterstitialAdListener listener) {
		final ExpressInterstitialAD[] ads = {null};
		ads[0] = new ExpressInterstitialAD(context, config.getUnitId(), new ExpressInterstitialAdListener() {
			@Override
			public void onError(AdError adError) {
				listener.onError(adError.getErrorCode(), adError.getErrorMsg());
			}

			@Override
			public void onAdLoaded() {
				listener.onAdLoad();
				if (ActivityUtil.isActive(context)) {
					// The half-screen show call pairs with the loadHalfScreenAD request made at
					// the end of this method.
					ads[0].showHalfScreenAD(context);
				} else {
					ads[0].destroy();
				}
			}

			@Override
			public void onVideoCached() {
			}

			@Override
			public void onShow() {
			}

			@Override
			public void onExpose() {
				listener.onAdShow();
			}

			@Override
			public void onClick() {
				listener.onAdClick();
			}

			@Override
			public void onClose() {
				ads[0].destroy();
				listener.onAdClose();
			}

			@Override
			public void onVideoComplete() {
			}
		});
		// Express interstitial video autoplays muted, and only on Wi-Fi.
		ads[0].setVideoOption(new VideoOption2
				.Builder()
				.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)
				.setAutoPlayMuted(true)
				.build());
		ads[0].loadHalfScreenAD();
	}

	public final void loadNativeExpressAdList(Activity context, final ConfigResponse.PlacementConfig config, int adsCount, final NativeExpressAdListener listener) {
		NativeExpressAD adManager = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
				config.getUnitId(), new NativeExpressAD.NativeExpressADListener() {

			// Maps each SDK view to the id handed out for it, so per-view callbacks can report the
			// caller's id; a view that is not in the map yields a null id.
			public Map<NativeExpressADView, String> viewIds = new HashMap<>();

			@Override
			public void onNoAD(AdError adError) {
				listener.onError(null, adError.getErrorCode(), adError.getErrorMsg());
			}

			@Override
			public void onADLoaded(List<NativeExpressADView> list) {
				if (list == null || list.isEmpty()) {
					listener.onError(null, -20000, StringDecoder.decode(""));
				} else {
					List<AdSdk.NativeExpressAd> ads = new ArrayList<>(list.size());
					for (final NativeExpressADView view : list) {
						String id = IdGenerator.generate();
						viewIds.put(view, id);
						ads.add(new AdSdk.NativeExpressAd() {
							@Override
							public String getId() {
								return id;
							}

							@Override
							public void destroy() {
								view.destroy();
							}

							@Override
							public void render(ViewGroup adContainer) {
								// An Android View can have only one parent, so the ad is detached
								// from any earlier container first; without this, a second render
								// would make addView throw IllegalStateException.
								if (view.getParent() != null) {
									((ViewGroup) view.getParent()).removeView(view);
								}
								adContainer.removeAllViews();
								adContainer.addView(view);
								// render is called after the view is attached, and its result
								// arrives later through onRenderSuccess or onRenderFail.
								view.render();
							}
						});
					}
					listener.onAdLoad(ads);
				}
			}

			@Override
			public void onRenderFail(NativeExpressADView view) {
				// A render failure is reported with code -20001, which keeps it apart from the
				// -20000 used for an empty load.
				listener.onError(viewIds.get(view), -20001, StringDecoder.decode(""));
			}

			@Override
			public void onRenderSuccess(NativeExpressADView view) {
			}

			@Override
			public void onADExposure(NativeExpressADView view) {
				listener.onAdShow(viewIds.get(view));
			}

			@Override
			public void onADClicked(NativeExpressADView view) {
				listener.onAdClick(viewIds.get(view));
			}

			@Override
			public void onADClosed(NativeExpressADView view) {
				// On close the view is only removed from its container; freeing it is left to the
				// wrapper's destroy.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				listener.onAdClose(viewIds.get(view));
			}

			@Override
			public void onADLeftApplication(NativeExpressADView view) {
			}

			@Override
			public void onADOpenOverlay(NativeExpressADView view) {
			}

			@Override
			public void onADCloseOverlay(NativeExpressADView view) {
			}
		});
		adManager.setVideoOption(new VideoOption
				.Builder()
				.setAutoPlayPolicy(0)
				.setAutoPlayMuted(true)
				.build());
		adManager.setVideoPlayPolicy(1);
		adManager.loadAD(adsCount);
	}

	public final void loadNativeExpressAd2(final Activity context, final ConfigResponse.PlacementConfig config,
									  int widthDp, int adsCount, final NativeExpressAdListener listener) {
		// In this flow the view is attached only after the SDK reports a successful render,
		// whereas the older path attaches first and renders afterwards.
		NativeExpressAD2 adManager = new NativeExpressAD2(context, config.getUnitId(), new NativeExpressAD2.AdLoadListener() {
			@Override
			public void onLoadSuccess(List<NativeExpressADData2> list) {
				if (list == null || list.isEmpty()) {
					listener.onError(null, -20000, StringDecoder.decode(""));
				} else {
					List<AdSdk.NativeExpressAd> ads = new ArrayList<>(list.size());
					for (final NativeExpressADData2 data : list) {
						final String id = IdGenerator.generate();
						ads.add(new AdSdk.NativeExpressAd() {
							@Override
							public String getId() {
								return id;
							}

							@Override
							public void destroy() {
								data.destroy();
							}

							@Override
							public void render(final ViewGroup adContainer) {
								// The event listener is set again on each render call, so events
								// are tied to the container passed most recently.
								data.setAdEventListener(new AdEventListener() {
									@Override
									public void onRenderSuccess() {
										// The ad view is fetched inside the callback because it is
										// used only once rendering has succeeded, and it is
										// detached from any old parent before being added.
										View view = data.getAdView();
										if (view.getParent() != null) {
											((ViewGroup) view.getParent()).removeView(view);
										}
										adContainer.removeAllViews();
										adContainer.addView(view);
									}

									@Override
									public void onRenderFail() {
										listener.onError(id, -20001, StringDecoder.decode(""));
									}

									@Override
									public void onExposed() {
										listener.onAdShow(id);
									}

									@Override
									public void onClick() {
										listener.onAdClick(id);
									}

									@Override
									public void onAdClosed() {
										View view = data.getAdView();
										if (view.getParent() != null) {
											((ViewGroup) view.getParent()).removeView(view);
										}
										listener.onAdClose(id);
									}
								});
								data.render();
							}
						});
					}
					listener.onAdLoad(ads);
				}
			}

			@Override
			public void onNoAD(AdError adError) {
				listener.onError(null, adError.getErrorCode(), adError.getErrorMsg());
			}
		});
		// Width is the truncated dp value from loadNativeExpressAd, and the height argument is 0.
		adManager.setAdSize(widthDp, 0);
		adManager.loadAd(adsCount);
	}

	/**
	 * Sets the call-to-action text. Ads that are not app ads get one fixed label, and app ads get
	 * a label chosen by the SDK status code. Status 4 formats the download progress into the text,
	 * and any code not listed uses the default label.
	 */
	public final void updateDownloadButton(Button button, NativeUnifiedADData data) {
		if (!data.isAppAd()) {
			button.setText(StringDecoder.decode(""));
			return;
		}
		switch (data.getAppStatus()) {
			case 0:
				button.setText(StringDecoder.decode(""));
				break;
			case 1:
				button.setText(StringDecoder.decode(""));
				break;
			case 8:
				button.setText(StringDecoder.decode(""));
				break;
			case 16:
				button.setText(StringDecoder.decode(""));
				break;
			case 2:
				button.setText(StringDecoder.decode(""));
				break;
			case 4:
				button.setText(String.format(Locale.getDefault(), "", data.getProgress()));
				break;
			default:
				button.setText(StringDecoder.decode(""));
				break;
		}
	}

	/**
	 * Fills the inflated layout from the ad data and registers the logo, title, description and
	 * button with the SDK as clickable; the view passed in must contain every id looked up here.
	 */
	public final void bindNativeView(Context context, View adView, NativeUnifiedADData data) {
		MediaView mediaView = adView.findViewById(R.id.media_view);
		ViewGroup aiContainer = adView.findViewById(R.id.ai_container);
		FrameLayout imgLogoContainer = adView.findViewById(R.id.img_logo_container);
		// A new bordered image view is built on each call and added to the logo container, with a
		// 1 dp border converted to pixels.
		BorderView imgLogo = new BorderView(context);
		imgLogo.setBorderThickness(DensityUtil.dpToPx(context, 1f));
		imgLogo.setBorderOutsideColor(-2);
		imgLogo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imgLogoContainer.addView(imgLogo);
		ImageView imgPoster = adView.findViewById(R.id.img_poster);
		TextView tvTitle = adView.findViewById(R.id.text_title);
		TextView tvDesc = adView.findViewById(R.id.text_desc);
		Button tvDownload = adView.findViewById(R.id.btn_download);
		NativeAdContainer naContainer = adView.findViewById(R.id.na_container);
		// The icon URL is used when present, and otherwise the main image URL, so the logo slot
		// still gets a source when only an image is provided.
		ImageLoader2.getInstance().load(TextUtils.isEmpty(data.getIconUrl()) ? data.getImgUrl() : data.getIconUrl(), imgLogo);
		ImageLoader2.getInstance().load(data.getImgUrl(), imgPoster);
		tvTitle.setText(data.getTitle());
		tvDesc.setText(data.getDesc());
		// The two branches differ only in MediaView visibility: pattern 2 shows it above the
		// poster, and other patterns keep it INVISIBLE so that it still holds its layout space.
		if (2 == data.getAdPatternType()) {
			imgPoster.setVisibility(View.VISIBLE);
			mediaView.setVisibility(View.VISIBLE);
			aiContainer.setBackgroundColor(Color.TRANSPARENT);
			aiContainer.setVisibility(View.VISIBLE);
		} else {
			imgPoster.setVisibility(View.VISIBLE);
			mediaView.setVisibility(View.INVISIBLE);
			aiContainer.setBackgroundColor(Color.TRANSPARENT);
			aiContainer.setVisibility(View.VISIBLE);
		}
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(imgLogo);
		clickableViews.add(tvTitle);
		clickableViews.add(tvDesc);
		clickableViews.add(tvDownload);
		// Binding goes through the NativeAdContainer from the layout. The button text is set right
		// after from the current status, and onADStatusChanged in render keeps it current.
		data.bindAdToView(context, naContainer, null, clickableViews);
		updateDownloadButton(tvDownload, data);
	}
}
