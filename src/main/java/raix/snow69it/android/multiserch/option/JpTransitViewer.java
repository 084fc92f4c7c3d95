/*
 * Binds a Japanese transit-search form and turns its current state into query strings for three
 * route services. A caller first runs one setUpX method, which stores the root view in baseView,
 * fills and wires the widgets through setUp, and hides the panes that variant does not use. Later
 * the matching getQueryStrX method reads the widgets by id through baseView. It adds the entered
 * place names to the shared transit history and, outside private mode, to the saved search words.
 * It then passes a name-to-value map to HttpUtil.genQueryString. Every getter depends on baseView,
 * so a setUp method must run before any query method.
 */
package raix.snow69it.android.multiserch.option;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

import raix.snow69it.android.multiserch.R;
import raix.snow69it.android.multiserch.model.HistoryFactory;
import raix.snow69it.android.multiserch.model.HistoryFactory.HistoryList;
import raix.snow69it.android.multiserch.model.PrefAdapter;
import raix.snow69it.android.multiserch.option.JpGoogleTransitOptionMaker.Param;
import raix.snow69it.android.multiserch.util.IppatsuKunUtil;

import sri.android.utility.D;
import sri.android.utility.HttpUtil;

public class JpTransitViewer {
  /**
   * Root of the inflated form. It is null until a setUp method assigns it, and every getter and
   * listener looks widgets up through it.
   */
  private View baseView;
  private final String TAG = JpTransitViewer.class.getSimpleName();
  
  EditText etDeparture;
  private EditText etArrival;
  private EditText etThrough;
  
  private ImageButton btnSwitch;
  private ImageButton btnHistoryDep;
  private ImageButton btnHistoryArr;
  private ImageButton btnHistoryTran;
  
  private RadioGroup rgTimeCond;
  
  /**
   * Caches the text fields, the buttons and the time-condition group by id. The two log lines
   * record whether lookups succeeded, which shows when the given layout lacks these ids.
   */
  protected void initView(View baseView) {
    etDeparture = (EditText)baseView.findViewById(R.id.et_dep_goorosen);
    etArrival = (EditText)baseView.findViewById(R.id.et_arr_goorosen);
    etThrough = (EditText)baseView.findViewById(R.id.et_by_goorosen);
    btnSwitch = (ImageButton)baseView.findViewById(R.id.ib_goo_rosen_switch);
    btnHistoryDep = (ImageButton)baseView.findViewById(R.id.ib_trans_history1_goorosen);
    btnHistoryArr = (ImageButton)baseView.findViewById(R.id.ib_trans_history2_goorosen);
    btnHistoryTran = (ImageButton)baseView.findViewById(R.id.ib_trans_history3_goorosen);
    rgTimeCond = (RadioGroup)baseView.findViewById(R.id.rg_ttype_goorosen);
    
    Log.v(TAG, D.getMethodName() + " etDeparture" + ((etDeparture == null) ? " is null" : " is not null"));
    Log.v(TAG, D.getMethodName() + " btnTrHistory" + ((btnHistoryTran == null) ? " is null" : " is not null"));
  }
  
  /**
   * Hides rg_sort_goorosen, which getSortNavitime reads, and leaves rg_sort visible, which
   * getSortGoogle reads. The train-condition pane and the direction-flag group are also hidden.
   */
  public void setUpGoogleTransit(Context context, ViewGroup parent, View rootView) {
    setUp(context, parent, rootView);
    baseView.findViewById(R.id.rg_sort_goorosen).setVisibility(View.GONE);
    baseView.findViewById(R.id.pane_transit_gooRosen_trainCond).setVisibility(View.GONE);
    baseView.findViewById(R.id.rg_gtransit_dirflg).setVisibility(View.GONE);
  }
  
  /**
   * Hides rg_sort, which getSortGoogle reads, plus the direction flags and the via pane.
   * rg_sort_goorosen stays visible for getSortNavitime.
   */
  public void setUpGooRosen(Context context, ViewGroup parent, View rootView) {
    setUp(context, parent, rootView);
    baseView.findViewById(R.id.rg_sort).setVisibility(View.GONE);
    baseView.findViewById(R.id.rg_gtransit_dirflg).setVisibility(View.GONE);
    baseView.findViewById(R.id.pane_opt_transit_keiyu).setVisibility(View.GONE);
  }
  
