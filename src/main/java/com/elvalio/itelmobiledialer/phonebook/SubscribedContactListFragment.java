/*
 * Shows the subscribed friends from the call-log database as a list and returns the tapped
 * friend's number to the host activity. onCreate starts the loader, and its background loadCursor
 * queries getSubscribedFriends and observes FRIENDS_URI through observeCursor. onLoadFinished
 * swaps the result into ContactCursorAdapter, which is created in onActivityCreated. The adapter
 * builds rows with a ViewHolder tag in newView and fills them in bindView. The same adapter is
 * wrapped by the list's scroll listener, whose scroll state lets bindView skip photo decoding
 * while the list flings.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.customview.CursorAsyncLoader;
import com.elvalio.itelmobiledialer.databaseentry.CallLogDatabase;
import com.elvalio.itelmobiledialer.ims.ImageHelper;
import com.elvalio.itelmobiledialer.util.ContactPhotoLoader;
import com.elvalio.itelmobiledialer.util.ListScrollListener;

import java.io.File;

public class SubscribedContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private ViewGroup rootView = null;
	/**
	 * Kept from onCreate so newView can pass it to getLayoutInflater.
	 */
	private Bundle savedInstanceState = null;
	private ListView listView = null;
	private static final int CONTACT_LOADER_ID = 0;
	private ContactCursorAdapter adapter = null;
	private CallLogDatabase database = null;
	/**
	 * bindView reads its scroll state on every row bind to decide whether to decode a contact
	 * photo.
	 */
	private ListScrollListener scrollListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.ims_friends_layout, null);
		listView = rootView.findViewById(R.id.friend_list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		database = CallLogDatabase.getInstance(getActivity());
		// Starts without a cursor; rows appear only once onLoadFinished swaps one in.
		adapter = new ContactCursorAdapter(null);
		scrollListener = new ListScrollListener(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// One loader with id 0 and no arguments; onCreateLoader ignores both and always builds the
		// same subscribed-friends query.
		getLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorAsyncLoader(getActivity()) {

			@Override
			public Object loadInBackground() {
				return loadCursor();
			}

			@Override
			public Cursor loadCursor() {
				Cursor cursor = null;
				try {
					// loadCursor reads the database field, which is assigned in onActivityCreated.
					// On SQLException the trace is printed and a null cursor is returned, which
					// swapCursor shows as an empty list.
					cursor = database.getSubscribedFriends();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				if (cursor != null) {
					// For query-backed cursors, getCount makes the query run here on the loader's
					// background thread instead of on the UI thread at first bind.
					cursor.getCount();
					observeCursor(cursor, CallLogDatabase.FRIENDS_URI);
				}
				return cursor;
			}

		};
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the previous cursor, so the loader keeps ownership of the
		// cursors it delivers.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference so it stops reading a cursor the loader is releasing.
		adapter.swapCursor(null);
	}


	private class ContactCursorAdapter extends CursorAdapter {

		public ContactCursorAdapter(Cursor c) {
			// autoRequery is false, so new data reaches the list only through the loader and
			// swapCursor.
			super(getActivity(), c, false);
		}

		/**
		 * Always false, so every row's ViewHolder.favourite is false.
		 */
		public boolean isFavourite(Cursor cur) {
			return false;
		}

		@Override
		public void bindView(View row, Context arg1, Cursor cur) {
			ViewHolder holder = (ViewHolder) row.getTag();
			int id = cur.getInt(cur.getColumnIndex("_id"));
			String number = cur.getString(cur.getColumnIndex("number"));
			String name = cur.getString(cur.getColumnIndex("name"));
			int presenceState = cur.getInt(cur.getColumnIndex("presencestate"));
			String presenceNote = cur.getString(cur.getColumnIndex("presencenote"));
			String image = cur.getString(cur.getColumnIndex("subscriberimagehash"));
			// A null or empty name falls back to the number; for example, name "" shows the number
			// instead.
			if (name != null && !name.equals("")) {
				holder.nameView.setText(name);
			} else {
				holder.nameView.setText(number);
			}
			// Skip loading photos while the list is flinging
			if (scrollListener.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				Bitmap bmp = null;
				// With a subscriber image hash, the photo comes from the profile image file stored
				// for the number, scaled to the photo view's current size. Without one, it comes
				// from the device contact photo for the row's _id.
				if (image != null) {
					File file = ImageHelper.getProfileImageFile(getActivity(), number);
					if(file != null && file.exists())
						bmp = ImageHelper.decodeSampledBitmap(file.getAbsolutePath(),
							holder.photoView.getWidth(), holder.photoView.getHeight());
				} else {
					bmp = ContactPhotoLoader.loadPhoto(getActivity(), id);
				}

				if (bmp == null) {
					holder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
				} else {
					RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), bmp);
					// Half the longer side rounds the image into a circle; for example, a 96x96
					// bitmap gets radius 48.
					dr.setCornerRadius(Math.max(bmp.getWidth(), bmp.getHeight()) / 2f);
					holder.photoView.setImageDrawable(dr);
				}
			} else {
				// Recycled rows get the placeholder during a fling, so an old contact's photo
				// never stays on a new row.
				holder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
			}

			holder.favouriteIcon.setVisibility(View.INVISIBLE);

			// A fresh listener on each bind captures this bind's number, so a recycled row returns
			// the contact it currently shows.
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("number", number));
					getActivity().finish();
				}
			});
		}

		@Override
		public View newView(Context arg0, Cursor cur, ViewGroup arg2) {
			View row = getLayoutInflater(savedInstanceState).inflate(R.layout.phonebook_contact_row_tigo, null);
			// API 11 and later get the background with an activated state; older versions get the
			// plain one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				row.setBackgroundResource(R.drawable.phonebook_list_background_activated);
			} else {
				row.setBackgroundResource(R.drawable.phonebook_list_background);
			}
			ViewHolder holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.tvName);
			holder.callFreeIcon = row.findViewById(R.id.callfree);
			holder.favouriteIcon = row.findViewById(R.id.ic_favourite);
			holder.photoView = row.findViewById(R.id.contact_image);
			holder.headerView = row.findViewById(R.id.header);

			holder.contentLayout = row.findViewById(R.id.content);
			holder.headLayout = row.findViewById(R.id.head);
			// Set once when the row is created and never refreshed on rebind.
			holder.favourite = isFavourite(cur);
			row.setTag(holder);
			return row;
		}
	}


	/**
	 * Caches a row's child views on the row tag, so bindView avoids repeated findViewById calls.
	 */
	static class ViewHolder {

		TextView nameView;
		TextView headerView;
		ImageView callFreeIcon;
		ImageView favouriteIcon;
		ImageView photoView;
		LinearLayout contentLayout;
		LinearLayout headLayout;
		boolean favourite;

	}
}
