/*
 * Adapts the KsAdSDK load manager to the AdProvider interface. Each load method parses the
 * placement's unit id into a long, builds a KsScene, requests ads, and forwards the SDK callbacks
 * to the caller's listener. Loaded views are wrapped in AdSdk objects that carry generated ids.
 * init must run first, because it stores the context, app id, credentials, handler and debug flag
 * that every later call reads. Before a request the adapter compares its app id with the value
 * readSdkAppId reads by reflection, and forces a re-init with cleared state when they differ;
 * errors 310004 and 330004 trigger the same forced re-init.
 */
package ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsEntryElement;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.mob.adsdk.AdSdk;

import ads.live.LiveContentLoader;
import ad.model.ConfigResponse;

import d2.util.ActivityUtil;
import ads.util.IdUtil;
import ads.util.ReflectUtil;
import sdk.util.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KsAdapter implements AdProvider {

	/**
	 * Kept from init and handed to the forced re-init in reinitIfAppIdChanged.
	 */
	public Context context;
	public String appId;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * calls init. It posts the splash skip lookup and the asynchronous banner and interstitial
	 * errors.
	 */
	public Handler handler;
	/**
	 * Kept so onSdkError and reinitIfAppIdChanged can re-init later with the same credentials;
	 * onSdkError does nothing while it is null.
	 */
	public ConfigResponse.AppCredentials config;
	public boolean isDebug;

	/**
	 * Stores all adapter state before the first SDK init, so the fields are set even when that
	 * init fails; the result is KsAdSDK.init's own result, or false if it throws.
	 */
	@Override
	public boolean init(Context context, ConfigResponse.AppCredentials appCredentials,
			boolean isPreview, boolean isDebug) {
		this.context = context;
		this.appId = appCredentials.getAppId();
		handler = new Handler();
		config = appCredentials;
		this.isDebug = isDebug;
		return initSdk(context, appCredentials, isDebug, false);
	}

	/**
	 * With force set, the field that clearSdkState targets is cleared before KsAdSDK.init is
	 * called. Any Throwable from the builder or from init becomes a false return rather than
	 * propagating.
	 */
	public final boolean initSdk(Context context, ConfigResponse.AppCredentials appCredentials,
			boolean isDebug, boolean force) {
		if (force) {
			clearSdkState();
		}
		try {
			return KsAdSDK.init(context, new SdkConfig.Builder()
					.appId(appCredentials.getAppId())
					.appKey(appCredentials.getAppKey())
					.appWebKey(appCredentials.getAppWebKey())
					.showNotification(true)
					.debug(isDebug)
					.build());
		} catch (Throwable t) {
			return false;
		}
	}

	public final boolean initSdkAndReset(Context context, ConfigResponse.AppCredentials appCredentials,
			boolean isDebug) {
		return initSdk(context, appCredentials, isDebug, true);
	}

	public final void onSdkError(Context context, int code) {
		// Only these two codes re-init, and only after init has stored config. The application
		// context is used so the re-init does not hold on to the failing activity.
		if ((code == 310004 || code == 330004) && config != null) {
			initSdkAndReset(context.getApplicationContext(), config, isDebug);
		}
	}

	/**
	 * Runs at the start of every load method. With an empty or null appId nothing happens. Because
	 * readSdkAppId returns "" on any failure, a failed reflective read never equals a non-empty
	 * appId, so each call then forces a re-init.
	 */
	public final void reinitIfAppIdChanged() {
		if (!TextUtils.isEmpty(appId)) {
			String currentAppId = readSdkAppId();
			if (!appId.equals(currentAppId)) {
				initSdkAndReset(context, config, isDebug);
			}
		}
	}

	/**
	 * Reads a static field reflectively, casts it to a JSONObject and takes one string from it.
	 * Any exception, including a null field or a failed cast, yields "".
	 */
	public final String readSdkAppId() {
		try {
			Class<?> clz = Class.forName(StringDecoder.decode(""));
			Field field = clz.getDeclaredField(StringDecoder.decode(""));
			field.setAccessible(true);
			JSONObject appInfo = (JSONObject) field.get(null);
			return appInfo.optString(StringDecoder.decode(""));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sets the same kind of static field to null so the next KsAdSDK.init starts from that reset;
	 * any reflection failure is ignored and the init still proceeds.
	 */
	public final void clearSdkState() {
		try {
			Class<?> clz = Class.forName(StringDecoder.decode(""));
			Field field = clz.getDeclaredField(StringDecoder.decode(""));
			field.setAccessible(true);
			field.set(null, null);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void loadSplashAd(final Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			final ViewGroup container,
			final View skipContainer,
			int timeoutMillis,
			final SplashAdListener splashAdListener) {
		reinitIfAppIdChanged();
		// The ad is shown as a support Fragment, so a plain Activity cannot host it and the
		// request fails at once with -50002.
		if (!(activity instanceof FragmentActivity)) {
			splashAdListener.onError(-50002, StringDecoder.decode(""));
			return;
		}
		long unitId = 0;
		// A null or non-numeric unit id makes Long.parseLong throw, which is reported as -50000
		// before any SDK request is made; the other load methods follow the same rule.
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			splashAdListener.onError(-50000, StringDecoder.decode(""));
			return;
		}
		KsScene scene = new KsScene.Builder(unitId).build();
		KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
			@Override
			public void onError(int code, String message) {
				splashAdListener.onError(code, message);
				// The listener hears the error first, then a possible re-init runs, so a retry
				// from inside onError still uses the old SDK state.
				onSdkError(activity, code);
			}

			@Override
			public void onRequestResult(int adNumber) {

			}

			@Override
			public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
				if (ksSplashScreenAd == null) {
					splashAdListener.onError(-50005, StringDecoder.decode(""));
					return;
				}
				// A one-element array lets the interaction listener read the fragment, which is
				// only assigned after getFragment returns.
				final Fragment[] fragments = {null};
				fragments[0] = ksSplashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {

					@Override
					public void onAdClicked() {
						splashAdListener.onAdClick();
					}

					@Override
					public void onAdShowEnd() {
						splashAdListener.onAdDismiss();
					}

					@Override
					public void onAdShowError(int code, String message) {
						splashAdListener.onError(code, message);
					}

					@Override
					public void onAdShowStart() {
						// The caller's own skip view replaces the SDK's: a click on it dismisses
						// the ad, and the SDK's skip text is hidden.
						if (skipContainer != null) {
							skipContainer.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									splashAdListener.onAdDismiss();
								}
							});
							// Posting defers the lookup until the fragment has had a chance to
							// build its view. If getView is still null, the instanceof check fails
							// and nothing is hidden. INVISIBLE keeps the hidden view's layout
							// space.
							handler.post(new Runnable() {
								@Override
								public void run() {
									View skipView = fragments[0].getView();
									if (skipView instanceof ViewGroup) {
										skipView = findSkipView((ViewGroup) skipView);
										if (skipView != null) {
											skipView.setVisibility(View.INVISIBLE);
										}
									}
								}
							});
						}
						splashAdListener.onAdShow();
					}

					@Override
					public void onSkippedAd() {
						splashAdListener.onAdDismiss();
					}
				});
				// getFragment may return null, and then the ad is reported as error -50004 instead
				// of as loaded.
				if (fragments[0] == null) {
					splashAdListener.onError(-50004, StringDecoder.decode(""));
					return;
				}
				splashAdListener.onAdLoad();
				// The container is given a fixed id so the transaction can target it.
				// commitNowAllowingStateLoss attaches the fragment synchronously and does not
				// throw when the activity state is already saved.
				container.setId(59244);
				((FragmentActivity) activity).getSupportFragmentManager()
						.beginTransaction()
						.replace(59244, fragments[0])
						.commitNowAllowingStateLoss();
			}
		});
	}

	/**
	 * Depth-first search that returns the first TextView whose text matches the decoded string, or
	 * null if none does. Child ViewGroups are searched in order before later siblings.
	 */
	public final View findSkipView(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i += 1) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				if (StringDecoder.decode("").equals(((TextView) child).getText().toString())) {
					return child;
				}
			} else if (child instanceof ViewGroup) {
				View skipView = findSkipView((ViewGroup) child);
				if (skipView != null) {
					return skipView;
				}
			}
		}
		return null;
	}

	@Override
	public void loadRewardVideoAd(final Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			boolean isPreload,
			final boolean[] isTimeout,
			String rewardName,
			final RewardVideoAdListener listener) {
		reinitIfAppIdChanged();
		long unitId = 0;
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			listener.onError(-50000, StringDecoder.decode(""));
			return;
		}
		KsScene scene = new KsScene.Builder(unitId).build();
		KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				listener.onError(code, message);
				onSdkError(activity, code);
			}

			@Override
			public void onRequestResult(int adNumber) {

			}

			@Override
			public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
				// isTimeout is shared with the caller. Once the caller sets it, a late result is
				// dropped without any callback.
				if (isTimeout[0]) {
					return;
				}
				// Only the first ad is used. A null list, an empty list, or a first ad that
				// reports it is not enabled all give -50001.
				if (list == null || list.isEmpty() || !list.get(0).isAdEnable()) {
					listener.onError(-50001, StringDecoder.decode(""));
					return;
				}
				listener.onAdLoad();
				// onAdLoad is still reported for a dead activity, but the ad is then neither shown
				// nor reported as cached.
				if (!ActivityUtil.isAlive(activity)) {
					return;
				}
				listener.onVideoCached();
				list.get(0).setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
					@Override
					public void onAdClicked() {
						listener.onAdClick();
					}

					@Override
					public void onPageDismiss() {
						listener.onAdClose();
					}

					@Override
					public void onRewardVerify() {
						listener.onReward(null);
					}

					@Override
					public void onVideoPlayEnd() {
						listener.onVideoComplete();
					}

					@Override
					public void onVideoPlayError(int code, int extra) {
						// The SDK's numeric extra is appended to the message, while the code
						// argument is passed through as the error code.
						listener.onError(code, StringDecoder.decode("") + extra);
					}

					@Override
					public void onVideoPlayStart() {
						listener.onAdShow();
					}
				});
				// The ad is shown as soon as it loads; there is no separate show call.
				list.get(0).showRewardVideoAd(activity, null);
			}
		});
	}

	@Override
	public void loadBannerAd(Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			ViewGroup container,
			float width,
			float height,
			final BannerAdListener listener) {
		// The error is posted rather than called directly, so the listener always hears it after
		// loadBannerAd has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(-50001, StringDecoder.decode(""));
			}
		});
	}

	@Override
	public void loadNativeExpressAd(final Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			float width,
			int expectCount,
			final NativeExpressAdListener listener) {
		reinitIfAppIdChanged();
		long unitId = 0;
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			listener.onError(null, -50000, StringDecoder.decode(""));
			return;
		}
		// adNum asks for expectCount ads, but the SDK may return fewer.
		KsScene scene = new KsScene.Builder(unitId).adNum(expectCount).build();
		KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
			@Override
			public void onError(int code, String message) {
				listener.onError(null, code, message);
				onSdkError(activity, code);
			}

			@Override
			public void onFeedAdLoad(List<KsFeedAd> feedAds) {
				if (feedAds == null || feedAds.isEmpty()) {
					listener.onError(null, -50001, StringDecoder.decode(""));
					return;
				}
				List<AdSdk.NativeExpressAd> list = new ArrayList<>(feedAds.size());
				for (KsFeedAd ad : feedAds) {
					final View view = ad.getFeedView(activity);
					// Ads without a feed view are skipped. For example, three ads with one null
					// view give a list of two, and if every view is null onAdLoad gets an empty
					// list rather than an error.
					if (view == null) {
						continue;
					}
					// The generated id ties the interaction callbacks to the wrapper handed to the
					// caller, because the SDK callbacks themselves carry no id.
					final String id = IdUtil.generateId();
					ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
						@Override
						public void onAdClicked() {
							listener.onAdClick(id);
						}

						@Override
						public void onAdShow() {
							listener.onAdShow(id);
						}

						@Override
						public void onDislikeClicked() {
							listener.onAdClose(id);
						}
					});
					list.add(new AdSdk.NativeExpressAd() {
						@Override
						public void render(ViewGroup container) {
							// Detaching the view from any earlier parent lets render be called
							// again with a new container without an illegal-state error from
							// addView.
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}
							container.removeAllViews();
							container.addView(view);
						}

						@Override
						public void destroy() {

						}

						@Override
						public String getId() {
							return id;
						}
					});
				}
				listener.onAdLoad(list);
			}
		});
	}

	@Override
	public void loadInterstitialAd(final Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			float width,
			final InterstitialAdListener listener) {
		// Posted like the banner error, so the failure reaches the listener asynchronously.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(-50001, StringDecoder.decode(""));
			}
		});
	}

	@Override
	public void loadDrawVideoAd(final Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			int expectCount,
			final DrawVideoAdListener listener) {
		reinitIfAppIdChanged();
		long unitId = 0;
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			listener.onError(null, -50000, StringDecoder.decode(""));
			return;
		}
		KsScene scene = new KsScene.Builder(unitId).adNum(expectCount).build();
		KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
			@Override
			public void onError(int code, String message) {
				listener.onError(null, code, message);
				onSdkError(activity, code);
			}

			@Override
			public void onDrawAdLoad(List<KsDrawAd> list) {
				if (list == null || list.isEmpty()) {
					listener.onError(null, -50001, StringDecoder.decode(""));
					return;
				}
				List<AdSdk.DrawVideoAd> ads = new ArrayList<>(list.size());
				for (KsDrawAd ksDrawAd : list) {
					final View view = ksDrawAd.getDrawView(activity);
					if (view == null) {
						continue;
					}
					final String id = IdUtil.generateId();
					ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
						@Override
						public void onAdShow() {
							listener.onAdShow(id);
						}

						@Override
						public void onAdClicked() {
							listener.onAdClick(id);
						}

						@Override
						public void onVideoPlayStart() {
							listener.onVideoStart(id);
						}

						@Override
						public void onVideoPlayPause() {
							listener.onVideoPause(id);
						}

						@Override
						public void onVideoPlayResume() {
							listener.onVideoResume(id);
						}

						@Override
						public void onVideoPlayEnd() {
							listener.onVideoComplete(id);
						}

						@Override
						public void onVideoPlayError() {
							// The SDK gives no details for a playback error, so it becomes -50003
							// tagged with the ad's id.
							listener.onError(id, -50003, StringDecoder.decode(""));
						}
					});
					// Single-element arrays let the wrapper return values filled in after it is
					// declared.
					final String[] imageUrl = {null};
					final int[] duration = {0};
					// The cover image URL and duration are taken from JSON stored in fields of the
					// ad object, read by reflection. The path is array element 0, then a nested
					// object, then array element 0. Any missing step leaves the URL null and the
					// duration 0, and the ad is still added.
					try {
						Object result = ReflectUtil.getFieldValue(ksDrawAd, "", true);
						String json = (String) ReflectUtil.getFieldValue(result, StringDecoder.decode(""), true);
						JSONObject adInfo = new JSONObject(json);
						JSONObject videoInfo = adInfo.getJSONArray(StringDecoder.decode("")).getJSONObject(0)
								.getJSONObject(StringDecoder.decode("")).getJSONArray(StringDecoder.decode(""))
								.getJSONObject(0);
						imageUrl[0] = videoInfo.getString(StringDecoder.decode(""));
						duration[0] = videoInfo.getInt(StringDecoder.decode(""));
					} catch (Throwable ignore) {
					}
					ads.add(new AdSdk.DrawVideoAd() {

						@Override
						public void render(ViewGroup container) {
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}
							container.removeAllViews();
							container.addView(view);
						}

						@Override
						public String getId() {
							return id;
						}

						@Override
						public String getImgUrl() {
							return imageUrl[0];
						}

						@Override
						public int getVideoDuration() {
							return duration[0];
						}

						@Override
						public void startVideo() {

						}

						@Override
						public void pauseVideo() {

						}

						@Override
						public void resumeVideo() {

						}

						@Override
						public void destroy() {

						}

						@Override
						public void stopVideo() {

						}
					});
				}
				listener.onAdLoad(ads);
			}
		});
	}

	@Override
	public void loadDrawVideoEntry(final Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			final DrawVideoEntryListener callback) {
		reinitIfAppIdChanged();
		long unitId = 0;
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			callback.onError(-50000, StringDecoder.decode(""));
			return;
		}
		KsScene scene = new KsScene.Builder(unitId).build();
		KsAdSDK.getLoadManager().loadEntryElement(scene, new KsLoadManager.EntryElementListener<KsEntryElement>() {
			@Override
			public void onEntryLoad(final KsEntryElement ksEntryElement) {
				if (ksEntryElement == null) {
					callback.onError(-50001, StringDecoder.decode(""));
					return;
				}
				callback.onEntryLoad(new AdSdk.DrawVideoEntry() {
					@Override
					public void render(ViewGroup container) {
						// A fresh entry view is requested on each render. A feed click reports
						// only the clicked position to the callback.
						View view = ksEntryElement.getEntryView(activity, new KsEntryElement.OnFeedClickListener() {
							@Override
							public void handleFeedClick(int type, int position, View view) {
								callback.onEntryClick(position);
							}
						});
						if (view != null) {
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}
							container.removeAllViews();
							// The entry view fills the container in both directions.
							container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						}
					}

					@Override
					public String getId() {
						return null;
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
				onSdkError(activity, code);
			}
		});
	}

	@Override
	public Fragment loadContentPage(Activity activity,
			ConfigResponse.PlacementConfig placementConfig,
			final ContentPageListener callback) {
		reinitIfAppIdChanged();
		// Live placements are handled entirely by LiveContentLoader, and none of the listeners
		// below are attached.
		if (placementConfig.isHasLive()) {
			return new LiveContentLoader().load(activity, placementConfig, callback);
		}
		long unitId = 0;
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			// Unlike the other loaders, a bad unit id here returns null without telling the
			// callback.
			return null;
		}
		KsScene scene = new KsScene.Builder(unitId).build();
		KsContentPage page = KsAdSDK.getLoadManager().loadContentPage(scene);
		// Sub items are enabled only when the placement names a draw-video position id, because
		// that id is what KsContentPageListener requests ads with.
		final boolean subEnable = !TextUtils.isEmpty(placementConfig.getDrawVideoPosId());
		page.setAddSubEnable(subEnable);
		// These two lists are shared by KsContentPageListener, KsDrawAdListener and KsSubPageItem
		// and stay index-aligned: the ad at position i of drawAds renders into the layout at
		// position i.
		final List layouts = new ArrayList();
		final List drawAds = new ArrayList();
		page.addPageLoadListener(new KsContentPageListener(this, subEnable, page,
				activity, layouts, drawAds, placementConfig, callback));
		page.setPageListener(new KsContentPage.PageListener() {
			@Override
			public void onPageEnter(KsContentPage.ContentItem contentItem) {
				int materialType = contentItem.materialType;
				// Material type 3 is reported with a null id and type 2; every other type keeps
				// its id and is mapped through mapMaterialType.
				if (3 == materialType) {
					callback.onVideoShow(null, 2);
				} else {
					callback.onVideoShow(contentItem.id, mapMaterialType(materialType));
				}
			}

			@Override
			public void onPagePause(KsContentPage.ContentItem contentItem) {

			}

			@Override
			public void onPageResume(KsContentPage.ContentItem contentItem) {

			}

			@Override
			public void onPageLeave(KsContentPage.ContentItem contentItem) {

			}
		});
		page.setVideoListener(new KsContentPage.VideoListener() {
			@Override
			public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
				callback.onVideoStart(contentItem.id, mapMaterialType(contentItem.materialType));
			}

			@Override
			public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
				callback.onVideoPause(contentItem.id, mapMaterialType(contentItem.materialType));
			}

			@Override
			public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
				callback.onVideoResume(contentItem.id, mapMaterialType(contentItem.materialType));
			}

			@Override
			public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
				callback.onVideoComplete(contentItem.id, mapMaterialType(contentItem.materialType));
			}

			@Override
			public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
				callback.onVideoError(contentItem.id, mapMaterialType(contentItem.materialType), what);
			}
		});
		return page.getFragment();
	}

	@Override
	public Fragment loadFeedPage(ConfigResponse.PlacementConfig placementConfig, FeedPageListener pageListener) {
		reinitIfAppIdChanged();
		long unitId = 0;
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			pageListener.onError(-50000, StringDecoder.decode(""));
			return null;
		}
		KsScene scene = new KsScene.Builder(unitId).build();
		// pageListener is only used for the unit id error; the SDK's page events are not
		// forwarded.
		return KsAdSDK.getLoadManager().loadFeedPage(scene).getFragment();
	}

	@Override
	public Fragment loadHorizontalFeedPage(ConfigResponse.PlacementConfig placementConfig,
			HorizontalFeedPageListener callback) {
		reinitIfAppIdChanged();
		long unitId = 0;
		try {
			unitId = Long.parseLong(placementConfig.getUnitId());
		} catch (Exception e) {
			callback.onError(-50000, StringDecoder.decode(""));
			return null;
		}
		KsScene scene = new KsScene.Builder(unitId).build();
		// As with loadFeedPage, the callback only ever hears a unit id error.
		return KsAdSDK.getLoadManager().loadHorizontalFeedPage(scene).getFragment();
	}

	// 1 -> 1, 2 and 3 -> 2, anything else -> 0
	public final int mapMaterialType(int type) {
		switch (type) {
		case 1:
			return 1;
		case 2:
		case 3:
			return 2;
		default:
			return 0;
		}
	}

}
