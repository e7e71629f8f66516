/*
 * Draws a fixed-size progress ring: a gray circle, a white arc covering the fraction progress/max
 * of it, and the progress value followed by a percent sign. setProgress triggers the redraw.
 */
package com.torrelia.location.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBarView extends View {

	private int progress;  //当前进度 
	private int max; //最大进度 
	private Paint paint = new Paint(); //画笔 
	private RectF oval = new RectF();  //进度圆弧所在的矩形区域 
	
	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		this.invalidate();  //执行重画 
	}

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);  //消除锯齿 
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); //设置抗锯齿模式为支持抗锯齿 
		paint.setColor(Color.GRAY); //设置底色圆环颜色 
		paint.setStrokeWidth(20);  //圆弧宽度 
		paint.setStyle(Paint.Style.STROKE); //设置绘制的笔刷风格：Paint.Style。STROKE空心 
		canvas.drawCircle(110, 110, 100, paint); //绘制圆  
		paint.setColor(Color.WHITE);  //设置进度圆环颜色 
		// These are the bounds of the circle above (center 110, radius 100), so the arc sits on
		// the gray ring.
		oval.set(10, 10, 210, 210); 
		// Starts at the top (-90) and sweeps clockwise; progress 25 with max 100 gives 360 * 0.25
		// = 90 degrees.
		canvas.drawArc(oval, -90, 360 * ((float)progress/max), false, paint); //绘制进度圆弧 
		// Resets the style to fill, so the text is not drawn as an outline.
		paint.reset();  //重置  
		paint.setStrokeWidth(5); 
		paint.setTextSize(45);  //设置文本大小  
		paint.setColor(Color.WHITE);  
		canvas.drawText(progress + "%", 70, 110, paint); //绘制文本百分比 
		super.onDraw(canvas);   
	} 
}
