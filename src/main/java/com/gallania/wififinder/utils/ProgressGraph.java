/*
 * Draws a bar chart on a black canvas, with one bar slot per x-axis label. The constructor turns
 * maxYAxis and the dimension resources into pixel positions for the baseline and the top of the
 * plot, and splits that span into justNumberOfPoints grid steps. onDraw reads those fields to draw
 * the grid, the bars and the labels, scaling each bar by pixels per interval unit. Passing a
 * non-null savingsYAxisValues switches the bar colour and the labels to a two-line savings format.
 * onDraw also records the x position used by getXCoOrdinateToShowLastThreeBars, so that getter
 * depends on a prior draw.
 */
package com.gallania.wififinder.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.gallania.wififinder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This ProgressGraph Display & Paint the view on Drawable Canvas as bar graph using custom view 
 */
public class ProgressGraph extends View {
	/**
	 * The constructor sets these once, and xAxisStartY, xAxisEndY and yAxisStartY all hold the
	 * same baseline value.
	 */
	private int xAxisStartX, xAxisStartY, xAxisEndX, xAxisEndY;
	private int yAxisStartX, yAxisStartY, yAxisEndX, yAxisEndY;
	private int numPartitionX = 1;
	private int numPartitionY = 10;
	private int dataUsesWidth;
	private int newCustomerAngle, followsUpCustomerAngle, dealsClosedCustomerAngle;
	/**
	 * Horizontal pixels per bar slot: slot i (counting from 1) spans x from (i-1)*monthWidth to
	 * i*monthWidth, and its bar starts 20 px into the slot.
	 */
	private int monthWidth = (int) getResources().getDimension(R.dimen.canvas_graph_bar_width);
	/**
	 * This keeps xAxisEndX from the constructor until onDraw reaches the third-from-last bar with
	 * a non-zero value.
	 */
	private int mXCoordinateToShowLastThreeBars;
	private Context mContext;

	private Paint mPaint;
	
	private double YAxisIntervalsToDisplay;

	private String[] mXAxisValues = null;
	private String  mUsageRange = "MB";

	private List<Double> dataUsesList = new ArrayList<Double>();
	private List<Double> savingsYAxisValues;
	/**
	 * Constructor of the Custom view.Initializing all variable 
	 * like Paint class, co-ordinate of Bar Graph.
	 * @param context
	 */
	public ProgressGraph(Context context, String[] xAxisValues, List<Double> yAxisValues, List<Double> savingsYAxisValues, String usageRange, float maxYAxis, double yAxisIntervals, int justNumberOfPoints ) {
		super(context);
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0x880000ff);
		mPaint.setStrokeWidth(4);

		xAxisStartX = 0;
		int graphMargin = (int) getResources().getDimension(R.dimen.canvas_bottom_margin);
		// Example: maxYAxis 600, y-axis height 400 and margin 40 give extra 200, a baseline at
		// 600-100-40 = 460 and a top at 600-100-400 = 100.
		int extraSpaceOnYaxis = (int) (maxYAxis - (int) getResources().getDimension(R.dimen.canvas_y_axis_height));
		xAxisStartY = (int) (maxYAxis - extraSpaceOnYaxis / 2) - graphMargin;
		// The slot count comes from xAxisValues, so yAxisValues (and savingsYAxisValues when
		// given) need at least this many entries or onDraw throws.
		numPartitionX = xAxisValues.length;
		xAxisEndX = (monthWidth * numPartitionX) + xAxisStartX;
		xAxisEndY = (int) (maxYAxis - extraSpaceOnYaxis / 2) - graphMargin;

		yAxisStartX = 0;
		yAxisStartY = (int) (maxYAxis - extraSpaceOnYaxis / 2) - graphMargin;
		yAxisEndX = 50;
		yAxisEndY = (int) (maxYAxis - extraSpaceOnYaxis / 2 - (int) getResources().getDimension(R.dimen.canvas_y_axis_height));

