/*
 * Log-on/off request queue whose items are LogOnOffVOs. enqueue works as in BaseQueue but reads
 * the lock from the LogOnOffVO, and clearQueue discards pending requests.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.network.record.BaseRecord;
import com.zenrovel.csapp.base.vo.logonoff.LogOnOffVO;

public class LogOnOffQueue extends BaseQueue {

    public LogOnOffQueue(int size) {
        super(size);

    }

    @Override
    public void enqueue(Object c, boolean needLock) {
        synchronized (queue) {
            queue.add(c);
            queue.notify();
        }

        if (needLock) {
            BaseRecord.RecordLockVO vo = ((LogOnOffVO) c).getLockVo();

            //Null이면 Lock하지 않는다.
            if (vo != null) {
                vo.lock();
            }
        }
    }

    //큐를 비우면서 lock걸린 것을 signal로 해제한다.
    public void clearQueue() {
        // Signals the lock of each removed request, so producers still blocked in enqueue are
        // released instead of waiting on requests the consumer can no longer take.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                LogOnOffVO vo =  (LogOnOffVO)queue.remove(0);
                if( vo.getLockVo()!=null) {
                    vo.getLockVo().signal();
                }
            }

        }
    }
}
