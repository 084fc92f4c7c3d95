/*
 * Shows a full-screen, title-less dialog built from the dialog_custom_base layout, with an
 * optional title, message, custom view, item list and up to three buttons. CustomDialogBuilder
 * collects texts, resource ids and listeners through chained setters, and show() creates the
 * fragment through getInstance. The builder goes into the fragment arguments, and its transient
 * listeners are copied onto the fragment's own fields. onCreateDialog reads the builder back,
 * finds the views in initVar, and hides every part that was left unset. Each click first calls its
 * listener, if any, and then dismisses the dialog.
 */
package raix.snow69it.android.multiserch.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;

import raix.snow69it.android.multiserch.R;

public class CustomDialogFragment extends DialogFragment {
	private static final int RES_ID_DIALOG_LAYOUT = R.layout.dialog_custom_base;
	private CustomDialogBuilder builder;
	
	private TextView tvTitle;
	private TextView tvMessage;
	private ListView list;
	private ViewGroup paneView;
	private View paneMessage;
	private View paneNegative;
	private View paneNeutral;
	private View panePositive;
	private Button btnNegative;
	private Button btnNeutral;
	private Button btnPositive;
	
	/**
	 * These are plain fields, not arguments, so they survive only as long as this fragment object
	 * does.
	 */
	private DialogInterface.OnClickListener itemClickListener = null;
	private DialogInterface.OnClickListener negativeButtonClickListener = null;
	private DialogInterface.OnClickListener neutralButtonClickListener = null;
	private DialogInterface.OnClickListener positiveButtonClickListener = null;

	/**
	 * The listeners are transient in the builder and so cannot travel in the Bundle; they are
	 * copied onto the fragment directly. A null builder throws NullPointerException here.
	 */
	protected static CustomDialogFragment getInstance(CustomDialogBuilder builder) {
		CustomDialogFragment instance = new CustomDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("builder", builder);
		instance.setArguments(args);
		instance.negativeButtonClickListener = builder.negativeButtonListener;
		instance.neutralButtonClickListener = builder.neutralButtonListener;
		instance.positiveButtonClickListener = builder.positiveButtonListener;
		instance.itemClickListener = builder.itemListener;
		return instance;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The same fragment object, with its listener fields, is kept across configuration changes
		// instead of being recreated from the arguments.
		setRetainInstance(true);

		Bundle args = getArguments();
		if(args != null) {
			builder = (CustomDialogBuilder) args.getSerializable("builder");
		}
		
		Dialog dialog = new Dialog(getActivity());
		// requestFeature must come before setContentView; calling it after content is set throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN hides the status bar while the dialog is in front.
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(RES_ID_DIALOG_LAYOUT);

		// A transparent window background lets only the custom layout's own background show
		// around the content.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// initVar has to run after setContentView, because findViewById searches the content that
		// was just set.
		initVar(dialog);
		
		// An id above zero wins over the string, because -1 marks an unset id. If both
		// setTitle("A") and setTitle(R.string.x) were called, the resource text is shown. If
		// neither was called, the title view is GONE.
		if(builder.title_resId > 0) {
			tvTitle.setText(builder.title_resId);
			tvTitle.setVisibility(View.VISIBLE);
		} else if(builder.title != null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(builder.title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		
		if(builder.message_resId > 0) {
			tvMessage.setText(builder.message_resId);
			paneMessage.setVisibility(View.VISIBLE);
		} else if(builder.message != null) {
			tvMessage.setText(builder.message);
			paneMessage.setVisibility(View.VISIBLE);
		} else {
			paneMessage.setVisibility(View.GONE);
		}
		
		// The builder does not copy the view. A view that already has a parent makes addView throw
		// IllegalStateException.
		if(builder.customView != null) {
			paneView.addView(builder.customView);
			paneView.setVisibility(View.VISIBLE);
		} else {
			paneView.setVisibility(View.GONE);
		}
		
		if(builder.negativeButtonCaption_resId > 0) {
			btnNegative.setText(builder.negativeButtonCaption_resId);
			paneNegative.setVisibility(View.VISIBLE);
		} else if(builder.negativeButtonCaption != null) {
			btnNegative.setText(builder.negativeButtonCaption);
			paneNegative.setVisibility(View.VISIBLE);
		} else {
			paneNegative.setVisibility(View.GONE);
		}
		if(builder.neutralButtonCaption_resId > 0) {
			btnNeutral.setText(builder.neutralButtonCaption_resId);
			paneNeutral.setVisibility(View.VISIBLE);
		} else if(builder.neutralButtonCaption != null) {
			btnNeutral.setText(builder.neutralButtonCaption);
			paneNeutral.setVisibility(View.VISIBLE);
		} else {
			paneNeutral.setVisibility(View.GONE);
		}
		if(builder.positiveButtonCaption_resId > 0) {
			btnPositive.setText(builder.positiveButtonCaption_resId);
			panePositive.setVisibility(View.VISIBLE);
		} else if(builder.positiveButtonCaption != null) {
			btnPositive.setText(builder.positiveButtonCaption);
			panePositive.setVisibility(View.VISIBLE);
		} else {
			panePositive.setVisibility(View.GONE);
		}
		
		// The list follows the same rule, with the resource array taking precedence over a String
		// array. Either source fills a fresh ArrayAdapter that uses the listitem_custom_dialog row
		// layout.
		if(builder.items_resId > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.listitem_custom_dialog);
			String[] strs = getResources().getStringArray(builder.items_resId);
			for(int i = 0; i < strs.length; i++) {
				adapter.add(strs[i]);
			}
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
		} else if(builder.items != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.listitem_custom_dialog);
			for(int i = 0; i < builder.items.length; i++) {
				adapter.add(builder.items[i]);
			}
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
		} else {
			list.setVisibility(View.GONE);
		}
		
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dialog is closed whenever state is saved, for example on rotation. The listeners and
		// the custom view live only in fields and transient builder fields, so nothing in the
		// saved Bundle could restore them.
		getDialog().dismiss();
	}
	
