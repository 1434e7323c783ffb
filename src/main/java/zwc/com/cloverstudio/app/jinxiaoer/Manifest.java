/*
 * Holds the app's JPush message permission name as a string constant.
 */
package zwc.com.cloverstudio.app.jinxiaoer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="zwc.com.cloverstudio.app.jinxiaoer.permission.JPUSH_MESSAGE";
  }
}
