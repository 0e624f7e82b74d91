/*
 * Shows a short, centered hint text for one of five modes, then hides itself after a given delay.
 * showHint sets the text, makes the view visible and queues message 1 on hideHandler, which sets
 * the view GONE when the message arrives.
 */
package com.quatetor.presentersdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.res.DimenIds;
import app.res.DrawableResources;
import app.res.StringRes;

public class FlagView extends AppCompatTextView {
    
    public FlagView(Context context) {
        super(context);
        setBackgroundResource(DrawableResources.bg_flagview);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds.x30));
        setGravity(Gravity.CENTER);
    }
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view.
     */
    private Handler hideHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==1){
                setVisibility(GONE);
            }
        }
    };
    public void showHint(int type,int delay){
        // Cancels an earlier pending hide, so a new hint stays up for its own full delay.
        hideHandler.removeMessages(1);
        // Types outside 0 to 4 keep the previous text but still show the view and schedule the
        // hide.
        if(type==0){
            setText(getContext().getString(StringRes.speech_mouse));
        }else if(type==3){
            setText(getContext().getString(StringRes.speech_zoom));
        }else if(type==2){
            setText(getContext().getString(StringRes.speech_layser));
        }else if(type==1){
            setText(getContext().getString(StringRes.speech_searchlight));
        }else if(type==4){
            setText(getContext().getString(StringRes.speech_mark));
        }
        setVisibility(VISIBLE);
        hideHandler.sendEmptyMessageDelayed(1,delay);
    }
}
