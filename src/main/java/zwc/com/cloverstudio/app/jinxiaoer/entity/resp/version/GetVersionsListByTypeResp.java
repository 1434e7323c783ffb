/*
 * Carries the list of released app versions for one type, each parsed as a VersionBasic.
 */
package zwc.com.cloverstudio.app.jinxiaoer.entity.resp.version;

import java.util.List;

import zwc.com.cloverstudio.app.jinxiaoer.entity.resp.BasicResp;

/**
 * Answer of getVersionsListByType.
 */
public class GetVersionsListByTypeResp extends BasicResp {
    private List<VersionBasic> versionsList;

    public List<VersionBasic> getVersionsList() {
        return versionsList;
    }
}
