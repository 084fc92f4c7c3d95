/*
 * Keeps a horizontal breadcrumb trail, where index 0 is the top crumb from the layout and later
 * crumbs are inflated and appended by push. The crumbs list and the view children stay in step:
 * push adds to both, and pop_ removes from both. Each crumb's tag is its index in crumbs, and
 * onClick forwards that tag to OnCrumbClickedListener. Titles and icons are saved as two parallel
 * lists and replayed on restore, with index 0 going to setTopCrumb and every later one to push.
 */
package raix.snow69it.android.multiserch.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import raix.snow69it.android.multiserch.R;

import sri.android.utility.D;
import sri.android.utility.Versatile;
import sri.android.utility.fragment.FragmentBase;

public class BreadCrumbFragment extends FragmentBase implements View.OnClickListener {

	private final String TAG = BreadCrumbFragment.class.getSimpleName();

	private final int resLayoutCrumb = R.layout.parts_breadcrumb;
	private final int resIdCrumbTop = R.id.btn_breadcrumb_top;
	private final int resIdCrumbTitle = R.id.txt_breadcrumb_title;
	private final int resIdCrumbIcon = R.id.img_breadcrumb_icon;
	private final int resIdCrumbBase = R.id.pane_breadcrumb;

	private View topCrumb;
	private TextView topTitle;
	private ImageView topIcon;
	private ViewGroup base;

	/**
	 * Index in this list equals each crumb's tag; element 0 is always topCrumb, added in initVar.
	 */
	private ArrayList<View> crumbs = new ArrayList<View>();

