package d2.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import sdk.util.StringDecoder;

/**
 * The small "ad" tag the own ad views put over their picture, as AdBannerView draws its own: white
 * 10sp text on a dark translucent rounded background.
 */
public class AdLabelFactory {

    public static TextView create(Context context) {
        // The same 3dp serves as both the side padding and the corner radius.
        int radius = DensityUtil.dpToPx(context, 3);
        TextView label = new TextView(context);
        label.setPadding(radius, 0, radius, 0);
        label.setText(StringDecoder.decode("\ua21f\uac54"));
        label.setTextColor(Color.WHITE);
        // The size is in sp.
        label.setTextSize(10);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        // Black at alpha 0x4C, 76 of 255, about 30% opaque.
        background.setColor(0x4C000000);
        label.setBackground(background);
        return label;
    }
}
