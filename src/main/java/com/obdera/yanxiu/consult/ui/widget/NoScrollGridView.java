/*
 * A GridView whose drag-scrolling is switched off by filtering its touch events; only the
 * layout-inflation constructor is provided.
 */
package com.obdera.yanxiu.consult.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

  
    public NoScrollGridView(Context context, AttributeSet attrs) {            
        super(context, attrs);              
    }            
      

    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        // Returning true consumes the move without calling super, so the grid never scrolls; down
        // and up still pass, so taps register.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){  
                return true;//禁止Gridview进行滑动  
        }  
        return super.dispatchTouchEvent(ev);  
     }      
}
