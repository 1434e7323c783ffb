/*
 * Carries the banner list of one area under areaBannerList, next to the inherited code and
 * message.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.banner;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getByAreaBanner.
 */
public class GetBannerByAreaIdResp extends BasicResp {
    private List<BannerBasic> areaBannerList;

    public List<BannerBasic> getAreaBannerList() {
        return areaBannerList;
    }
}
