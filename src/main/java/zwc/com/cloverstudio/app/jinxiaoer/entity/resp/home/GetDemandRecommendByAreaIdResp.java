/*
 * Adds to BasicResp's shared response fields one list of DemandBasic items, comLoanDemandList,
 * read and written through a plain getter and setter; it stays null until set.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.home;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;
import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.demand.DemandBasic;

public class GetDemandRecommendByAreaIdResp extends BasicResp {
    private List<DemandBasic> comLoanDemandList;

    public List<DemandBasic> getComLoanDemandList() {
        return comLoanDemandList;
    }

    public void setComLoanDemandList(List<DemandBasic> comLoanDemandList) {
        this.comLoanDemandList = comLoanDemandList;
    }
}
