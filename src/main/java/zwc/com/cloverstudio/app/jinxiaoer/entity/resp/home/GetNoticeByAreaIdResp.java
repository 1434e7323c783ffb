/*
 * The notices sit directly under noticeList, and each one carries only its title.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getNoticeByAreaId: the notices of an area.
 */
public class GetNoticeByAreaIdResp extends BasicResp {
    private List<NoticeBasic> noticeList;

    public List<NoticeBasic> getNoticeList() {
        return noticeList;
    }
}
