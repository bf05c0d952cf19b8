/*
 * Draws the y-axis strip that goes with the bar chart: a white vertical line at x 120, a "0" label
 * at the baseline, and one tick with a value label per interval. The constructor uses the same
 * vertical arithmetic as ProgressGraph on maxYAxis and the same dimension resources. When both
 * views get the same arguments, their baselines and tick spacing therefore match.
 */
package com.gallania.wififinder.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;

import com.gallania.wififinder.R;

import java.math.BigDecimal;
import java.util.List;

public class VerticalYAxis extends View {
	private int xAxisStartY, xAxisEndX;
	private int yAxisStartX, yAxisStartY, yAxisEndX, yAxisEndY;
	private int numPartitionY = 10;
	private int dataUsesWidth;

	private String toShow;
	private Paint mPaint;

	private double YAxisIntervalsToDisplay;

	private List<Double> savingsYAxisValues;

	public VerticalYAxis(Context context, float maxYAxis, double yAxisIntervals, int justNumberOfPoints, String toShow) {
		super(context);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0x880000ff);
		mPaint.setStrokeWidth(4);

		int graphMargin = (int) getResources().getDimension(R.dimen.canvas_bottom_margin);
		int extraSpaceOnYaxis = (int) (maxYAxis - (int) getResources().getDimension(R.dimen.canvas_y_axis_height));
		xAxisStartY = (int) (maxYAxis - extraSpaceOnYaxis / 2) - graphMargin;

		// The axis line is at x 120, the ticks run left to 100, and the labels are right-aligned
		// at 90.
		yAxisStartX = 120;
		yAxisStartY = (int) (maxYAxis - extraSpaceOnYaxis / 2) - graphMargin;;
		yAxisEndX = 120;
		yAxisEndY = (int) (maxYAxis -  extraSpaceOnYaxis / 2 - (int) getResources().getDimension(R.dimen.canvas_y_axis_height));

		YAxisIntervalsToDisplay = yAxisIntervals;
		numPartitionY = justNumberOfPoints;
		// This uses the same rounded-up spacing as ProgressGraph, e.g. a 360 px span with 7
		// intervals gives 52 px per tick.
		dataUsesWidth = (int)  Math.ceil((float)(yAxisStartY - yAxisEndY)/ numPartitionY);
		this.toShow = toShow;
	}

	/**
	 * Sets the style of the view's paint
	 * @param paint : paint style
	 * @param color : unused
	 */

	public void startDraw(Paint.Style paint, boolean color) {

		mPaint.setStyle(paint);

	}

	/**
	 * Passes Paints to draw onto the view
	 * it prepares view for all layout.
	 * 
	 * @param canvas : Drawable canvas
	 */

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.BLACK);

		Paint BarGraph = new Paint();
		BarGraph.setAntiAlias(true);
		canvas.drawRect(0, 0, xAxisEndX + 60, xAxisStartY + 100, BarGraph);
		BarGraph.setColor(Color.WHITE);
		BarGraph.setStyle(Paint.Style.STROKE);
		BarGraph.setStrokeWidth(5);
		canvas.drawLine(yAxisStartX, yAxisStartY, yAxisEndX, yAxisEndY -3, BarGraph);

		BarGraph.setColor(Color.WHITE);
		BarGraph.setStyle(Paint.Style.FILL);

		BarGraph.setStrokeWidth((int) getResources().getDimension(R.dimen.canvas__x_axis_small_vertical_cut_bar_stroke_width));
		canvas.drawLine(yAxisStartX -4, yAxisStartY, yAxisStartX -20, yAxisStartY, BarGraph);
		BarGraph.setTextAlign(Align.RIGHT);
		BarGraph.setTextSize((int) getResources().getDimension(R.dimen.canvas__x_axis_data_uses_text_size));
		// The zero label is right-aligned 30 px left of the axis and drawn 10 px lower, toward the
		// tick.
		canvas.drawText("0", yAxisStartX -30, yAxisStartY+10, BarGraph);
		for(int dataPoints = 1;dataPoints <= numPartitionY; dataPoints++) {
			// Draw tick mark and label for each Y axis interval
			BarGraph.setStrokeWidth( (int) getResources().getDimension(R.dimen.canvas__x_axis_small_vertical_cut_bar_stroke_width) );
			BarGraph.setColor(Color.WHITE);
			canvas.drawLine(yAxisStartX -4, yAxisStartY - (dataUsesWidth * dataPoints), yAxisStartX - 20, yAxisStartY - (dataUsesWidth * dataPoints), BarGraph);

			BarGraph.setStrokeWidth(1);
			BarGraph.setTextSize( (int) getResources().getDimension(R.dimen.canvas__x_axis_data_uses_text_size));
			BarGraph.setColor(Color.WHITE);
			// Each label is the tick value split at its decimal point. If the first decimal is 0,
			// only the integer part prints: with interval 2.5, tick 2 gives "5.0" and prints 5.
			// Otherwise the value is rounded to two decimals, so tick 1 prints 2.5.
			int ten = String.valueOf(dataPoints * YAxisIntervalsToDisplay).indexOf('.');
			int pone = Integer.parseInt(String.valueOf(dataPoints * YAxisIntervalsToDisplay).substring(ten+1,ten+2));
			int poo = Integer.parseInt(String.valueOf(dataPoints * YAxisIntervalsToDisplay).substring(0, ten));
			if( pone == 0) 
				canvas.drawText("" + (poo),  yAxisStartX -30, (yAxisStartY) - (dataUsesWidth * dataPoints) + 10, BarGraph);
			else { 
				double test = (double)Math.round(dataPoints * YAxisIntervalsToDisplay * 100d) / 100d;
				canvas.drawText("" + test,  yAxisStartX -30, (yAxisStartY) - (dataUsesWidth * dataPoints) + 10, BarGraph);
			}
		}
	}

	/**
	 * Calculating the layout of view
	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Picks a tick of 1, 2, 5 or 10 times a power of ten. For 370 the power is 10 and the window
	 * is 3.7, so the tick is 50 and ceil(370/50) = 8 ticks; these are stored as the interval and
	 * the partition count.
	 */
	private void main (double minimum) {
		// this is the test value
		double value = minimum;

		int multiple = 0;
		double scale = 1.0;

		// scale value so that it has only
		// one leading zero to get the proper tick
		while(Math.log10(value) < 0) {
			value *= 1000;
			scale *= 1000;
			multiple++;
		}
		// find the first power of ten below a tenth of the value
		double power;
		double minimum1 = value/10.0;
		for(power = 100000000; power >= minimum1; power /= 10.0) {
		}
		// find the int place the value is located
		double window = value/(power*10);
		// assign the max interval
		double tick;
		if (window > 5) {
			tick = 10 * power;
		} else if(window > 2) {
			tick = 5 * power;
		} else if(window > 1) {
			tick = 2 * power;
		} else {
			tick = power;
		}

		double curAmt = 0.0;
		int iticks = (int) Math.ceil(value/tick);
		for(int i=0; i<iticks; i++) {
			curAmt += tick;
			BigDecimal four = new BigDecimal(curAmt);
			four.setScale(2, 4);
			System.out.println(four.stripTrailingZeros().toPlainString());
		}

		this.YAxisIntervalsToDisplay = tick;
		this.numPartitionY = iticks;

		System.out.println("Value = "+value);
		System.out.println("Tick = "+tick);
		System.out.println("Ticks = "+iticks);
		System.out.println("Scale = "+scale+" : "+multiple);
	}

}