	/**
	 * Every id looked up here must exist in dialog_custom_base; a missing one yields null, and the
	 * setOnClickListener calls below then throw.
	 */
	private void initVar(Dialog dialog) {
		tvTitle = (TextView) dialog.findViewById(R.id.txt_dialog_custom_title);
		tvMessage = (TextView) dialog.findViewById(R.id.txt_dialog_custom_message);
		paneMessage = dialog.findViewById(R.id.pane_dialog_custom_message);
		
		paneNegative = dialog.findViewById(R.id.pane_dialog_custom_negative);
		paneNeutral = dialog.findViewById(R.id.pane_dialog_custom_neutral);
		panePositive = dialog.findViewById(R.id.pane_dialog_custom_positive);
		btnNegative = (Button) dialog.findViewById(R.id.btn_dialog_custom_negative);
		btnNeutral = (Button) dialog.findViewById(R.id.btn_dialog_custom_neutral);
		btnPositive = (Button) dialog.findViewById(R.id.btn_dialog_custom_positive);
		
		list = (ListView) dialog.findViewById(R.id.list_dialog_custom);
		paneView = (ViewGroup) dialog.findViewById(R.id.pane_dialog_custom_view);
		
		// リスナ登録
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {
				// The listener gets null as its DialogInterface and the tapped row's position as
				// which, so a tap on the third row passes 2.
				if(itemClickListener != null) itemClickListener.onClick(null, which);
				dismiss();
			}

		});

		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button reports its own DialogInterface code, so a shared listener can tell
				// them apart.
				if(negativeButtonClickListener != null) negativeButtonClickListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
				dismiss();
			}

		});

		btnNeutral.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes BUTTON_NEUTRAL, so one listener shared by several buttons can still tell
				// them apart.
				if(neutralButtonClickListener != null) neutralButtonClickListener.onClick(null, DialogInterface.BUTTON_NEUTRAL);
				dismiss();
			}

		});

		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss(), so it can still reach the fragment while the
				// dialog is open.
				if(positiveButtonClickListener != null) positiveButtonClickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
				dismiss();
			}

		});

	}
	
	/**
	 * Holds the dialog's settings until show() is called. Texts, resource ids and the tag are
	 * serializable and travel in the fragment arguments. The activity, the listeners, the custom
	 * view and the created fragment are transient, and come back null if the builder is
	 * deserialized.
	 */
	public static class CustomDialogBuilder implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private transient CustomDialogFragment fragment;
		
		private String title = null;
		/**
		 * -1 means no resource id is set; onCreateDialog treats only values above zero as set.
		 */
		private int title_resId = -1;
		private String message = null;
		private int message_resId = -1;
		private String[] items = null;
		private int items_resId = -1;
		
		private String negativeButtonCaption = null;
		private int negativeButtonCaption_resId = -1;
		private String neutralButtonCaption = null;
		private int neutralButtonCaption_resId = -1;
		private String positiveButtonCaption = null;
		private int positiveButtonCaption_resId = -1;
		
		private transient View customView = null;

		private transient DialogInterface.OnClickListener itemListener = null;
		private transient DialogInterface.OnClickListener negativeButtonListener = null;
		private transient DialogInterface.OnClickListener neutralButtonListener = null;
		private transient DialogInterface.OnClickListener positiveButtonListener = null;
		
		/**
		 * This tag is the name under which the fragment is added to the FragmentManager.
		 */
		private String tag = null;
		
		private transient FragmentActivity factivity;

		public CustomDialogBuilder(FragmentActivity factivity, String tag) {
			this.factivity = factivity;
			this.tag = tag;
		}

		/**
		 * Each call creates and shows a new fragment and overwrites the one kept in fragment. The
		 * activity passed to the constructor must still be alive at this point.
		 */
		public void show() {
			fragment = CustomDialogFragment.getInstance(this);
			fragment.show(factivity.getSupportFragmentManager(), tag);
		}

		/**
		 * Returns null until show() has been called, and afterwards the fragment from the latest
		 * call.
		 */
		public CustomDialogFragment getDialogFragment() {
			return fragment;
		}

		public CustomDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public CustomDialogBuilder setTitle(int title_resId) {
			this.title_resId = title_resId;
			return this;
		}

		public CustomDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public CustomDialogBuilder setMessage(int message_resId) {
			this.message_resId = message_resId;
			return this;
		}

		public CustomDialogBuilder setItems(CharSequence[] items,
				DialogInterface.OnClickListener listener) {
			// The items are turned into Strings because CharSequence need not be Serializable,
			// while String[] is. A null array, or a null element, throws NullPointerException.
			String[] strs = new String[items.length];
			for(int i = 0; i < items.length; i++)
				strs[i] = items[i].toString();
			this.items = strs;
			
			itemListener = listener;
			return this;
		}

		public CustomDialogBuilder setItems(int items_resId,
				DialogInterface.OnClickListener listener) {
			// Only the id is stored. The array is loaded in onCreateDialog, where it takes
			// precedence over any String items that were also set.
			this.items_resId = items_resId;
			this.itemListener = listener;
			return this;
		}

		public CustomDialogBuilder setNegativeButton(String negativeButtonCaption, 
				DialogInterface.OnClickListener listener) {
			this.negativeButtonCaption = negativeButtonCaption;
			this.negativeButtonListener = listener;
			return this;
		}

		public CustomDialogBuilder setNegativeButton(int negativeButtonCaption_resId, 
				DialogInterface.OnClickListener listener) {
			this.negativeButtonCaption_resId = negativeButtonCaption_resId;
			this.negativeButtonListener = listener;
			return this;
		}

		public CustomDialogBuilder setNeutralButton(String neutralButtonCaption, 
				DialogInterface.OnClickListener listener) {
			this.neutralButtonCaption = neutralButtonCaption;
			this.neutralButtonListener = listener;
			return this;
		}

		public CustomDialogBuilder setNeutralButton(int neutralButtonCaption_resId, 
				DialogInterface.OnClickListener listener) {
			this.neutralButtonCaption_resId = neutralButtonCaption_resId;
			this.neutralButtonListener = listener;
			return this;
		}

		public CustomDialogBuilder setPositiveButton(String positiveButtonCaption, 
				DialogInterface.OnClickListener listener) {
			this.positiveButtonCaption = positiveButtonCaption;
			this.positiveButtonListener = listener;
			return this;
		}

		public CustomDialogBuilder setPositiveButton(int positiveButtonCaption_resId, 
				DialogInterface.OnClickListener listener) {
			this.positiveButtonCaption_resId = positiveButtonCaption_resId;
			this.positiveButtonListener = listener;
			return this;
		}

		public CustomDialogBuilder setView(View view) {
			// The view is held only transiently, so it is lost if the builder is rebuilt from its
			// serialized form.
			customView = view;
			return this;
		}
	}

}
