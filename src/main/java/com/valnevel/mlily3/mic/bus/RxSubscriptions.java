package com.valnevel.mlily3.mic.bus;

import io.reactivex.a.a_2;
import io.reactivex.a.b_2;

/**
 * One static container shared by the whole process. unsubscribe and clear act on everything added
 * from anywhere.
 */
public class RxSubscriptions {

    private static a_2 mSubscriptions = new a_2();

    /**
     * Null is ignored, here and in remove.
     */
    public static void add(b_2 subscription){
        if (subscription != null){
            mSubscriptions.a(subscription);
        }
    }

    public static void remove(b_2 subscription){
        if (subscription!=null){
            mSubscriptions.b(subscription);
        }
    }

    public static void unsubscribe(){
        mSubscriptions.a();
    }

    public static void clear(){
        mSubscriptions.c();
    }

    public static boolean isUnsubscribed(){
        return mSubscriptions.b();
    }
}
