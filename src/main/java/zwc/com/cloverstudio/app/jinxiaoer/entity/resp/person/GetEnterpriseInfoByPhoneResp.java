/*
 * Carries the reply listing the company accounts found for a phone number, each as an
 * EnterpriseAccountBasic inside the nested DataBean.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of select/userLoginByPhone: the accounts of a phone.
 */
public class GetEnterpriseInfoByPhoneResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The accounts.
     */
    public static class DataBean {
        /**
         * Reached as getData().getList(), so getData() has to be present before the list can be
         * read.
         */
        private List<EnterpriseAccountBasic> list;

        public List<EnterpriseAccountBasic> getList() {
            return list;
        }
    }
}
