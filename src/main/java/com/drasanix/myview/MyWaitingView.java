/*
 * Frame layout that paints two filled four-sided shapes behind its children, meeting along one
 * slanted line from half the height at the left edge to a third of the height at the right edge.
 * The lower shape uses the first colour and the upper shape the second, both anti-aliased.
 */
package com.drasanix.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyWaitingView extends FrameLayout{

	public MyWaitingView(Context context) {
		super(context);
		
	}

	public MyWaitingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public MyWaitingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p=new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.parseColor("#4CC1D2"));
		p.setStyle(Style.FILL);
		p.setStrokeWidth(3);
	
		Path path=new Path();
		path.moveTo(0, getHeight());
		// getHeight()/4*2 uses integer division: a height of 10 gives 2*2 = 4, not 5, and a height
		// of 300 gives 150.
		path.lineTo(0,getHeight()/4*2);
		path.lineTo(getWidth(),getHeight()/3);
		path.lineTo(getWidth(), getHeight());
		path.close();

		canvas.drawPath(path, p);
		
		Paint p1=new Paint();
		p1.setAntiAlias(true);
		p1.setColor(Color.parseColor("#373F41"));
		p1.setStyle(Style.FILL);
		p1.setStrokeWidth(3);
		
		Path path1=new Path();
		path1.moveTo(0,getHeight()/4*2);
		path1.lineTo(getWidth(),getHeight()/3);
		path1.lineTo(getWidth(),0);
		path1.lineTo(0,0);
		path1.close();
		
		canvas.drawPath(path1, p1);
	}
}
