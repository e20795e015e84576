package felinkad.constant;

/** Resource types of wallpapers, as the server numbers them. */
public class WallpaperTypes {
    /**
     * Fixed integer type codes. DownloadManager passes TYPE_FOREGROUND and TYPE_CIRCLE_COVER into
     * its task ids and download infos.
     */
    public static final int TYPE_STATIC = 80001;
    public static final int TYPE_VIDEO = 80002;
    public static final int TYPE_FOREGROUND = 80030;
    public static final int TYPE_QQ_WECHAT = 80032;
    public static final int TYPE_CIRCLE_COVER = 80033;
}
