/*
 * Loops a loading animation by stepping the image level of the drawable set in the constructor
 * through 1 to 48, one step every 40 ms, while the view is attached to a window.
 * onAttachedToWindow starts an RxJava interval timer and onDetachedFromWindow disposes it, and
 * both go through the single frameDisposable field. The timer ticks on a new thread but is
 * observed on the main thread, so setImageLevel always runs on the UI thread.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valnevel.mlily3.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FrameImageView extends AppCompatImageView{

    /**
     * The running interval subscription; null whenever no animation is running.
     */
    private Disposable frameDisposable;
    /**
     * The level last applied. It starts at 0, outside the 1 to 48 cycle, so the first tick always
     * sets a level.
     */
    private int imageLevel=0;


    public FrameImageView(Context context) {
        this(context,null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setImageResource(R.drawable.bg_loading_dialog);

    }

    /**
     * Disposes the subscription and clears the field. When nothing is running it does nothing, so
     * it can be called more than once.
     */
    private void stopFrames() {
        if (frameDisposable != null) {
            if (!frameDisposable.isDisposed()) {
                frameDisposable.dispose();
            }
            frameDisposable = null;
        }
    }

    /**
     * stopFrames runs first so only one frameDisposable is ever held. A second attach would
     * otherwise leave the earlier one changing the level too.
     */
    private void startFrames() {
        stopFrames();
        frameDisposable=Observable.interval(0L,40L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // Maps the tick count onto the cycle: tick 0 gives level 1, tick 47 gives
                        // 48, tick 48 wraps back to 1 and tick 50 gives 3.
                        int level=tick.intValue()%48+1;
                        if(imageLevel ==level){
                            // 帧未变化时不重复设置
                            return;
                        }
                        setImageLevel(level);
                        imageLevel =level;
                    }
                });

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFrames();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer before the detach is handled, so no further level changes reach a
        // detached view.
        stopFrames();
        super.onDetachedFromWindow();
    }
}
