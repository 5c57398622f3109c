/*
 * Shows FAQ entries as expandable rows grouped under category headers. Each bind resets the answer
 * to collapsed, and tapping the question toggles it. Expanding, but not collapsing, reports the
 * row's position to an optional listener set with setListener and logs an analytics event. Headers
 * depend on the list being ordered by category, since each row is compared only with the one
 * above.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.responsemodels.Faq;
import com.elvalio.itelmobiledialer.util.AnalyticsTracker;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

	private String tag = "FaqAdapter";
	ArrayList<Faq> faqs;
	private FAQActivity.ItemClickListener listener = null;
	private Activity activity;

	public FaqAdapter(ArrayList<Faq> faqs, Activity activity) {
		this.faqs = faqs;
		this.activity = activity;
	}

	@Override
	public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.faq_row, viewGroup, false);
		return new FaqViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final FaqViewHolder holder, final int position) {
		final Faq faq = faqs.get(position);
		if (isFirstInCategory(position)) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			// Keeps the first character as given and lower-cases the rest, e.g. "BILLING" becomes
			// "Billing".
			String category = faq.getCategory().charAt(0) + faq.getCategory().substring(1).toLowerCase();
			holder.headerText.setText(category);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
			holder.headerText.setText("");
		}

		holder.questionText.setText(faq.getQuestion());
		holder.answerText.setText(faq.getAnswer());
		// A recycled holder may still show an earlier row's answer open, so each row starts closed.
		holder.answerText.setVisibility(View.GONE);
		// In this class up_arrow marks a collapsed row and down_arrow an expanded one.
		holder.indicator.setImageResource(R.drawable.up_arrow);

		holder.questionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The answer's visibility is the only expanded state kept; nothing is stored per
				// position, so an open row closes again when it is rebound.
				if (holder.answerText.getVisibility() == View.VISIBLE) {
					holder.answerText.setVisibility(View.GONE);
					holder.indicator.setImageResource(R.drawable.up_arrow);
				} else {
					holder.answerText.setVisibility(View.VISIBLE);
					holder.indicator.setImageResource(R.drawable.down_arrow);
					if (listener != null) {
						// position is the value captured when this holder was bound.
						listener.onItemClick(position);
					}
					AnalyticsTracker.getInstance(activity).trackEvent("Settings - FAQ Expanded");
				}
			}
		});
	}

	/**
	 * Uses an exact, case-sensitive comparison with the previous row, so "Billing" after "BILLING"
	 * starts a new header.
	 */
	private boolean isFirstInCategory(int position) {
		if (position == 0) {
			return true;
		} else {
			String prevCategory = faqs.get(position - 1).getCategory();
			String category = faqs.get(position).getCategory();
			return !prevCategory.equals(category);
		}
	}

	@Override
	public int getItemCount() {
		return faqs.size();
	}

	/**
	 * May be set to null; the click handler checks for null before calling it.
	 */
	public void setListener(FAQActivity.ItemClickListener listener) {
		this.listener = listener;
	}

	public static class FaqViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout headerLayout;
		public TextView headerText;
		public TextView questionText;
		public TextView answerText;
		public ImageView indicator;
		public RelativeLayout questionLayout;

		public FaqViewHolder(View view) {
			super(view);
			headerLayout = (LinearLayout) view.findViewById(R.id.header);
			headerText = (TextView) view.findViewById(R.id.header_text);
			questionText = (TextView) view.findViewById(R.id.question);
			answerText = (TextView) view.findViewById(R.id.answer);
			indicator = (ImageView) view.findViewById(R.id.indicator);
			questionLayout = (RelativeLayout) view.findViewById(R.id.questionLayout);
		}

	}
}
