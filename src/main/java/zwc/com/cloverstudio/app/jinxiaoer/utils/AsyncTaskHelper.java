/*
 * Runs a 60-second countdown off the main thread for a verification-code button. The task
 * publishes the remaining seconds once a second and reports the end through two callback
 * interfaces. Callbacks fire only while the weakly held Activity is still alive, and resumeInfo
 * lets a recreated screen take over a task that is still running.
 */
package zwc.com.cloverstudio.app.jinxiaoer.utils;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 异步任务: 验证码倒计时
 */
public class AsyncTaskHelper {
    //倒计时秒数
    private static final int COUNT_DOWN_SECONDS = 60;

    public CountDownTask getCountDownTask(Activity activity, CallBack4Update callBack4Update, CallBack4PostExecute callBack4PostExecute) {
        // The task is returned unstarted; the caller must execute it.
        CountDownTask task = new CountDownTask();
        task.resumeInfo(activity, callBack4Update, callBack4PostExecute);
        return task;
    }

    /**
     * 倒计时: 每秒发布剩余秒数, 结束时返回 0(被取消时返回剩余秒数)
     */
    public static class CountDownTask extends AsyncTask<Void, Integer, Integer> {
        private WeakReference<Activity> activityRef;
        private CallBack4Update callBack4Update;
        private CallBack4PostExecute callBack4PostExecute;

        /**
         * 功能描述:界面重新显示时, 换上当前界面的回调
         */
        public void resumeInfo(Activity activity, CallBack4Update callBack4Update, CallBack4PostExecute callBack4PostExecute) {
            this.activityRef = new WeakReference<>(activity);
            this.callBack4Update = callBack4Update;
            this.callBack4PostExecute = callBack4PostExecute;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            for (int i = COUNT_DOWN_SECONDS; i > 0; i--) {
                // Cancellation is checked before each publish, so a plain cancel() stops the
                // updates within at most one second.
                if (isCancelled()) return i;
                publishProgress(i);
                try {
                    // cancel(true) interrupts this sleep, which ends the loop at once and returns
                    // the remaining seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return i;
                }
            }
            // Example: updates show 60, 59 down to 1, and about one second after the last one the
            // result is 0.
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (isAlive() && callBack4Update != null) callBack4Update.onUpdate(values);
        }

        /**
         * AsyncTask sends the result of a cancelled task to onCancelled instead, so this runs only
         * after a full countdown.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (isAlive() && callBack4PostExecute != null) callBack4PostExecute.onPostExecute(result);
        }

        private boolean isAlive() {
            // The reference is null only if resumeInfo was never called, and the check then counts
            // the screen as gone.
            Activity activity = activityRef == null ? null : activityRef.get();
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }
    }

    public interface CallBack4Update {
        void onUpdate(Integer... values);
    }

    public interface CallBack4PostExecute {
        void onPostExecute(Integer result);
    }
}
