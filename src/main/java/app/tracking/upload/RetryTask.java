/*
 * Run on the thread pool after a failed upload: sleeps a random 5 to 30 seconds, then offers a new
 * upload token; interruption aborts without retrying.
 */
package app.tracking.upload;

class RetryTask implements Runnable {
    final BuryingPointUploader tracking;

    RetryTask(BuryingPointUploader tracking) {
        this.tracking = tracking;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            Thread.sleep(BuryingPointUploader.generateRetryInterval(this.tracking) * 1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        this.tracking.notifyUploader();
    }
}
