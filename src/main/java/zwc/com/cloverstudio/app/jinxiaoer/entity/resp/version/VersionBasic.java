/*
 * Holds one released version: its number and creation time as text, release notes in remark, and
 * the downloadUrl that DownloadUtils can fetch.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.version;

/**
 * One released version of the app and the address of its APK.
 */
public class VersionBasic {
    private String versionsNum;
    private String createTime;
    private String remark;
    private String downloadUrl;

    public String getVersionsNum() {
        return versionsNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
