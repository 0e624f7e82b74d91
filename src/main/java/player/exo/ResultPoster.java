/*
 * Runs a ResultSupplier on the thread that executes it and offers the result to the queue that
 * runOnMainThread polls.
 */
package player.exo;

import java.util.concurrent.BlockingQueue;

class ResultPoster implements Runnable {
    final ExoMediaPlayer player;
    final ExoMediaPlayer.ResultSupplier task;
    final BlockingQueue queue;

    ResultPoster(ExoMediaPlayer player, ExoMediaPlayer.ResultSupplier task,
                 BlockingQueue queue) {
        this.player = player;
        this.task = task;
        this.queue = queue;
    }

    @Override
    public void run() {
        Object re = task.run();
        queue.offer(re);
    }
}
