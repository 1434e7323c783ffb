/*
 * Holds one service entry as parsed from the reply.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.userserve;

/**
 * One service of an area: its type id, name, entry url and enable flag ("1").
 */
public class UserServiceBasic {
    /**
     * Unlike the other fields this id is an int, so it is compared by value; enable, by contrast,
     * is compared as the string "1".
     */
    private int serviceTypeId;
    private String serviceName;
    private String entry;
    private String enable;

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getEntry() {
        return entry;
    }

    public String getEnable() {
        return enable;
    }
}
