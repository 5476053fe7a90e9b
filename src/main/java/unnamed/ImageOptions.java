package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's request options.
 */
public class ImageOptions extends RequestOptions {
}
