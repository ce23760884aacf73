/*
 * Blocks a caller in await until onSuccess or onFailure counts down its one-count latch; after
 * that, every await returns at once.
 */
package tasks;

import java.util.concurrent.CountDownLatch;

final class BlockingListener implements OnSuccessListener<Object>, OnFailureListener {
    private final CountDownLatch latch = new CountDownLatch(1);

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        this.latch.countDown();
    }
}
