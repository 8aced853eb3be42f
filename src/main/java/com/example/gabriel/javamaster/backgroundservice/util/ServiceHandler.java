package com.example.gabriel.javamaster.backgroundservice.util;

/**
 * One unit of work, called repeatedly by SmsNewsletterWorker until cancelled.
 */
public interface ServiceHandler{
    void doWork();
}