		mXAxisValues = xAxisValues;
		mUsageRange = usageRange;
		mXCoordinateToShowLastThreeBars = xAxisEndX;
		dataUsesList = yAxisValues;
		YAxisIntervalsToDisplay = yAxisIntervals;
		numPartitionY = justNumberOfPoints;
		// The spacing is rounded up: a 360 px span with 7 intervals gives 52 px, so the top grid
		// line sits 364 px above the baseline.
		dataUsesWidth = (int)  Math.ceil((float)(yAxisStartY - yAxisEndY)/ numPartitionY);
		this.savingsYAxisValues = savingsYAxisValues;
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
		canvas.drawRect(0, 0, xAxisEndX, xAxisStartY + 100, BarGraph);
		BarGraph.setColor(Color.WHITE);
		BarGraph.setStyle(Paint.Style.STROKE);
		BarGraph.setStrokeWidth(0);
		// The baseline runs 30 px past the last slot, the same right end as the horizontal grid
		// lines.
		canvas.drawLine(xAxisStartX, xAxisStartY, xAxisEndX + 30, xAxisEndY, BarGraph);
		
		Log.i("ProgressGraph", "monthWidth is:  " + monthWidth);
		int xAxisNameStartXaxis;
		int nyLinePointX;
		for (int ixAxisPoints = 1; ixAxisPoints <= numPartitionX; ++ixAxisPoints) {
			xAxisNameStartXaxis = xAxisStartX + ((ixAxisPoints - 1) * monthWidth) + 20;
			// Draw vertical grid line through the middle of each bar
			BarGraph.setTextSize(20);
			if(wfcommon.getDeviceType(mContext) == 2)
				BarGraph.setStrokeWidth(1);
			else 
				BarGraph.setStrokeWidth(2);
			int eachhMonthXAxisMidValue = ixAxisPoints * monthWidth;
			// This lands halfway between the bar's left edge and the slot end: with monthWidth
			// 100, bar 2 spans 120 to 200, so the line and the bar's labels are at x 160.
			nyLinePointX = xAxisNameStartXaxis + ((eachhMonthXAxisMidValue - xAxisNameStartXaxis) / 2);
			BarGraph.setColor(Color.DKGRAY);
			canvas.drawLine(nyLinePointX, yAxisStartY - 7, nyLinePointX, yAxisEndY, BarGraph);

		}

		// One line is drawn per y interval; with zero intervals the loop draws nothing.
		for(int dataPoints = 1;dataPoints <= numPartitionY; dataPoints++) {
			// Draw horizontal grid line for each Y axis tick
			canvas.drawLine(yAxisStartX + 5, yAxisStartY - (dataUsesWidth * dataPoints), xAxisEndX + 30, yAxisStartY - (dataUsesWidth * dataPoints), BarGraph);
		}

		// With 12 bars this is bar 10, the first of the last three.
		int barNumbertoShowLastThree = numPartitionX - 2;

