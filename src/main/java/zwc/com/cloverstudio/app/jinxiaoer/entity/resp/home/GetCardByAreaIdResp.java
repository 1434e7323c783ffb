/*
 * Carries the card list of an area directly under cardList, with no extra data wrapper.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getCardByAreaId: the serve cards of an area.
 */
public class GetCardByAreaIdResp extends BasicResp {
    private List<CardBasic> cardList;

    public List<CardBasic> getCardList() {
        return cardList;
    }
}
