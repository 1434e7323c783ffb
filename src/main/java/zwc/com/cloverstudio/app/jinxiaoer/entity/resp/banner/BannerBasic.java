/*
 * Read-only pair of address strings with no setters, filled when the answer is parsed.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.banner;

/**
 * One banner: its image (bannerUrl) and the page a tap opens (url).
 */
public class BannerBasic {
    private String bannerUrl;
    private String url;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getUrl() {
        return url;
    }
}
