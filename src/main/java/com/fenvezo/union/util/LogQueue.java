package com.fenvezo.union.util;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bounded queue shared by log producers and the LogWriter thread.
 */
public class LogQueue {

    public static LogQueue instance = new LogQueue();
    public LinkedList<String> queue = new LinkedList<>();

    public Lock lock = new ReentrantLock();
    public Condition notFull = lock.newCondition();
    public Condition notEmpty = lock.newCondition();

    public static LogQueue getInstance(){
        return instance;
    }

    // blocks while the queue holds 5000 entries
    public void enqueue(String chunk){
        lock.lock();

        try {

            while (queue.size() == 5000){
                // If interrupted while waiting, the chunk is dropped.
                notFull.await();
            }

            // addLast puts the newest entry at the tail, so dequeueAll returns each batch oldest
            // first.
            queue.addLast(chunk);
            notEmpty.signal();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

    // blocks until at least one entry is queued, then takes all of them
    public LinkedList<String> dequeueAll(){

        LinkedList<String> ret = new LinkedList<>();

        lock.lock();

        try{

            while (queue.size() == 0){
                // If interrupted, an empty list is returned and the queue keeps its entries.
                notEmpty.await();
            }

            ret.addAll(queue);
            queue.clear();
            notFull.signalAll();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return ret;
    }

    public boolean isEmpty(){
        return queue == null || queue.size() == 0;
    }

}
