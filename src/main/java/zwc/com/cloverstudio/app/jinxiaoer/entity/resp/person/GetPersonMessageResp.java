/*
 * Carries the profile of the logged-in user in a nested DataBean. Institution users read fiId and
 * fiName, company users read comName and companyStatus, and both share userName and phone.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.person;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getPersonMessage: the logged-in institution user.
 */
public class GetPersonMessageResp extends BasicResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The logged-in user: institution id and name (role 1), company name and its
     * certification status (enterprise), user name and phone.
     */
    public static class DataBean {
        private String fiId;
        private String fiName;
        private String userName;
        private String phone;
        private String comName;
        /**
         * Status is text; this class gives no meaning to its values, so the screen that reads it
         * decides what counts as certified.
         */
        private String companyStatus;

        public String getFiId() {
            return fiId;
        }

        public String getFiName() {
            return fiName;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getComName() {
            return comName;
        }

        public String getCompanyStatus() {
            return companyStatus;
        }
    }
}
