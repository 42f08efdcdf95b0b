/*
 * A draggable floating view that rotates through configured frame animations. show stores the
 * slot, config and listener, then starts a handler loop. Each tick picks an option at random,
 * weighted by its weight, loads its PNG frames, and reposts itself after the configured interval
 * in seconds when that interval is positive. Once the frames load, the children are replaced with
 * the animation plus an optional close icon, a show event is reported and the listener is
 * notified. A failed load reports error code -11000 instead. Pending ticks are cleared when
 * rotation restarts and when the view leaves the window.
 */
package ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mob.adsdk.AdSdk;
import com.mob.adsdk.R;

import d2.event.EventKeys;
import ad.model.FloatConfig;
import ad.model.FloatConfig.FloatOption;
import app.ads.config.EventReporter;
import d2.util.DensityUtil;
import d2.util.FrameAnimationLoader;
import sdk.util.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FloatAdView extends DraggableLayout {
        public String slotId;
        public FloatConfig adGroup;
        public FloatOption currentItem;
        public final Random random = new Random();
        /**
         * Sum of the option weights, recomputed by each startRotation. It is the upper bound for
         * the random draw in pickRandomItem.
         */
        public int totalWeight;
        public final Handler handler = new Handler();
        /**
         * Held in pixels; the setter converts from dp.
         */
        public int attachMargin;
        public AdSdk.FloatViewListener listener;
        /**
         * True from a successful frame load until the next load starts. onMeasure uses it to
         * decide whether to force an exact size.
         */
        public boolean imageShown;

        public FloatAdView(Context context) {
            super(context);
        }

        /**
         * A null or empty options list leaves the total at 0.
         */
        private void computeTotalWeight() {
            this.totalWeight = 0;
            List<FloatOption> items = this.adGroup.getOptions();
            if (items != null && items.size() != 0) {
                Iterator<FloatOption> iterator = items.iterator();

                while(iterator.hasNext()) {
                    FloatOption item = iterator.next();
                    this.totalWeight += item.getWeight();
                }

            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            this.handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // While an animation is shown, the size is forced to the option's dp size, plus 5 dp
            // on each axis when it is closable. Example: an 80x60 closable option measures 85x65
            // dp. Otherwise the parent's specs pass through unchanged.
            if (this.currentItem != null && this.imageShown) {
                int closeIconRoom = this.currentItem.isClosable() ? 5 : 0;
                int width = DensityUtil.dpToPx(this.getContext(), this.currentItem.getWidth() + closeIconRoom);
                int height = DensityUtil.dpToPx(this.getContext(), this.currentItem.getHeight() + closeIconRoom);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public int getAttachMargin() {
            return this.attachMargin;
        }

        public void setAttachMargin(int attachMargin) {
            this.attachMargin = DensityUtil.dpToPx(this.getContext(), attachMargin);
        }

        public void show(String slotId, FloatConfig config, AdSdk.FloatViewListener viewListener) {
            this.slotId = slotId;
            this.adGroup = config;
            this.listener = viewListener;
            this.startRotation();
        }

        public final void startRotation() {
            if (this.adGroup != null) {
                this.computeTotalWeight();
                // Drops any pending tick, so calling show again does not leave two rotation loops
                // running.
                this.handler.removeCallbacksAndMessages(null);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatAdView.this.currentItem = FloatAdView.this.pickRandomItem();
                        // If no option is picked, nothing is loaded and the loop stops without
                        // reposting.
                        if (FloatAdView.this.currentItem != null) {
                           FloatAdView.this.loadAnimation();
                            // The interval is in seconds and converted to milliseconds. An
                            // interval of 0 or less shows one pick and stops rotating.
                            if (FloatAdView.this.adGroup.getInterval() > 0) {
                               FloatAdView.this.handler.postDelayed(this, FloatAdView.this.adGroup.getInterval() * 1000);
                            }

                        }
                    }
                });
            }
        }

        /**
         * Weighted pick: it draws an index in the range from 0 up to totalWeight, then returns the
         * first option whose running weight sum is above that index. Example: with weights 3 and
         * 1, indexes 0 to 2 pick the first option and 3 picks the second. It relies on totalWeight
         * having been computed from the same options list.
         */
        public final FloatOption pickRandomItem() {
            List<FloatOption> items = this.adGroup.getOptions();
            if (items != null && items.size() != 0) {
                int index = this.random.nextInt(this.totalWeight);
                int sumWeight = 0;
                Iterator<FloatOption> iterator = items.iterator();

                FloatOption item;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    item = iterator.next();
                    sumWeight += item.getWeight();
                } while(index >= sumWeight);

                return item;
            } else {
                return null;
            }
        }

        public final void loadAnimation() {
            // Clearing the flag lets onMeasure fall back to the parent's specs while the new
            // frames load.
            this.imageShown = false;
            FrameAnimationLoader loader = new FrameAnimationLoader();
            ArrayList<String> items = new ArrayList<>();

            // One path per frame, numbered 0 to frames-1, all built from the option's image URL.
            for(int i = 0; i < this.currentItem.getFrames(); ++i) {
                items.add(this.getFramePath(i));
            }

            loader.setFramePaths(items);
            loader.setFps(this.currentItem.getFps());
            // Frames are decoded at the option's size in pixels, the same size addAnimationView
            // uses.
            loader.setSize(DensityUtil.dpToPx(this.getContext(), this.currentItem.getWidth()), DensityUtil.dpToPx(this.getContext(), this.currentItem.getHeight()));
            loader.setListener(new FrameAnimationLoader.FrameLoadListener() {
                @Override
                public void onLoaded(AnimationDrawable frameAnimation) {
                    FloatAdView.this.imageShown = true;
                    // The previous option's views are removed. The animation is added before the
                    // close icon, so the icon draws above it.
                    FloatAdView.this.removeAllViews();
                    FloatAdView.this.addAnimationView(frameAnimation);
                    FloatAdView.this.addCloseButton();
                    EventReporter.getInstance().reportAdEvent(null, EventKeys.FLOAT_VIEW, FloatAdView.this.slotId, null, null, 1, 0, null);
                    if (FloatAdView.this.listener != null) {
                        FloatAdView.this.listener.onShow();
                    }

                }

                @Override
                public void onError() {
                    EventReporter.getInstance().reportAdEvent(null, EventKeys.FLOAT_VIEW, FloatAdView.this.slotId, null, null, 4, -11000, StringDecoder.decode("\u837e\u994e\ub293\u7121\u6b85\u74af"));
                    if (FloatAdView.this.listener != null) {
                        FloatAdView.this.listener.onError(null, -11000, StringDecoder.decode("\u837e\u994e\ub293\u7121\u6b85\u74af"));
                    }

                }
            });
            loader.start(this.getContext());
        }

        public final void addCloseButton() {
            // A non-closable option gets no close icon, and onMeasure adds no extra room for it.
            if (this.currentItem.isClosable()) {
                ImageView closeIv = new ImageView(this.getContext());
                closeIv.setImageResource(R.mipmap.d2_float_close);
                int size = DensityUtil.dpToPx(this.getContext(), 10.0F);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                params.gravity = Gravity.END | Gravity.TOP;
                this.addView(closeIv, params);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the view from its parent triggers onDetachedFromWindow, which
                        // clears the rotation handler. The close is then reported and passed to
                        // the listener.
                        ViewParent parent = FloatAdView.this.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup)parent).removeView(FloatAdView.this);
                        }

                        EventReporter.getInstance().reportAdEvent(null, EventKeys.FLOAT_VIEW, FloatAdView.this.slotId, null, null, 7, 0, null);
                        if (FloatAdView.this.listener != null) {
                            FloatAdView.this.listener.onClose();
                        }

                    }
                });
            }
        }

        public final void addAnimationView(AnimationDrawable drawable) {
            ImageView imageIv = new ImageView(this.getContext());
            int width = DensityUtil.dpToPx(this.getContext(), this.currentItem.getWidth());
            int height = DensityUtil.dpToPx(this.getContext(), this.currentItem.getHeight());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Anchored bottom-start, so the extra close-icon room from onMeasure falls on the top
            // and end sides where the icon sits.
            params.gravity = Gravity.START | Gravity.BOTTOM;
            imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = FloatAdView.this.currentItem.getAction();
                    String target = FloatAdView.this.currentItem.getTarget();
                    // Only one action value opens the target in a web activity. The cast requires
                    // the view's context to be an Activity.
                    if (StringDecoder.decode("'9<").equals(action)) {
                        AdSdk.getInstance().startWebActivity((Activity)FloatAdView.this.getContext(), target, null);
                    }

                    // The click is reported and passed to the listener for every action, including
                    // ones that open nothing.
                    EventReporter.getInstance().reportAdEvent(null, EventKeys.FLOAT_VIEW, FloatAdView.this.slotId, null, null, 2, 0, null);
                    if (FloatAdView.this.listener != null) {
                        FloatAdView.this.listener.onClick();
                    }

                }
            });
            imageIv.setImageDrawable(drawable);
            drawable.start();
            this.addView(imageIv, params);
        }

        /**
         * Drops the image URL's last extension and appends /position.png. Example: a/anim.zip with
         * position 2 becomes a/anim/2.png. An empty URL, or one with no dot, gives an empty
         * string.
         */
        public final String getFramePath(int position) {
            String url = this.currentItem.getImage();
            if (TextUtils.isEmpty(url)) {
                return "";
            } else {
                int index = url.lastIndexOf(".");
                if (index == -1) {
                    return "";
                } else {
                    String prefix = url.substring(0, index);
                    return prefix + "/" + position + ".png";
                }
            }
        }
  }
