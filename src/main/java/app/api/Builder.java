package app.api;

import android.widget.ImageView;

/**
 * Describes one image load; each into call builds and submits a new request.
 */
public interface Builder {
    Builder setUrl(String url);

    Builder setWidth(int width);

    Builder setHeight(int height);

    /**
     * Hears each step of this load by name as it runs.
     */
    Builder setActionListener(ActionListener actionListener);

    Request intoCallback(ImageCallback callback);

    Request intoView(ImageView target);
}