	private final static String KEY_SAVED_STATE_TITLES = "KEY_SAVED_STATE_TITLES";
	private final static String KEY_SAVED_STATE_ICONS = "KEY_SAVED_STATE_ICONS";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breadcrumb, container, false);
	}
	@Override
	protected void init(Bundle savedInstanceState) {
		initVar();
		initListener();
		
		// Restore replays the saved trail. Example: titles [A, B, C] sets the top crumb to A, then
		// pushes B and C, which get tags 1 and 2.
		if(savedInstanceState != null) {
			ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
			ArrayList<String> titles = new ArrayList<String>();
			icons = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_ICONS);
			titles = savedInstanceState.getStringArrayList(KEY_SAVED_STATE_TITLES);
			
			// If either list is missing, nothing is restored and only the empty top crumb remains.
			if(icons == null || titles == null) {
				return;
			}
			for(int i = 0; i < titles.size(); i++) {
				String title = titles.get(i);
				// The icons list may hold nulls for crumbs pushed without an image; push and
				// setTopCrumb then hide the icon view.
				Bitmap icon = icons.get(i);
				if(i == 0) {
					setTopCrumb(title, icon);
				} else {
					push(title, icon);
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
		ArrayList<String> titles = new ArrayList<String>();
		// Walks every crumb, including the top one, so the restored trail has the same length and
		// order.
		for(int i = 0; i < crumbs.size(); i++) {
			titles.add(getTitle(i));
			icons.add(getIcon(i));
		}
		outState.putParcelableArrayList(KEY_SAVED_STATE_ICONS, icons);
		outState.putStringArrayList(KEY_SAVED_STATE_TITLES, titles);
	}

	private String getTitle(int index) {
		TextView tv = (TextView) crumbs.get(index).findViewById(resIdCrumbTitle);
		return tv.getText().toString();
	}
	private Bitmap getIcon(int index) {
		ImageView iv = (ImageView) crumbs.get(index).findViewById(resIdCrumbIcon);
		Drawable dr = iv.getDrawable();
		// crumbs pushed without an icon have no drawable
		if(dr == null) {
			return null;
		}
		// Assumes every icon was set through setImageBitmap, which is the only way this class sets
		// one.
		return ((BitmapDrawable)dr).getBitmap();
	}

	
	private void initVar() {
		topCrumb = getView().findViewById(resIdCrumbTop);
		// Tag 0 and first position in crumbs make the top crumb index 0 for onClick and move.
		topCrumb.setTag(0);
		crumbs.add(topCrumb);
		
		// These are looked up from the whole view while no crumb has been pushed yet, which is how
		// they are meant to reach the top crumb's title and icon.
		topTitle = (TextView)getView().findViewById(resIdCrumbTitle);
		topIcon = (ImageView)getView().findViewById(resIdCrumbIcon);
		base = (ViewGroup)getView().findViewById(resIdCrumbBase);
	}

	private void initListener() {
		getView().findViewById(R.id.btn_breadcrumb_top).setOnClickListener(this);
	}
	
	/**
	 * A null title or image hides that view instead of showing blank space.
	 */
	public void setTopCrumb(String text, Bitmap img) {
		Log.v(TAG+D.getMethodName(), text);
		if(text == null) {
			topTitle.setVisibility(View.GONE);
		} else {
			topTitle.setVisibility(View.VISIBLE);
			topTitle.setText(text);
		}
		if(img == null) {
			topIcon.setVisibility(View.GONE);
		} else {
			topIcon.setVisibility(View.VISIBLE);
			topIcon.setImageBitmap(img);
		}
	}

	/**
	 * Marks only the crumb at position as selected and clears every other one; a position outside
	 * the list leaves none selected.
	 */
	public void selectCrumb(int position) {
		Log.v(TAG+D.getMethodName(), "position : "+position);
		int i = 0;
		for(View v : crumbs) {
			if(i == position) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
			i++;
		}
		debug();
	}
	
	public void push(String text, Bitmap img) {
		Log.v(TAG+D.getMethodName(), text);
		View crumb = Versatile.inflateLayout(getActivity(), resLayoutCrumb);
		TextView tv = (TextView)crumb.findViewById(resIdCrumbTitle);
		tv.setText(text);
		ImageView iv = (ImageView) crumb.findViewById(resIdCrumbIcon);
		if(img != null) {
			iv.setImageBitmap(img);
		} else {
			iv.setVisibility(View.GONE);
		}
		crumbs.add(crumb);
		base.addView(crumb);
		crumb.setOnClickListener(this);
		// crumbs.size() - 1 after the add is the new crumb's index, so the tag matches its place
		// in the list.
		crumb.setTag(crumbs.size() - 1);
	}
	
	private void debug() {
		for(View c : crumbs) {
			Log.v(TAG+D.getMethodName(), "tag "+c.getTag());
		}
	}

	public void scrollRight() {
		scroll(View.FOCUS_RIGHT);
	}
	public void scrollLeft() {
		scroll(View.FOCUS_LEFT);
	}
	/**
	 * Posting defers fullScroll until the view's queued work has run, so a crumb added just before
	 * is laid out before the scroll.
	 */
	private void scroll(final int focus) {
		final HorizontalScrollView hscroll = (HorizontalScrollView)getView().findViewById(R.id.hscroll_breadCrumb_root);
		hscroll.post(new Runnable() {

			public void run() {
				hscroll.fullScroll(focus);
			}
		});
	}
	
	/**
	 * Trims the trail so that the crumb at position and all after it are removed. Example: with 5
	 * crumbs, move(2) pops indices 4, 3 and 2, leaving the top crumb and index 1. Position 0 or
	 * any position at or beyond size is rejected with a warning.
	 */
	public void move(int position) {
		if(position <= 0 || crumbs.size() <= position) {
			Log.w(TAG+D.getMethodName(), "position must be (1 <= position < crumbs.size() - 1). postion:"+position+", size:"+crumbs.size());
			return;
		}
		for(int i=crumbs.size() - 1; position <= i; i--) {
			pop_();
		}
	}

	private void pop_() {
		// The top crumb is never removed, so popping with only one crumb left does nothing.
		if(crumbs.size() > 1) {
			Log.v(TAG+D.getMethodName(), "size:"+crumbs.size()+", tag:"+crumbs.get(crumbs.size() - 1).getTag());
			base.removeView(crumbs.get(crumbs.size()-1));
			crumbs.remove(crumbs.size()-1);
		}
		debug();
	}
	
	public void pop() {
		pop_();
	}
	
	public int size() {
		return crumbs.size();
	}
	
	public void setOnCrumbClickedListener(OnCrumbClickedListener listener) {
		onCrumbClickedListener = listener;
	}
	public interface OnCrumbClickedListener {
		public void onCrumbClicked(int position);
	}
	private OnCrumbClickedListener onCrumbClickedListener = new OnCrumbClickedListener() {
		public void onCrumbClicked(int position) {
		}
	};
	
	@Override
	public void onClick(View v) {
		try {
			// The tag is unboxed as the crumb's index; any failure here is caught and printed, so
			// a bad tag drops the click without crashing.
			int index = (Integer)v.getTag();
			onCrumbClickedListener.onCrumbClicked(index); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
