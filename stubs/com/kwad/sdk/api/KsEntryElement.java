// Stand-in for the Kuaishou ad SDK's KsEntryElement: the draw video entry, a row of plain placeholder items (as many
// as the scene asked for) whose taps are reported with their position.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KsEntryElement {
    private final long posId;
    private final int count;

    KsEntryElement(long posId, int count) {
        this.posId = posId;
        this.count = count;
    }

    public View getEntryView(Context context, final OnFeedClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(posId + "-" + i);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(Color.LTGRAY);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.handleFeedClick(0, position, v);
                    }
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        return row;
    }

    public interface OnFeedClickListener {
        void handleFeedClick(int type, int position, View view);
    }
}
