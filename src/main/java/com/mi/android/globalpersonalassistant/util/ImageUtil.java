/*
 * Configures the Universal Image Loader once per process, holds preset display option sets, and
 * routes display requests through thin wrappers that pick those options or build rounded-corner
 * ones. It also resolves icons for launch entries and shortcuts through fallback chains: a themed
 * resource, then the installed app's icon, then a themed default. CustomImageDownloader extends
 * the loader with two in-app URI schemes built by the convert2 methods. Cursor URIs read an image
 * blob from a content provider, and shortcut URIs rebuild an icon from the encoded parameters and
 * return it as PNG bytes. init must run before any display or load call, and initOptions must run
 * before SHORTCUTS_OPTIONS is read.
 */
package com.mi.android.globalpersonalassistant.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mi.android.globalpersonalassistant.R;
import com.miui.home.launcher.assistant.config.PALog;
import com.mi.android.globalpersonalassistant.model.FunctionLaunch;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.miui.home.launcher.assistant.util.FlexibleRoundedBitmapDisplayer;
import com.miui.home.launcher.assistant.util.MiuiThemeChangedHelper;
import com.miui.home.launcher.assistant.util.RoundedCenterBitmapDisplayer;
import com.miui.home.launcher.assistant.util.RoundedTopCropBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import miui.content.res.IconCustomizer;
import miui.securityspace.XSpaceUserHandle;

public class ImageUtil {
    public static final String TAG = "ImageUtil";

    public static final String URI_PKG_ICON = "pkg_icon://";
    public static final String URI_APK_ICON = "apk_icon://";

