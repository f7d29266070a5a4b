/*
 * Holds the ad placement IDs as string constants, one for each ad format the game requests.
 */
package vip.minigame.idledino;

public class AdConstant {

    public static final String SPLASH_ID = "100000367";   // 开屏
    public static final String BANNER_ID = "100000366";   // banner
    public static final String FULLVIDEO_ID = "100000364";    // 全屏视频
    public static final String INTERSTITIAL_ID = "100000369"; // 插屏广告
    public static final String REWARDVIDEO_ID = "100000368";  // 激励广告
    public static final String FEED_ID = "100000365";         // 信息流
    public static final String INFEED_ID = "";

    /**
     * These give a second placement for full-screen video and for interstitial ads.
     */
    public static final String FULLVIDEO_ID2 = "100000451";    // 全屏视频
    public static final String INTERSTITIAL_ID2 = "100000452";   // 插屏

}
