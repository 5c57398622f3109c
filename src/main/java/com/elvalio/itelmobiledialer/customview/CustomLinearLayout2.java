package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.juvomobileinc.tigorecargas.us.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Vertical side index that shows one TextView per key of the index map. It is rebuilt whenever the
 * view's size changes.
 */
public class CustomLinearLayout2 extends LinearLayout
{
	private volatile int parentWidth = 0;
	private volatile int parentHeight = 0;
	private Handler handler = null;
	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

	public CustomLinearLayout2(Context context)
	{
		super(context);
	}

	public CustomLinearLayout2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The raw spec sizes are cached for getParentWidth and getParentHeight, whatever the
		// measure mode.
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getParentHeight()
	{
		return parentHeight;
	}

	public int getParentWidth()
	{
		return parentWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Rebuilds with the last stored map, because getHeight() is only known after layout.
		// Before that, loadSideIndex returns early.
		loadSideIndex(indexMap);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void loadSideIndex(HashMap<String, Integer> indexList)
	{
		Log.v("In method", "Load Side Index");

		final int SideIndexHeight = this.getHeight();
		Log.d("Side Index Height", SideIndexHeight + "");

		// With no height yet, the new map is only stored, and onSizeChanged shows it after layout.
		indexMap = indexList;
		if (SideIndexHeight <= 0)
		{
			return;
		}

		this.removeAllViews();

		Log.d("Index List Size", indexList.size() + "");
		int indexListSize = indexList.size();
		Log.d("Index List Size", "Index List Size : " + indexListSize);
		if (indexListSize > 0)
		{
			// The do/while(false) lets a break skip adding entries.
			do
			{
				// ensure we have enough space to draw our indexes...
				int itemHeight = 20; // height reserved per index entry
				// Example: a 400 px tall view gives 20 slots, so 26 keys are halved to 13, which
				// fits.
				int indexMaxSize = (int) Math.floor(this.getHeight() / itemHeight);

				while (indexListSize > indexMaxSize)
				{
					indexListSize = indexListSize / 2;
				}
				// This is zero only when the view is shorter than one 20 px slot.
				if (indexListSize <= 0)
				{
					break;
				}

				int delta;

				delta = indexList.size() / indexListSize;

				// Entries follow the map's iteration order, so a LinkedHashMap from buildIndex
				// keeps the cursor's order. Every delta-th key is shown, at most indexListSize.
				int keyIndex = 0;
				for (String content : indexList.keySet())
				{
					if (keyIndex++ % delta != 0 || this.getChildCount() == indexListSize)
					{
						continue;
					}
					TextView textView = new TextView(getContext());
					textView.setText(content);
					textView.setGravity(Gravity.CENTER);
					final float scale = getContext().getResources().getDisplayMetrics().density;

					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.custom_linear_size));
					textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sidebar_text_color));
					// Weight 1 spreads the entries evenly along the layout.
					LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

					textView.setLayoutParams(param);

					this.addView(textView);
				}

			}
			while (false);

		}
	}

	/**
	 * Maps each upper-cased initial letter, or "#" for any non-letter initial, to the first cursor
	 * position that has it. Column 1 must hold a non-empty string. Reading starts at the cursor's
	 * current position.
	 */
	public LinkedHashMap<String, Integer> buildIndex(Cursor data)
	{
		LinkedHashMap<String, Integer> index = new LinkedHashMap<String, Integer>();

		int position;
		while (data.moveToNext())
		{
			position = data.getPosition();

			String alphabet = data.getString(1);

			if (!Character.isLetter(alphabet.charAt(0)))
			{
				if (!index.containsKey("#"))
				{
					index.put("#", position);
				}

				continue;
			}

			// first row position for each initial letter
			if (!index.containsKey(alphabet.substring(0, 1).toUpperCase()))
			{
				index.put(alphabet.substring(0, 1).toUpperCase(), position);
			}
		}
		return index;
	}
}