    /**
     * Default set used by most helpers: the image is cached in memory and on disk, and EXIF
     * orientation is applied when decoding.
     */
    public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).build();

    /**
     * Caches in memory only, so a decoded image does not survive a process restart.
     */
    public static final DisplayImageOptions OPTIONS_NO_CACHE_DISK = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false)
            .considerExifParams(true).build();

    /**
     * Same caching as OPTIONS, but CircleBitmapDisplayer shows the bitmap clipped to a circle.
     */
    public static final DisplayImageOptions OPTIONS_CIRCLE = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).displayer(new CircleBitmapDisplayer()).build();

    /**
     * Caches neither in memory nor on disk, so each display goes back to the downloader.
     */
    public static final DisplayImageOptions OPTIONS_WITHOUT_CACHE = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false)
            .considerExifParams(true).build();

    /**
     * Stays null until initOptions runs, and it also stays null if the default drawable lookup
     * returns null without throwing.
     */
    public static DisplayImageOptions SHORTCUTS_OPTIONS;

    /**
     * Derives SHORTCUTS_OPTIONS from OPTIONS, adding a themed default icon for empty URIs and
     * failed loads; any exception falls back to plain OPTIONS.
     */
    public static void initOptions(Context context) {
        try {
            Drawable bg = context.getResources().getDrawable(R.drawable.ic_launch_default);
            if (bg != null) {
                // The same themed drawable serves both the empty-URI image and the failure image.
                BitmapDrawable drawable = IconCustomizer.generateIconStyleDrawable(bg);
                SHORTCUTS_OPTIONS = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
                        .showImageForEmptyUri(drawable).showImageOnFail(drawable).build();
            }
        } catch (Exception e) {
            PALog.e(TAG, "getShortCutsOptions", e);
            SHORTCUTS_OPTIONS = OPTIONS;
        }
    }

    private static volatile boolean sInit = false;

    /**
     * Runs the configuration only while sInit is false, so later calls are no-ops; the loader must
     * be initialized before any display or load helper is called.
     */
    public static void init(Context context) {
        if (!sInit) {
            // The application context is used so the loader and downloader do not hold on to an
            // Activity.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator()).threadPriority(Thread.NORM_PRIORITY - 2)
                    .diskCacheSize(10 * 1024 * 1024) //10MB
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .imageDownloader(new CustomImageDownloader(context.getApplicationContext())).build();
            // Library logging follows the app's debug flag from PALog.
            L.writeLogs(PALog.isDebug());
            ImageLoader.getInstance().init(config);
            sInit = true;
        }
    }

    /**
     * Loads without a target view; the listener receives the bitmap, decoded and cached under
     * OPTIONS.
     */
    public static void load(String imageUri, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(imageUri, OPTIONS, listener);
    }

    public static void display(String imageUri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, OPTIONS);
    }

    public static void display(String imageUri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, OPTIONS, listener);
    }

    /**
     * def is applied only when loading fails; it is not shown while the load is in progress.
     */
    public static void display(String imageUri, final ImageView imageView, final Drawable def) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setImageDrawable(def);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Sets the resource first, so the view shows it until the loader replaces it with the loaded
     * image.
     */
    public static void display(String imageUri, ImageView view, int defaultResId) {
        view.setImageResource(defaultResId);
        ImageLoader.getInstance().displayImage(imageUri, view, OPTIONS);
    }

    public static void display(String imageUri, ImageView view, DisplayImageOptions options, int defaultResId) {
        view.setImageResource(defaultResId);
        ImageLoader.getInstance().displayImage(imageUri, view, options);
    }

    public static void display(String imageUri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, options);
    }

    /**
     * Used where the image behind a URI can change, because nothing is served from a cache.
     */
    public static void displayWithoutCache(String imageUri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, OPTIONS_WITHOUT_CACHE);
    }


    /**
     * Each call builds a new option set through getCornerOptions, so the radius may differ from
     * one call to the next.
     */
    public static void displayCorner(String imageUri, ImageView imageView, int cornerRadius, ImageLoadingListener
            listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, getCornerOptions(cornerRadius), listener);
    }

    /**
     * heightRatio is passed to RoundedTopCropBitmapDisplayer together with the radius.
     */
    public static void displayCorner(String imageUri, ImageView imageView, int cornerRadius, float heightRatio) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, getCornerOptions(cornerRadius, heightRatio));
    }

    /**
     * Uses RoundedCenterBitmapDisplayer, with the second argument fixed at 0.
     */
    public static void displayCornerCenter(String imageUri, ImageView imageView, int cornerRadius, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, getCornerCenterOptions(cornerRadius), listener);
    }

    public static void displayCorner(String imageUri, ImageView imageView, int cornerRadius, float heightRatio,
                                     ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, getCornerOptions(cornerRadius, heightRatio),
                listener);
    }

    public static void displayCircle(String imageUri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, OPTIONS_CIRCLE);
    }

    /**
     * Circle display; def replaces the image only on failure, like the non-circle variant.
     */
    public static void displayCircle(String imageUri, final ImageView imageView, final Drawable def) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, OPTIONS_CIRCLE, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageView.setImageDrawable(def);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }
    public static void displayCircle(String imageUri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, OPTIONS_CIRCLE, listener);
    }

    /**
     * Sets the top-left and top-right radii separately through FlexibleRoundedBitmapDisplayer.
     */
    public static void displayFlexibleCorner(String imageUri, ImageView imageView,
                                             int leftTopCornerRadius, int rightTopRadius,
                                             float heightRatio) {
        ImageLoader.getInstance().displayImage(imageUri, imageView,
                getFlexibleCornerOptions(leftTopCornerRadius, rightTopRadius, heightRatio));
    }

    public static void displayFlexibleCorner(String imageUri, ImageView imageView,
                                             int leftTopCornerRadius, int rightTopRadius,
                                             float heightRatio, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageView,
                getFlexibleCornerOptions(leftTopCornerRadius, rightTopRadius, heightRatio), listener);
    }

    /**
     * Stops a pending load from delivering to this view, which matters when list rows reuse the
     * same ImageView.
     */
    public static void cancel(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }


    /**
     * Decodes for a 100x100 target size. The callback fires only on success; failures and
     * cancellations are silently dropped, so a caller may never hear back.
     */
    public static void loadImage(String imageUri, final LoadCallBack callback) {
        ImageLoader.getInstance().loadImage(imageUri, new ImageSize(100, 100), OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                callback.onImageLoaded(bitmap, s);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }
        );
    }

    /**
     * Looks up a drawable id by its field name in R.drawable through reflection and returns 0 if
     * the name does not exist.
     */
    public static int getResource(String resName) {
        try {
            Field field = R.drawable.class.getField(resName);
            // The field is static, so the object passed to getInt is ignored.
            return field.getInt(resName);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    /**
     * The context is not used; this overload only delegates.
     */
    public static int getResource(Context context, String resName) {
        return getResource(resName);
    }

    /**
     * Returns null for an empty name or an unknown name; otherwise it loads the drawable by the
     * resolved id.
     */
    public static Drawable getDrawableByName(Context context, String localIconName) {
        Drawable saveDrawable = null;
        if (!TextUtils.isEmpty(localIconName)) {
            int appLogoId = getResource(context, localIconName);
            if (appLogoId != 0) {
                saveDrawable = context.getResources().getDrawable(appLogoId);
            }
        }
        return saveDrawable;
    }

    /**
     * Leaves the view unchanged when the name is empty, the view is null or the name is unknown.
     */
    public static void displayImage(Context context, String imageName, ImageView img) {
        if (!TextUtils.isEmpty(imageName) && img != null) {
            int id = getResource(context, imageName);
            if (id != 0) {
                Drawable dr = context.getResources().getDrawable(id);
                img.setImageDrawable(dr);
            }
        }
    }

    /**
     * Passes the resource through IconCustomizer.generateIconStyleDrawable so it matches the
     * current icon style.
     */
    public static Drawable getThemeStyleFromId(Context context, int resId) {
        Drawable bg = context.getResources().getDrawable(resId);
        if (bg != null) {
            return IconCustomizer.generateIconStyleDrawable(bg);
        }
        return null;
    }

    /**
     * Wraps a new bitmap built from the source in a BitmapDrawable using the context's resources,
     * then styles it like getThemeStyleFromId.
     */
    public static Drawable getThemeStyleFromBitmap(Context context, Bitmap bitmap) {
        Bitmap temp = Bitmap.createBitmap(bitmap);
        Drawable bg = new BitmapDrawable(context.getResources(), temp);
        return IconCustomizer.generateIconStyleDrawable(bg);
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; a null drawable yields
     * null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Resolves through the private fallback chain, then applies the XSpace icon only when a
     * drawable was found.
     */
    public static Drawable getLaunchDrawable(Context context, boolean isXspace, String pkg, int drawableId) {
        Drawable drawable = getLaunchDrawable(context, pkg, drawableId);
        if (drawable != null && isXspace) {
            drawable = XSpaceUserHandle.getXSpaceIcon(context, drawable);
        }
        return drawable;
    }

    /**
     * Order of fallbacks: the launch entry's own resource id when positive, then the installed
     * app's icon, then the themed default icon. The XSpace icon is applied last if the entry asks
     * for it.
     */
    public static Drawable getLaunchDrawable(Context context, FunctionLaunch launch, String pkg) {
        if (launch == null) {
            return null;
        }
        Drawable drawable = null;
        int drawableId = launch.getDrawableId();
        if (drawableId>0) {
            drawable = getThemeStyleFromId(context, drawableId);
        }

        if (drawable == null) {
            // The installed check runs before Util.getAppIcon is asked for the icon.
            if (!TextUtils.isEmpty(pkg) && Util.isInstalled(context,pkg)) {
                drawable = Util.getAppIcon(context, launch, pkg);
            }
        }

        if (drawable == null) {
            drawable = getThemeStyleFromId(context, R.drawable.ic_launch_default);
        }
        if (drawable != null && launch.isXspace()) {
            drawable = XSpaceUserHandle.getXSpaceIcon(context, drawable);
        }
        return drawable;
    }

    /**
     * Same chain as the FunctionLaunch overload, but it takes the package and id directly and does
     * not apply XSpace.
     */
    private static Drawable getLaunchDrawable(Context context, String pkg, int drawableId) {
        Drawable drawable = null;
        if (drawableId > 0) {
            drawable = getThemeStyleFromId(context, drawableId);
            if (drawable != null) {
                return drawable;
            }
        }

        if (!TextUtils.isEmpty(pkg) && Util.isInstalled(context, pkg)) {
            drawable = Util.getAppIcon(context, pkg);
            if (drawable != null) {
                return drawable;
            }
        }

        drawable = getThemeStyleFromId(context, R.drawable.ic_launch_default);
        if (drawable != null) {
            return drawable;
        }
        return null;
    }

    /**
     * XSpace is applied before the tint, so the badged icon is tinted too.
     */
    public static Drawable getAppIconWithForeground(Context context, String activity, String pkg, boolean isXspace) {
        Drawable drawable = getAppIcon(context,activity,pkg);
        if (drawable != null && isXspace){
            drawable = XSpaceUserHandle.getXSpaceIcon(context,drawable);
        }
        if (drawable != null) {
            // MULTIPLY blends each pixel with the foreground color, darkening or tinting the icon.
            // The filter is set on the returned drawable itself.
            final int foregroundColor = context.getResources().getColor(R.color.shortcuts_icon_foreground);
            drawable.setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    /**
     * Returns null when the package is empty or not installed, or when Util.getAppIcon returns
     * nothing.
     */
    public static Drawable getAppIcon(Context context, String pkg) {
        Drawable drawable = null;
        if (!(TextUtils.isEmpty(pkg)) && Util.isInstalled(context, pkg)) {
            drawable = Util.getAppIcon(context, pkg);
            if (drawable != null) {
                return drawable;
            }
        }
        return drawable;
    }

    /**
     * Same as the package-only variant, but it passes the activity on so Util.getAppIcon can pick
     * that activity's icon.
     */
    public static Drawable getAppIcon(Context context, String activity, String pkg) {
        Drawable drawable = null;
        if (!(TextUtils.isEmpty(pkg)) && Util.isInstalled(context, pkg)) {
            drawable = Util.getAppIcon(context, activity, pkg);
            if (drawable != null) {
                return drawable;
            }
        }
        return drawable;
    }

    /**
     * XSpace is applied before the foreground tint, in the same order as getAppIconWithForeground.
     */
    public static Drawable getShortCutsIconWithForeground(Context context, String activity, boolean isXspace,
            String pkg, int drawableId) {
        Drawable drawable = getShortCutsIconWithForeground(context, activity, pkg, drawableId);
        if (drawable != null && isXspace) {
            drawable = XSpaceUserHandle.getXSpaceIcon(context, drawable);
        }
        if (drawable != null) {
            final int foregroundColor = context.getResources().getColor(R.color.shortcuts_icon_foreground);
            drawable.setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    /**
     * Tries the themed resource when drawableId is positive, then the app icon, then the themed
     * default. An empty activity selects the package-only lookup.
     */
    private static Drawable getShortCutsIconWithForeground(Context context, String activity, String pkg,
            int drawableId) {
        Drawable drawable = null;
        if (drawableId > 0) {
            drawable = getThemeStyleFromId(context, drawableId);
            if (drawable != null) {
                return drawable;
            }
        }
        drawable = TextUtils.isEmpty(activity) ? getAppIcon(context, pkg)
                : getAppIcon(context, activity, pkg);
        if (drawable != null) {
            return drawable;
        }
        return getThemeStyleFromId(context, R.drawable.ic_launch_default);
    }

    /**
     * Unlike getResource, this returns -1 for empty or unknown names and logs the failure.
     */
    public static int getDrawableResId(String resName) {
        if (TextUtils.isEmpty(resName)) {
            return -1;
        }
        try {
            Field field = R.drawable.class.getField(resName);
            return field.getInt(resName);
        } catch (Exception e) {
            PALog.e(TAG, "getDrawableResId resName = " + resName, e);
            return -1;
        }
    }

    public static String convert2ShortCutsImageUri(boolean drawableThemeStyle, String id, String pkg, int drawableId, boolean isXspace, String activity) {
        return "shortcuts://" + drawableThemeStyle + "/" + id + "/" + pkg + "/" + drawableId + "/" + isXspace + "/" + activity + "/" +MiuiThemeChangedHelper.getThemeUUID();
    }

    public static String convert2CursorImageUri(String uri, String columnName) {
        return "cursor://" + columnName + "/" + uri;
    }

    /**
     * RGB_565 decodes at half the memory of ARGB_8888, but the decoded bitmap has no alpha
     * channel.
     */
    private static DisplayImageOptions getCornerOptions(int cornerRadius) {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

    /**
     * Like getCornerOptions(int), but the displayer also takes heightRatio.
     */
    private static DisplayImageOptions getCornerOptions(int cornerRadius, float heightRatio) {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedTopCropBitmapDisplayer(cornerRadius, heightRatio))
                .build();
    }

    /**
     * A new option set is built on every call; nothing is shared between calls.
     */
    private static DisplayImageOptions getFlexibleCornerOptions(int leftTopRadius,
                                                                int rightTopRadius,
                                                                float heightRatio) {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer(leftTopRadius,
                        rightTopRadius, heightRatio))
                .build();
    }

    /**
     * Rounded display through RoundedCenterBitmapDisplayer, with its second argument set to 0.
     */
    private static DisplayImageOptions getCornerCenterOptions(int cornerRadius) {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCenterBitmapDisplayer(cornerRadius, 0))
                .build();
    }

    /**
     * Receives the decoded bitmap and its URI; loadImage calls it only on success.
     */
    public interface LoadCallBack {
        void onImageLoaded(Bitmap bmp, String uri);
    }

    /**
     * Extends the stock downloader with two in-app schemes. Its inherited context field is what
     * the cursor and shortcut paths use.
     */
    public static class CustomImageDownloader extends BaseImageDownloader {
        private static final String TAG = "CustomImageDownloader";

        private static final String SCHEME_CURSOR = "cursor";
        private static final String PREFIX_SCHEME_CURSOR = SCHEME_CURSOR + "://";
        private static final String PREFIX_SCHEME_SHORTCUTS = "shortcuts://";

        public CustomImageDownloader(Context context) {
            super(context);
        }

        /**
         * Passes the timeouts on to BaseImageDownloader, which uses them for network streams.
         */
        public CustomImageDownloader(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            if (isSchemeCursor(imageUri)) {
                String[] params = parseUriAndColumnName(imageUri);
                if (params != null && params.length == 2) {
                    return getStreamFromCursor(params);
                }
            } else if (isSchemeShortCuts(imageUri)) {
                return getShortCutsUriStream(parseShortCutsUriArgs(imageUri));
            } else {
                return super.getStream(imageUri, extra);
            }
            // Reached only for a cursor URI whose parse did not yield exactly two parts.
            return null;
        }

        private boolean isSchemeCursor(String uri) {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            return uri.startsWith(PREFIX_SCHEME_CURSOR);
        }

        private boolean isSchemeShortCuts(String uri) {
            return !TextUtils.isEmpty(uri) && uri.startsWith(PREFIX_SCHEME_SHORTCUTS);
        }

        private String[] parseUriAndColumnName(String imageUri) {
            try {
                String tmp = imageUri.substring(PREFIX_SCHEME_CURSOR.length());
                int y = tmp.indexOf('/');
                String uri = tmp.substring(y + 1);
                String coloum = tmp.substring(0, y);
                return new String[]{uri, coloum};
            } catch (IndexOutOfBoundsException e) {
                PALog.e(TAG, "parseCursorProviderUri " + e.toString(), e);
            }
            return new String[0];
        }

        /**
         * Splits everything after the prefix on slashes; String.split drops trailing empty
         * segments, which changes the count getShortCutsUriStream checks.
         */
        private String[] parseShortCutsUriArgs(String imageUri) {
            try {
                String tmp = imageUri.substring(PREFIX_SCHEME_SHORTCUTS.length());
                return tmp.split("/");
            } catch (Exception e) {
                PALog.e(TAG, "parseShortCutsUriArgs", e);
            }
            return new String[0];
        }

        /**
         * param holds the provider URI first and the column name second, in the order
         * parseUriAndColumnName returns them.
         */
        private InputStream getStreamFromCursor(String[] param) {
            String uriStr = param[0];
            String columnName = param[1];
            ContentProviderClient provider = null;
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse(uriStr);
                // If no provider matches, the client is null and the query throws; the catch logs
                // it and the method returns null.
                provider = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                cursor = provider.query(uri, null /* projection */, null, null, null);
                // Only the first row is read, and a null blob yields no stream.
                if (cursor != null && cursor.moveToNext()) {
                    byte[] data = cursor.getBlob(cursor.getColumnIndex(columnName));
                    if (data != null) {
                        // The blob is already copied into a byte array, so the stream stays valid
                        // after the cursor is closed below.
                        return new ByteArrayInputStream(data);
                    }
                }
            } catch (Exception e) {
                PALog.e(TAG, "getStreamFromCursor " + e.toString(), e);
            } finally {
                // Runs on every path, including the early return, so the cursor is closed and the
                // client released each time.
                if (cursor != null) {
                    cursor.close();
                }
                if (provider != null) {
                    provider.release();
                }
            }
            return null;
        }

        /**
         * PREFIX_SCHEME_SHORTCUTS + drawableThemeStyle +"/"+id + "/" + pkg + "/" + drawableId + "/" + isXspace + "/" + activity + "/" + MiuiThemeChangedHelper.getThemeUUID();
         */
        private InputStream getShortCutsUriStream(String[] args) {
            // Needs exactly seven segments in the order convert2ShortCutsImageUri writes them;
            // args[1] and args[6] are not used here.
            if (args != null && args.length == 7) {
                try {
                    boolean drawableThemeStyle = Boolean.parseBoolean(args[0]);
                    String pkg = args[2];
                    // A non-numeric id throws NumberFormatException, which the catch turns into a
                    // null stream.
                    int drawableId = Integer.parseInt(args[3]);
                    boolean isXspace = Boolean.parseBoolean(args[4]);
                    String activity = args[5];
                    // A true theme-style flag chooses the themed chain with a drawable id; a false
                    // one uses only the app's icon. Both apply XSpace and the foreground tint.
                    Drawable drawable = drawableThemeStyle ?
                            getShortCutsIconWithForeground(context, activity, isXspace, pkg,
                                    drawableId) :
                            getAppIconWithForeground(context, activity, pkg, isXspace);
                    Bitmap bitmap = drawableToBitmap(drawable);
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value has no effect; the encoded bytes
                        // keep the alpha from the ARGB_8888 bitmap.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        return new ByteArrayInputStream(baos.toByteArray());
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "getShortCutsUriStream", e);
                }
            }
            return null;
        }
    }
}
