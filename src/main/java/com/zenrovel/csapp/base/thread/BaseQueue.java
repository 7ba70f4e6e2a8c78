/*
 * Blocking FIFO for producer and consumer threads: dequeue waits on the list's monitor until
 * enqueue adds an item and notifies. With needLock, the producer then also waits on the item's
 * RecordLockVO until the consumer signals it.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.network.record.BaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseQueue {
    protected List<Object> queue;

    public BaseQueue(int size) {
        queue = Collections.synchronizedList(new ArrayList<Object>(size));
    }

    public void enqueue(Object c) {
        enqueue(c, false);
    }

    public void enqueue(Object c, boolean needLock) {
        synchronized (queue) {
            queue.add(c);
            queue.notify();
        }

        // Taking the lock after leaving the synchronized block lets the consumer take the item;
        // items must be BaseRecords here.
        if (needLock) {
            BaseRecord.RecordLockVO vo = ((BaseRecord) c).getLockVo();

            if (vo != null) {
                vo.lock();
            }
        }
    }

    public Object dequeue(int index) throws InterruptedException {
        synchronized (queue) {
            while (queue.isEmpty()) {
                queue.wait();
            }
            return queue.remove(index);
        }
    }

    public int size() {
        return queue.size();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
