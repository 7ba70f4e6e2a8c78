/*
 * One-shot task that asks H2PoolingJob for new bills; any error is only printed, so a failed
 * request is not retried here.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.H2PoolingJob;

public class ReceiveBillPushRunnable implements Runnable{

    PCApplication pcApplication;
    
    public ReceiveBillPushRunnable(PCApplication pcApplication) {

        this.pcApplication = pcApplication;
    }

    @Override
    public void run() {
        try {
            new H2PoolingJob(this.pcApplication).doRequestNewBill();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
