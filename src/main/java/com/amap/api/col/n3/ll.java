/*
 * Abstract RelativeLayout base whose subclasses must implement the navigation-info update,
 * a(boolean), b() and c(boolean). a() returning null, b(boolean) and a(int) are empty defaults
 * that subclasses may override. Field a holds drawable resource ids, and its first two entries are
 * the same drawable.
 */
package com.amap.api.col.n3;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.navi.model.InnerNaviInfo;

public abstract class ll extends RelativeLayout{   
	/**
	 * Order matters to any code that picks a drawable by position, because inserting an entry
	 * shifts every later index.
	 */
	protected int[] a = new int[]{
			com.owxo.fujinliao.R.drawable.mq_emoji_16,
			com.owxo.fujinliao.R.drawable.mq_emoji_16,
			com.owxo.fujinliao.R.drawable.uichattools_record_bg,
			com.owxo.fujinliao.R.drawable.uichattools_recordbtn,
			com.owxo.fujinliao.R.drawable.uichattools_recording,
			com.owxo.fujinliao.R.drawable.uichattools_rubbish,
			com.owxo.fujinliao.R.drawable.uichattools_sendbtn_bg,
			com.owxo.fujinliao.R.drawable.uichattools_voice_record,
			com.owxo.fujinliao.R.drawable.uichattools_voice_record_h,
			com.owxo.fujinliao.R.drawable.uichattools_voice_record_selecter,
			com.owxo.fujinliao.R.drawable.uichattools_image_h,
			com.owxo.fujinliao.R.drawable.uichattools_image_selecter,	
			com.owxo.fujinliao.R.drawable.uichattools_input_bg,
			com.owxo.fujinliao.R.drawable.uichattools_play_nofull,
			com.owxo.fujinliao.R.drawable.uichattools_plus,
			com.owxo.fujinliao.R.drawable.uichattools_plus_h,
			com.owxo.fujinliao.R.drawable.uichattools_plus_selector};
	
	public ll(Context context) {
		// A null attribute set is passed, so no XML attributes reach the layout through this
		// constructor.
		super(context,null);
	}

	public Button a(){
		return null;
	}
	
	public void b(boolean expanded){
						
	}
	
	public void a(int iconType){
		
	}
	
	public abstract void a(InnerNaviInfo naviInfo);
	
	public abstract void a(boolean enabled);
	
	public abstract void b();
	
	public abstract void c(boolean visible);

}