  /**
   * Leaves the departure and arrival fields and the direction-flag group showing. These are the
   * only widgets getQueryStrGoogleKeiro reads.
   */
  public void setUpGoogleKeiro(Context context, ViewGroup parent, View rootView) {
    setUp(context, parent, rootView);
    baseView.findViewById(R.id.rg_sort).setVisibility(View.GONE);
    baseView.findViewById(R.id.rg_sort_goorosen).setVisibility(View.GONE);
    baseView.findViewById(R.id.pane_transit_gooRosen_trainCond).setVisibility(View.GONE);    
    baseView.findViewById(R.id.pane_opt_transit_keiyu).setVisibility(View.GONE);
    baseView.findViewById(R.id.pane_opt_transit_datetime).setVisibility(View.GONE);    
    baseView.findViewById(R.id.rg_ttype_goorosen).setVisibility(View.GONE);    
  }
  
  /**
   * baseView is assigned first because the local listener classes below read the field, not the
   * argument. Each field is refilled from its saved search word, with "" when nothing is stored.
   */
  private void setUp(Context context, ViewGroup parent, View rootView) {
    baseView = rootView;
    initView(baseView);
    etDeparture.setText(PrefAdapter.getSearchwordTransitDepature(context,""));
    etArrival.setText(PrefAdapter.getSearchwordTransitArrival(context,""));
    etThrough.setText(PrefAdapter.getSearchwordTransitThrough(context,""));

    etDeparture.setOnEditorActionListener(new EditorActionListener());
    etArrival.setOnEditorActionListener(new EditorActionListener());
    etThrough.setOnEditorActionListener(new EditorActionListener());
    etDeparture.requestFocus();
    
    // While the radio button with this particular label is checked, the departure-time spinner and
    // the date button are disabled. Any other choice enables both again.
    class norikaeTtypeRGListener implements OnCheckedChangeListener {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton= (RadioButton)baseView.findViewById(checkedId);  
        if(radioButton.getText().toString().equals("\u7d42\u96fb")){
          ((Spinner)baseView.findViewById(R.id.sp_depTime_goorosen)).setEnabled(false);
          ((Button)baseView.findViewById(R.id.btn_nitiji_goorosen)).setEnabled(false);
        }else{
          ((Spinner)baseView.findViewById(R.id.sp_depTime_goorosen)).setEnabled(true);
          ((Button)baseView.findViewById(R.id.btn_nitiji_goorosen)).setEnabled(true);
        }            
      }
      
    }
    rgTimeCond.setOnCheckedChangeListener(new norikaeTtypeRGListener());

	  // The date/time dialog is built once per setUp call and reused. The picker values therefore
	  // persist between openings.
	  LayoutInflater factory = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	  final LinearLayout ll_datetime_dialog = (LinearLayout)(factory.inflate(R.layout.datetime_dialog, null));
	  final Dialog dia_datetime = new Dialog(context);
	  dia_datetime.setTitle(baseView.getResources().getString(R.string.datetime));
	  final DatePicker datePicker = (DatePicker) ll_datetime_dialog.findViewById(R.id.google_datepicker);
	  final TimePicker timePicker = (TimePicker) ll_datetime_dialog.findViewById(R.id.google_timepicker);
	  final Button btn_datepick_goorosen = (Button) baseView.findViewById(R.id.btn_nitiji_goorosen);

    // setSelection fires onItemSelected only when the position actually changes. The explicit
    // show() covers the case where position 1 is already selected.
    class norikaeNitijiBtnListener implements OnClickListener {
      @Override
      public void onClick(View arg0) {
		    ((Spinner)baseView.findViewById(R.id.sp_depTime_goorosen)).setSelection(1);    // because onItemSelect calls show()
        dia_datetime.show();
      }

    }
	  btn_datepick_goorosen.setOnClickListener(new norikaeNitijiBtnListener());
	  