		for (int ixAxisPoints = 1; ixAxisPoints <= numPartitionX; ++ixAxisPoints) {

			int leftCoOrdinateOfBar = xAxisStartX + ((ixAxisPoints - 1) * monthWidth) + 20;
			int rightCoOrdinateOfBar = ixAxisPoints * monthWidth;
			Rect rect = new Rect(leftCoOrdinateOfBar, 1, rightCoOrdinateOfBar, 1);
			// A zero value gets no bar and no value label, only its x-axis label below.
			if (dataUsesList.get(ixAxisPoints - 1) != 0) {

				if (null == savingsYAxisValues)
					BarGraph.setColor(getResources().getColor(R.color.wifi_graph_bar_color));
				else
					BarGraph.setColor(getResources().getColor(R.color.wifi_graph_savings_bar_color));

				BarGraph.setStrokeWidth((float) 0.5);
				BarGraph.setStyle(Paint.Style.FILL);
				// Bar height is the value times the pixels per interval unit: spacing 52, interval
				// 10 and value 25 give 130 px. The -7 and +7 cancel, so the top is 130 px above
				// the baseline and the bottom is 7 px above it.
				canvas.drawRect(leftCoOrdinateOfBar, (yAxisStartY - 7) -(int) ((float) dataUsesWidth / YAxisIntervalsToDisplay * dataUsesList.get(ixAxisPoints - 1)) +7, rightCoOrdinateOfBar, xAxisStartY - 7, BarGraph);
				BarGraph.setStrokeWidth((float)3);
				canvas.drawLine(leftCoOrdinateOfBar, xAxisStartY - 7, rightCoOrdinateOfBar, xAxisEndY - 7, BarGraph);
				BarGraph.setColor(Color.WHITE);
				BarGraph.setStrokeWidth((float) 0.5);
				BarGraph.setTextSize((int) getResources().getDimension(R.dimen.canvas__x_axis_data_uses_text_size));
				BarGraph.setTextAlign(Align.CENTER);
				if (null == savingsYAxisValues) {
					String text = String.valueOf(dataUsesList.get(ixAxisPoints - 1)) + " " + mUsageRange;
					// The label sits 7 px above the bar top. If that would be negative, off the
					// top of the view, it is moved down to the text height plus 5 so it stays
					// visible.
					int xAxisValue = (yAxisStartY -7) -(int) ((float) dataUsesWidth / YAxisIntervalsToDisplay * dataUsesList.get(ixAxisPoints - 1));
					if(xAxisValue < 0)
					{
						Rect rectangle = new Rect();
						BarGraph.getTextBounds(text, 0, text.length(), rectangle);
						xAxisValue = (rectangle.bottom - rectangle.top) + 5;
					}
					canvas.drawText(text, 0, text.length(), rect.exactCenterX(), xAxisValue, BarGraph);
				}
				else {
					// In savings mode the main values print as whole amounts, so 12.7 becomes $12,
					// and the savings list supplies the usage shown in brackets.
					String savings = "$" + (dataUsesList.get(ixAxisPoints - 1).intValue());

					String text = "(" + String.valueOf(savingsYAxisValues.get(ixAxisPoints - 1)) + " " + mUsageRange + ")";
					int xAxisValue = (yAxisStartY -7) -(int) ((float) dataUsesWidth / YAxisIntervalsToDisplay * dataUsesList.get(ixAxisPoints - 1));
					if(xAxisValue < 0)
					{
						Rect rectangle = new Rect();
						BarGraph.getTextBounds(savings, 0, savings.length(), rectangle);
						// Twice the text height leaves room for the amount line, which is drawn
						// one text margin above the bracketed line.
						xAxisValue = ((rectangle.bottom - rectangle.top) * 2) + 5;
					}
					Log.d("WifiFinder_","Graph value Y Coordinate ["+xAxisValue+"]");
					canvas.drawText(text, 0, text.length(), rect.exactCenterX(), xAxisValue, BarGraph );
					xAxisValue = xAxisValue - (int) getResources().getDimension(R.dimen.wifi_graph_bar_text_margin);
					canvas.drawText(savings, 0, savings.length(), rect.exactCenterX(), xAxisValue, BarGraph );

				}
				
				if(ixAxisPoints == barNumbertoShowLastThree)
				{
					mXCoordinateToShowLastThreeBars = leftCoOrdinateOfBar - 10;
					Log.d("WifiFinder_","X Co-ordinate to show last three bars ["+mXCoordinateToShowLastThreeBars+"]");
				}
				
			}

			
			BarGraph.setStrokeWidth((float) 0.5);
			BarGraph.setTextSize((int) getResources().getDimension(R.dimen.canvas__x_axis_month_name_text_size));
			BarGraph.setColor(Color.WHITE);
			BarGraph.setTextAlign(Align.CENTER);
			BarGraph.setStyle(Paint.Style.FILL);

			// Every slot gets its label, zero values included, set below the baseline by a
			// dimension margin.
			String currentString = mXAxisValues[ixAxisPoints - 1];
			canvas.drawText(currentString, 0, currentString.length(), rect.exactCenterX(), xAxisStartY +  (int) getResources().getDimension(R.dimen.canvas__x_axis_month_name_text_margin_top), BarGraph);
		}

	}

	/**
	 * Calculating the layout of view
	 */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored. Width is the x span plus 70, so 12 slots of 100 px give
		// 1270, and height is the axis span plus 500.
		setMeasuredDimension((xAxisEndX - xAxisStartX) + 70, (yAxisStartY - yAxisEndY) + 500);
	}
	
	public int getXCoOrdinateToShowLastThreeBars()
	{
		return mXCoordinateToShowLastThreeBars;
	}
}
