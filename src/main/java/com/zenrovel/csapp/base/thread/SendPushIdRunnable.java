/*
 * One-shot task that sends the push ID through H1LoginJob, but only when the app holds valid
 * citizen info; errors, including any from that check, are only printed.
 */
package com.zenrovel.csapp.base.thread;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.job.http.H1LoginJob;

public class SendPushIdRunnable implements Runnable {

    PCApplication pcApplication;
    public SendPushIdRunnable( PCApplication pcApplication) {
       
        this.pcApplication = pcApplication;                                                               
    }

    @Override
    public void run() {
        try {
            if (pcApplication.getCitizenInfo().hasValidCitizenInfo()) {
                H1LoginJob h1Job = new H1LoginJob(pcApplication);
                h1Job.doSendPushId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