	    // OKボタン
	  Button btn = (Button) ll_datetime_dialog.findViewById(R.id.btn_datetime_ok);
	  // Writes the picked date into the button text as year, month, day, newline, hour, minute,
	  // with a marker character after each number and no zero padding. getTime parses this text
	  // back, so this layout and its substring cuts must stay in step. DatePicker months are
	  // 0-based, hence the +1.
	  btn.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
	  dia_datetime.dismiss();
	  btn_datepick_goorosen.setText(new StringBuilder(String.valueOf(datePicker.getYear())).append("\u5e74")
	    .append(String.valueOf(datePicker.getMonth() + 1)).append("\u6708")
	    .append(String.valueOf(datePicker.getDayOfMonth())).append("\u65e5").append("\n")
	    .append(String.valueOf(timePicker.getCurrentHour())).append("\u6642")
	    .append(String.valueOf(timePicker.getCurrentMinute())).append("\u5206").toString());
	  }});
	  // Cancelボタン
	  Button btnCancel = (Button) ll_datetime_dialog.findViewById(R.id.btn_datetime_cancel);
	  // Moving the spinner from position 1 back to 0 keeps getTime on its computed branch, which
	  // never parses the button text. The position change also resets the button label through the
	  // spinner listener. Because the date button always forces position 1 before opening the
	  // dialog, a cancel there also drops a date picked earlier.
	  btnCancel.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
	    Spinner sp = (Spinner)baseView.findViewById(R.id.sp_depTime_goorosen);
	    if(sp.getSelectedItemPosition() == 1){
	      sp.setSelection(0);
	    }
		  dia_datetime.dismiss(); 
	  }});
	  // The back key or a tap outside cancels the dialog as the Cancel button does.
	  dia_datetime.setOnCancelListener(new DialogInterface.OnCancelListener() { @Override public void onCancel(DialogInterface dialog) {
	    btnCancel.performClick();
	  }});
	  dia_datetime.setContentView(ll_datetime_dialog); 
      
      
    // 日時リストの設定
    ArrayAdapter<String> adapter = new ArrayAdapter<String> (context, android.R.layout.simple_spinner_item,
      context.getResources().getStringArray(R.array.depTime));
    // getTime indexes its minute-offset table by this spinner's position. The depTime array and
    // that table must keep the same order and length.
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    Spinner spinner = (Spinner)baseView.findViewById(R.id.sp_depTime_goorosen);
    spinner.setAdapter(adapter);
    class norikaeSpnListener implements OnItemSelectedListener {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
        // Position 1 means "pick a date": the date button is enabled and the dialog opens. Every
        // other position restores the button's default label.
        if(position == 1 ){
          btn_datepick_goorosen.setEnabled(true);
          dia_datetime.show();
        }
        else{
          btn_datepick_goorosen.setText(baseView.getResources().getString(R.string.datetime));
        }
      }
      public void onNothingSelected(AdapterView<?> arg0) {}
    }
    spinner.setOnItemSelectedListener(new norikaeSpnListener());
    
    // All three history buttons open the same transit history list. Each targets its own field, so
    // a chosen entry lands in that field.
    btnHistoryDep.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        IppatsuKunUtil.showHistoryListDialog(context, etDeparture, HistoryFactory.getInstance().getTransitHistory(context));
      }
    });
    
    btnHistoryArr.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        IppatsuKunUtil.showHistoryListDialog(context, etArrival, HistoryFactory.getInstance().getTransitHistory(context));
      }
    });
    
    btnHistoryTran.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        IppatsuKunUtil.showHistoryListDialog(context, etThrough, HistoryFactory.getInstance().getTransitHistory(context));
      }
    });
    
    // Swaps only the departure and arrival texts; the via field is left as it is. The views are
    // looked up by id again, and they are the same ones cached in etDeparture and etArrival.
    class norikaeSwitchButtonListener implements OnClickListener{
      @Override
      public void onClick(View view) {
        EditText et_dep = (EditText)baseView.findViewById(R.id.et_dep_goorosen);
        EditText et_arr = (EditText)baseView.findViewById(R.id.et_arr_goorosen);
        
        String dep = et_dep.getText().toString();
        String arr = et_arr.getText().toString();
        
        et_dep.setText(arr);
        et_arr.setText(dep);
      }
    }
    btnSwitch.setOnClickListener(new norikaeSwitchButtonListener());
  } 
  /**
   * Each text getter returns the field's current text, which is "" for an empty field.
   */
  private String getArrival(){
    EditText et = (EditText)baseView.findViewById(R.id.et_arr_goorosen);
    return et.getText().toString();
  }
  
  private String getDeparture(){
    EditText et = (EditText)baseView.findViewById(R.id.et_dep_goorosen);
    return et.getText().toString();
  }
  
  private String getThroug(){
    EditText et = (EditText)baseView.findViewById(R.id.et_by_goorosen);
    return et.getText().toString();
  }
  
  /**
   * Maps the checked time-condition label to "1" or "2". Any other label, including the third
   * option, gives "3".
   */
  private String getTimeType(){
    RadioGroup rg = (RadioGroup)baseView.findViewById(R.id.rg_ttype_goorosen);
    RadioButton rb = (RadioButton)baseView.findViewById(rg.getCheckedRadioButtonId());
    
    String str;
    if(rb.getText().toString().equals("\u51fa\u767a"))
      str = "1";
    else if(rb.getText().toString().equals("\u5230\u7740"))
      str = "2";
    else 
      str = "3";
    return str; 
  }
  
  /**
   * Spinner position 0 yields "now" whatever radio button is checked. Otherwise the label decides
   * between "dep", "arr" and "last", with "3" for an unmatched label.
   */
  private String getTimeTypeGoogle(){
    RadioGroup rg = (RadioGroup)baseView.findViewById(R.id.rg_ttype_goorosen);
    RadioButton rb = (RadioButton)baseView.findViewById(rg.getCheckedRadioButtonId());
    Spinner sp = (Spinner)baseView.findViewById(R.id.sp_depTime_goorosen);
    String str;
    if(sp.getSelectedItemPosition() == 0)
        str = "now";
    else if(rb.getText().toString().equals("\u51fa\u767a"))
        str = "dep";
    else if(rb.getText().toString().equals("\u5230\u7740"))
      str = "arr";
    else if(rb.getText().toString().equals("\u7d42\u96fb"))
      str = "last";
    else 
      str = "3";
    return str; 
  }
  
  /**
   * Returns five unpadded decimal strings under the keys year, month, day, hour and minute.
   * Position 1 parses the date button's text. Every other position adds temp[position] minutes to
   * the current time.
   */
  private HashMap<String,String> getTime(){
    HashMap<String,String> date = new HashMap<String,String>();
   
    String year;
    String month;
    String day;
    String hour;
    String minute;
    long CurrentTime = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();

    Spinner sp = (Spinner)baseView.findViewById(R.id.sp_depTime_goorosen);
    // minutes to add from now for each spinner position (position 1 = pick a date)
    int temp[] = {0,99,1,3,5,10,15,20,30,45,60,90,120};

    if(sp.getSelectedItemPosition() == 1){

      String str = ((Button)baseView.findViewById(R.id.btn_nitiji_goorosen)).getText().toString();
      // Each part is the text between one marker and the next. The hour starts after the newline,
      // so "…\n9" + marker + "7" + marker yields hour "9" and minute "7".
      year  = str.substring(0,str.indexOf("\u5e74"));
      month = str.substring(str.indexOf("\u5e74") + 1,str.indexOf("\u6708"));
      day   = str.substring(str.indexOf("\u6708") + 1,str.indexOf("\u65e5"));
      hour  = str.substring(str.indexOf("\n") + 1,str.indexOf("\u6642"));
      minute = str.substring(str.indexOf("\u6642") + 1,str.indexOf("\u5206"));
    }else{
      // Example: position 4 gives temp[4] = 5, so now plus 300,000 ms. At 23:58 this rolls over to
      // the next day, because Calendar carries the fields. The largest offset, 120 minutes, is
      // 7,200,000 ms, which fits in an int before widening.
      calendar.setTimeInMillis( CurrentTime + (long)(1000 * 60 * temp[sp.getSelectedItemPosition()]));
      year = String.valueOf(calendar.get(Calendar.YEAR));
      // Calendar.MONTH is 0-based, so March reads 2 and is stored as "3".
      month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
      day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
      hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
      minute = String.valueOf(calendar.get(Calendar.MINUTE));
    }
    
    date.put("year", year);
    date.put("month", month);
    date.put("day", day);
    date.put("hour", hour);
    date.put("minute", minute);
    return date;
  }
  
  /**
   * Maps the checked sort label to "0" or "1". Anything else gives "2".
   */
  private String getSortNavitime(){
    RadioGroup rg = (RadioGroup)baseView.findViewById(R.id.rg_sort_goorosen);
    RadioButton rb = (RadioButton)baseView.findViewById(rg.getCheckedRadioButtonId());
    
    String str;
    if(rb.getText().toString().equals("\u65e9"))
      str = "0";
    else if(rb.getText().toString().equals("\u5b89"))
      str = "1";
    else 
      str = "2";
    return str; 
  }
  
  /**
   * Maps the three known sort labels to "def", "walk" or "num". Any other label gives "2".
   */
  private String getSortGoogle(){
    RadioGroup rg = (RadioGroup)baseView.findViewById(R.id.rg_sort);
    RadioButton rb = (RadioButton)baseView.findViewById(rg.getCheckedRadioButtonId());
    
    String str;
    if(rb.getText().toString().equals("\u6700\u9069\u9806"))
      str = "def";
    else if(rb.getText().toString().equals("\u5f92\u6b69\u304c\u5c11\u306a\u3044\u9806"))
      str = "walk";
    else if(rb.getText().toString().equals("\u4e57\u63db\u56de\u6570\u9806"))
      str = "num";
    else 
      str = "2";
    return str; 
  }
  
  /**
   * The checked state becomes "1", and unchecked becomes "0". The shinkansen getter below works
   * the same way.
   */
  private String getAirplaneNavitime(){
    CheckBox cb = (CheckBox)baseView.findViewById(R.id.cb_airplane_goorosen);
    String str;
    if(cb.isChecked())
      str = "1";
    else
      str = "0";
    return str;
  }
  
  private String getShinkansenNavitime(){
    CheckBox cb = (CheckBox)baseView.findViewById(R.id.cb_shinkansen_goorosen);
    String str;
    if(cb.isChecked())
      str = "1";
    else
      str = "0";
    return str;
  }
  
  
  /**
   * Maps the checked button id to a flag: the d button gives "d", the w button gives "w", and the
   * t button gives "r". An id outside these three leaves the result as "".
   */
  private String getDirFlagGoogleKeiro(){
    String str = "";
    RadioGroup rg = (RadioGroup) baseView.findViewById(R.id.rg_gtransit_dirflg);
    RadioButton rb = (RadioButton) baseView.findViewById(rg.getCheckedRadioButtonId());
    
    switch (rb.getId()) {
    
      case R.id.rb_gtransit_dirflg_d:
        str = "d";
        break;
      case R.id.rb_gtransit_dirflg_w:
        str = "w";
        break;
      case R.id.rb_gtransit_dirflg_t:
        str = "r";
        break;
    }
    return str;
  }
  
  /**
   * Reads arrival, then departure. Each value is added to the history and, unless private mode is
   * on, saved as the last search word. Next come the time condition, the sort order and the date.
   * The history is written once, after both additions.
   */
  public String getQueryStrGoogleTransit(Context context, String keyword, HttpUtil.ENCODE encode) {
    HashMap<String,String> params = new HashMap<String,String>();
    
    HistoryList history = HistoryFactory.getInstance().getTransitHistory(context);

    String tmpStr;
    tmpStr = getArrival();
    history.addHistory(tmpStr);
    if(!PrefAdapter.getPrivateModeFlag(context)){
      PrefAdapter.putSearchwordTransitArrival(context, tmpStr);
    }
    params.put(Param.ARRIVAL.text, tmpStr);
    
    tmpStr = getDeparture();
    history.addHistory(tmpStr);
    if(!PrefAdapter.getPrivateModeFlag(context)){
      PrefAdapter.putSearchwordTransitDepature(context, tmpStr);
    }
    params.put(Param.DEPERTURE.text,  tmpStr);
    
    params.put(Param.TIME_CONDITION.text,  getTimeTypeGoogle());
    params.put(Param.SORT_CONDITION.text,  getSortGoogle());
        
    HashMap<String,String> dateStr = getTime();
    // The separators are written plain; genQueryString encodes them once, so the URL carries
    // 2024%2F3%2F5 and 9%3A7, with no zero padding.
    tmpStr = dateStr.get("year") + "/" + dateStr.get("month") + "/" +  dateStr.get("day");
    params.put(Param.DATE.text, tmpStr);
    tmpStr = dateStr.get("hour") + ":" +  dateStr.get("minute");
    params.put(Param.TIME.text, tmpStr);
    // The direction flag for this query is always "r" and does not depend on the direction radio
    // group.
    tmpStr = "r";
    params.put(Param.DIRFLG.text, tmpStr);
    // One save persists both history entries added above.
    history.save(context);
    D.strMap(params);
    return HttpUtil.genQueryString(params);
  }
  
  /**
   * Sends only arrival, departure and the direction flag. No time or sort values are read here.
   */
  public String getQueryStrGoogleKeiro(Context context, String keyword, HttpUtil.ENCODE encode) {
    HashMap<String,String> params = new HashMap<String,String>();
    
    HistoryList history = HistoryFactory.getInstance().getTransitHistory(context);

    String tmpStr;
    tmpStr = getArrival();
    history.addHistory(tmpStr);
    if(!PrefAdapter.getPrivateModeFlag(context)){
      PrefAdapter.putSearchwordTransitArrival(context, tmpStr);
    }
    params.put(JpGoogleTransitKeiroOptionMaker.Param.ARRIVAL.text, tmpStr);
       
    tmpStr = getDeparture();
    history.addHistory(tmpStr);
    if(!PrefAdapter.getPrivateModeFlag(context)){
      PrefAdapter.putSearchwordTransitDepature(context, tmpStr);
    }
    params.put(JpGoogleTransitKeiroOptionMaker.Param.DEPERTURE.text,  tmpStr);
    
    tmpStr = getDirFlagGoogleKeiro();
    params.put(JpGoogleTransitKeiroOptionMaker.Param.DIR_FLAG.text, tmpStr);

    
    history.save(context);
    D.strMap(params);
    return HttpUtil.genQueryString(params);
  }
  
  /**
   * Same history and preference handling as the other builders, applied to three fields: via, then
   * arrival, then departure. The time condition and sort come from the Navitime-specific getters,
   * getTimeType and getSortNavitime.
   */
  public String getQueryStrNavitime(Context context, String keyword, HttpUtil.ENCODE encode) {
    HashMap<String,String> params = new HashMap<String,String>();
    
    HistoryList history = HistoryFactory.getInstance().getTransitHistory(context);
    
    String tmpStr;
    tmpStr =  getThroug();
    history.addHistory(tmpStr);
    if(!PrefAdapter.getPrivateModeFlag(context)){
      PrefAdapter.putSearchwordTransitThrough(context, tmpStr);
    }
    params.put(JpNavitimeOptionMaker.Param.TRANSIT.text,  tmpStr);
    
    
    tmpStr = getArrival();
    history.addHistory(tmpStr);
    if(!PrefAdapter.getPrivateModeFlag(context)){
      PrefAdapter.putSearchwordTransitArrival(context, tmpStr);
    }
    params.put(JpNavitimeOptionMaker.Param.ARRIVAL.text, tmpStr);
    
    tmpStr = getDeparture();
    history.addHistory(tmpStr);
    if(!PrefAdapter.getPrivateModeFlag(context)){
      PrefAdapter.putSearchwordTransitDepature(context, tmpStr);
    }
    params.put(JpNavitimeOptionMaker.Param.DEPERTURE.text,  tmpStr);


    params.put(JpNavitimeOptionMaker.Param.TIME_CONDITION.text,  getTimeType());
    params.put(JpNavitimeOptionMaker.Param.SORT_CONDITION.text,  getSortNavitime());
        
    HashMap<String,String> dateStr = getTime();
    DecimalFormat exFormat2 = new DecimalFormat("00");
    
    tmpStr =  exFormat2.format(Integer.valueOf(dateStr.get("year"))) 
      + exFormat2.format(Integer.valueOf(dateStr.get("month"))) 
      + exFormat2.format(Integer.valueOf(dateStr.get("day")));
    
    
    // Year and month are joined with a slash, and the day goes in its own parameter. For 5 March
    // 2024 this gives "2024/3" and "5".
    tmpStr = dateStr.get("year") + "/" + dateStr.get("month");
    params.put(JpNavitimeOptionMaker.Param.YEAR_MONTH.text, tmpStr);
    
    tmpStr = dateStr.get("day");
    params.put(JpNavitimeOptionMaker.Param.DAY.text, tmpStr);
    
    tmpStr =  exFormat2.format(Integer.valueOf(dateStr.get("hour"))) + exFormat2.format(Integer.valueOf(dateStr.get("minute")));
    
    // Hour and minute come straight from getTime, so 09:07 is sent as "9" and "7".
    params.put(JpNavitimeOptionMaker.Param.HOUR.text, dateStr.get("hour"));
    params.put(JpNavitimeOptionMaker.Param.MINUTE.text, dateStr.get("minute"));

    // The airplane and shinkansen options are sent as "1" or "0" from their checkboxes.
    params.put(JpNavitimeOptionMaker.Param.AIRPLANE.text, getAirplaneNavitime());
    params.put(JpNavitimeOptionMaker.Param.SHINKANSEN.text, getShinkansenNavitime());
    
    history.save(context);
    D.strMap(params);
    return HttpUtil.genQueryString(params);
  }
  
  /**
   * Returning false leaves the editor action unconsumed, so each field keeps its default IME
   * action handling.
   */
  public class EditorActionListener implements
      TextView.OnEditorActionListener {
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      return false;
    }
  }

}
