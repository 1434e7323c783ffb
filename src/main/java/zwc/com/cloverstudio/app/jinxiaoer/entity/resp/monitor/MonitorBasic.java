/*
 * Holds one alert row of the monitor list: which company it concerns, the fiId it belongs to, its
 * level and its text.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.monitor;

/**
 * One monitored company alert.
 */
public class MonitorBasic {
    private String id;
    private String companyId;
    private String companyName;
    private String fiId;
    /**
     * Level is kept as text, and nothing here maps it to the high, middle or low counts.
     */
    private String level;
    private String content;

    public String getId() {
        return id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFiId() {
        return fiId;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
