/*
 * Shows one of two leaderboards, picked by the type passed in the launching intent, and fills it
 * from REST requests for a date range and a division. The range comes from two date pickers or
 * from a quick-date dialog. Both write the shared demoStartDate and demoEndDate fields, and
 * leaderboardBasedCall then sends the request for the current type. The STDL list is trimmed by
 * getTenReports and can be sorted by four column headers, each tap flipping between ascending and
 * descending. The last sort is stored as a code in isclick so that a reload applies it again. The
 * demo list is trimmed the same way and shown in a RecyclerView with no sorting.
 */
package com.melsalia.leadapphge;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.leadapphge.adapter.DemoLeaderboardAdapter;
import com.melsalia.leadapphge.constants.Constant;
import com.melsalia.leadapphge.model.DemoLeaderboardReport;
import com.melsalia.leadapphge.model.DemoLeaderboardResponse;
import com.melsalia.leadapphge.model.LeaderReport;
import com.melsalia.leadapphge.model.Report;
import com.melsalia.leadapphge.model.User;
import com.melsalia.leadapphge.sort.AscendingComparator;
import com.melsalia.leadapphge.sort.DecendingComparator;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;


/**
 * Acts as the click listener for the quick-date button, the column headers and their arrow images,
 * and routes them through onClick.
 */
public class LeaderBoardActivity extends AppCompatActivity implements View.OnClickListener {
   private Button btn_name, btn_dk, btn_Lead, btn_Estimate;
   private ImageView nameUp, nameDown, dkUp, dkDown, leadUp, leadDown, estimateUp, estimateDown;
   private ListView listviewLeaderboard;
   /**
    * Created on the first non-empty STDL response and reused after that, so every sort method
    * needs a loaded list first.
    */
   LeaderboardItemAdapter leaderboardItemAdapter;
   /**
    * Replaced by each STDL response and then sorted in place by the column sort methods.
    */
   List<Report> leaderBoardList=new ArrayList<>();
   List<DemoLeaderboardReport> demoLeaderBoardList = new ArrayList<>();

   /**
    * Each column has its own comparator instance, and its sortingType is set just before every
    * sort.
    */
   AscendingComparator nameAscendingComparator, leadAscendingComparator, dkAscendingComparator, estimateAscendingComparator;
   DecendingComparator leadDescending, nameDescending, dkDescending, estimateDescending;
   /**
    * Direction flags: false means the next tap on that header sorts ascending, and true means it
    * sorts descending.
    */
   boolean isnameup=false;
   boolean isleadup=false,isdkup=false,isestimateup=false;
   LinearLayout ll_head ;
   Dialog dialog;
   /**
    * Index into the quick-date list; it is kept between dialog openings so the dialog highlights
    * the last choice.
    */
   int selectedPosition=0;
   QuickDateAdapter quickDateAdapter = new QuickDateAdapter();
   private RestAPI restService;
   /**
    * Says which picker was opened last; updateLabel uses it to decide which button gets the picked
    * date.
    */
   boolean isstart=false,isEnd=false;
   Button btn_StartDate;
    Button btn_EndDate;
   Button btn_QuickDate;
    /**
     * Last sort applied to the STDL list: 1 and 2 for name up and down, 3 and 4 for dk, 5 and 6
     * for lead, 7 and 8 for estimate, and 0 before the first load.
     */
    int isclick=0;
   ProgressDialog progressDialog;
   /**
    * Uses the same pattern as dtfOut, so strings built by the two formatters compare equal and
    * parse back through isDateAfter.
    */
   public  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
   LocalDate today ;
   /**
    * Taken once when the activity is built, so the quick ranges from Yesterday to This Year are
    * worked out from that moment and not from the time of the tap.
    */
   DateTime dateTime= new DateTime();
   DateTimeFormatter dtfOut = DateTimeFormat.forPattern("MM/dd/yyyy");
   /**
    * Set once a date has really been picked, which is what allows updateLabel to send a request.
    */
   boolean isstartchecked=false,isendchecked=false;
   TextView txt_cr;
   private RelativeLayout rlName, rlDk, rlLead, rlEstimate;
    User user;
    LinearLayout llDemoHeader;
    LinearLayout llDemoAttributes;
    RecyclerView rvDemoLeads;
    /**
     * The current range, sent with every request whichever leaderboard type is shown.
     */
    String demoStartDate, demoEndDate;
    String leaderboardType = null;
    /**
     * Division parameter for the request: "1" is sent for Nationwide and "0" for Office.
     */
    String division = "1";
    private Button btnOffice;
    private Button btnNationwide;
    TextView txt_row;
    LinearLayout llRowCount;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_leader_board);
        // This value picks the STDL layout; any other value, including a missing extra, gets the
        // demo layout and the demo request.
        leaderboardType = getIntent().getStringExtra(Constant.LEADERBOARD_TYPE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        user = new User(getApplicationContext());
        // Creates and shows the one progress dialog that later requests show and dismiss again.
        progressDialog = ProgressDialog.show(this,"Please wait","Getting Report...");
        restService = Helper.getRestService(getApplicationContext());
        // Each comparator is created once; the sort methods only change its sortingType before
        // they sort.
        nameAscendingComparator = new AscendingComparator();
        leadAscendingComparator = new AscendingComparator();
        dkAscendingComparator = new AscendingComparator();
        estimateAscendingComparator = new AscendingComparator();
        leadDescending = new DecendingComparator();
        nameDescending = new DecendingComparator();
        dkDescending = new DecendingComparator();
        estimateDescending = new DecendingComparator();


        rlName = findViewById(R.id.rl_name);
        btn_name = findViewById(R.id.txt_name);
        nameUp = findViewById(R.id.name_up);
        nameDown = findViewById(R.id.name_down);
        rlDk = findViewById(R.id.rl_dk);
        btn_dk = findViewById(R.id.txt_Dk);
        dkUp = findViewById(R.id.dk_up);
        dkDown = findViewById(R.id.dk_down);
        rlLead = findViewById(R.id.rl_lead);
        btn_Lead = findViewById(R.id.txt_lead);
        leadUp = findViewById(R.id.lead_up);
        leadDown = findViewById(R.id.lead_down);
        rlEstimate = findViewById(R.id.rl_estimate);
        btn_Estimate = findViewById(R.id.txt_estimate);
        estimateUp = findViewById(R.id.estimate_up);
        estimateDown = findViewById(R.id.estimate_down);
       btn_StartDate = findViewById(R.id.startDate);
       btn_EndDate = findViewById(R.id.endDate);
       btn_QuickDate = findViewById(R.id.quickDate);
       ll_head = findViewById(R.id.ll_heading);
       llDemoHeader = findViewById(R.id.ll_demo_header);
       llDemoAttributes = findViewById(R.id.ll_demo_attributes);
        rvDemoLeads = findViewById(R.id.rv_demo_leads);
        btnNationwide = findViewById(R.id.btn_nationwide);
        btnOffice = findViewById(R.id.btn_office);
         txt_row=findViewById(R.id.txt_rowcount);
        llRowCount=findViewById(R.id.bottom);
       txt_cr=findViewById(R.id.txt_cr);
        // Removing the key listener stops the date and quick-date buttons from taking typed text,
        // so only the pickers and the dialog change them.
        btn_StartDate.setKeyListener(null);
        btn_EndDate.setKeyListener(null);
        btn_QuickDate.setKeyListener(null);
      // For the start and end buttons, these listeners are replaced in setDatePicker, because a
      // View keeps only one click listener.
      findViewById(R.id.startDate).setOnClickListener(this);
      findViewById(R.id.endDate).setOnClickListener(this);
      findViewById(R.id.quickDate).setOnClickListener(this);
      findViewById(R.id.txt_name).setOnClickListener(this);
      findViewById(R.id.txt_Dk).setOnClickListener(this);
      findViewById(R.id.txt_estimate).setOnClickListener(this);
      findViewById(R.id.txt_lead).setOnClickListener(this);
       findViewById(R.id.txt_cr).setOnClickListener(this);
      findViewById(R.id.rl_name).setOnClickListener(this);
      findViewById(R.id.rl_dk).setOnClickListener(this);
      findViewById(R.id.rl_lead).setOnClickListener(this);
      findViewById(R.id.rl_estimate).setOnClickListener(this);
      findViewById(R.id.name_up).setOnClickListener(this);
      findViewById(R.id.name_down).setOnClickListener(this);
      findViewById(R.id.dk_up).setOnClickListener(this);
      findViewById(R.id.dk_down).setOnClickListener(this);
      findViewById(R.id.lead_up).setOnClickListener(this);
      findViewById(R.id.lead_down).setOnClickListener(this);
      findViewById(R.id.estimate_up).setOnClickListener(this);
      findViewById(R.id.estimate_down).setOnClickListener(this);

      listviewLeaderboard = findViewById(R.id.listview_leaderboard);
        // Must run after the views are looked up, because it changes their visibility and the
        // title.
        constructBasedOnType();
      // Both buttons start on today's date, so the first request covers a single day.
      btn_StartDate.setText(simpleDateFormat.format(new Date()));
      btn_EndDate.setText(simpleDateFormat.format(new Date()));
      setDatePicker();
        // The first range is read back from the button text, so these lines must come after the
        // setText calls.
        demoStartDate = btn_StartDate.getText().toString();
        demoEndDate = btn_EndDate.getText().toString();
        setListener();
        // Runs the first request with the default division "1".
        leaderboardBasedCall(demoStartDate, demoEndDate);
    }

    /**
     * Each division button stores its value, moves the highlight and reloads with the current
     * range, so changing the division keeps the chosen dates.
     */
    private void setListener(){
        btnNationwide.setOnClickListener(view -> {
            division = "1";
            showOffice(false);
            leaderboardBasedCall(demoStartDate, demoEndDate);
        });
        btnOffice.setOnClickListener(view -> {
            division = "0";
            showOffice(true);
            leaderboardBasedCall(demoStartDate, demoEndDate);
        });
    }

    /**
     * Sets the title and shows the STDL header and list or the demo attributes and RecyclerView,
     * and always starts with Nationwide highlighted to match the default division.
     */
    private void constructBasedOnType(){
        // With no type in the intent, the title and visibility are left as the layout sets them.
        if(leaderboardType!=null){
            if (leaderboardType.equals(Constant.STDL)){
                Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.stdl_leaderboard);
                stdlVisibility(View.VISIBLE);
                demoVisibility(View.GONE);
                showOffice(false);
            }
            else{
                Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.demo_leaderboard);
                demoVisibility(View.VISIBLE);
                stdlVisibility(View.GONE);
                showOffice(false);
            }
        }
    }

    /**
     * Hides or shows the demo attribute row and the demo RecyclerView together.
     */
    private void demoVisibility(int visibility){
        llDemoAttributes.setVisibility(visibility);
        rvDemoLeads.setVisibility(visibility);
    }

    /**
     * Hides or shows the STDL heading and the STDL ListView together.
     */
    private void stdlVisibility(int visibility){
        ll_head.setVisibility(visibility);
        listviewLeaderboard.setVisibility(visibility);
    }

   /**
    * Builds a new dialog on every call. Tapping a row only moves the highlight; the range is
    * worked out and the request sent only when Done is tapped.
    */
   public void showDialog(){
       // The order of this list matters, because the Done handler picks the range by index, from 0
       // for Today to 5 for All Time.
       ArrayList<String> quickList = new ArrayList<>();
       quickList.add("Today");
       quickList.add("Yesterday");
       quickList.add("This Week");
       quickList.add("This Month");
       quickList.add("This Year");
       quickList.add("All Time");

      // Stored in the dialog field so the inner listeners can dismiss it.
      dialog= new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setCancelable(true);
      dialog.setContentView(R.layout.custom_quickdate);
      ListView list = dialog.findViewById(R.id.lv_list);
      TextView txtview = dialog.findViewById(R.id.txt_done);
      ImageView iv_close=dialog.findViewById(R.id.iv_close);
      // Closing does not reset selectedPosition, so a row tapped before closing stays highlighted
      // next time.
      iv_close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              dialog.dismiss();
          }
      });
       // Each branch sets both range fields, shows progress and sends the request; the buttons are
       // then updated with the same strings.
       txtview.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              // The button shows the chosen label, not the dates.
              btn_QuickDate.setText(quickList.get(selectedPosition));
              if(selectedPosition==0){
                  progressDialog.show();
                  demoStartDate = simpleDateFormat.format(new Date());
                  demoEndDate = simpleDateFormat.format(new Date());
                  leaderboardBasedCall(demoStartDate, demoEndDate);
              }
              else if(selectedPosition==1){
                  progressDialog.show();
                  // Yesterday uses the same day for both ends, one day before dateTime.
                  demoStartDate = dtfOut.print(dateTime.minusDays(1));
                  demoEndDate = dtfOut.print(dateTime.minusDays(1));
                  leaderboardBasedCall(demoStartDate, demoEndDate);
              }
              else if(selectedPosition==2){
                  progressDialog.show();
                  // Joda weeks start on Monday, so for a Wednesday the range runs from the Monday
                  // two days earlier to the Sunday four days later.
                  demoStartDate = dtfOut.print(dateTime.withDayOfWeek(DateTimeConstants.MONDAY));
                  demoEndDate = dtfOut.print(dateTime.withDayOfWeek(DateTimeConstants.SUNDAY));
                  leaderboardBasedCall(demoStartDate, demoEndDate);
              }
              else if(selectedPosition==3){
                  progressDialog.show();
                  // First to last day of the month of dateTime, for example day 1 to day 30 in a
                  // 30-day month.
                  demoStartDate = dtfOut.print(dateTime.dayOfMonth().withMinimumValue());
                  demoEndDate = dtfOut.print(dateTime.dayOfMonth().withMaximumValue());
                  leaderboardBasedCall(demoStartDate, demoEndDate);
              }
              else if(selectedPosition==4){
                  progressDialog.show();
                  // First to last day of the year of dateTime, for example day 1 to day 365 in a
                  // non-leap year.
                  demoStartDate = dtfOut.print(dateTime.dayOfYear().withMinimumValue());
                  demoEndDate = dtfOut.print(dateTime.dayOfYear().withMaximumValue());
                  leaderboardBasedCall(demoStartDate, demoEndDate);
              }else if(selectedPosition==5){
                  progressDialog.show();
                  // All Time starts at the fixed date in the code and ends today, read from the
                  // clock at the moment of the tap.
                  demoStartDate = dtfOut.print(dateTime.withDate(1990,1,1));
                  demoEndDate = simpleDateFormat.format(new Date());
                  leaderboardBasedCall(demoStartDate, demoEndDate);
              }
              // Copies the range onto the picker buttons so they show the range that was
              // requested.
              btn_StartDate.setText(demoStartDate);
              btn_EndDate.setText(demoEndDate);
              dialog.dismiss();
           }
       });
      // The adapter is given the saved position so the earlier choice is highlighted when the
      // dialog opens.
      quickDateAdapter = new QuickDateAdapter(this,quickList,selectedPosition);
      list.setAdapter(quickDateAdapter);

      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // Only the selection is stored here, and the adapter redraws the highlight at the new
            // position.
            selectedPosition = position;
            quickDateAdapter.reinitialize(position);
            quickDateAdapter.notifyDataSetChanged();
         }
      });
      dialog.show();
   }

   /**
    * Sets up separate calendars and listeners for the start and end pickers. Each calendar keeps
    * its last picked date, which the next dialog for that button opens on.
    */
   void setDatePicker() {
      // Both calendars start on today, matching the initial button text.
      final Calendar myCalendar = Calendar.getInstance();
      final Calendar myCalendar2 = Calendar.getInstance();

      // Start-picker callback: it stores the picked date, marks the start as chosen and passes the
      // calendar to updateLabel.
      final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

         @Override
         public void onDateSet(DatePicker view, int year, int monthOfYear,
                               int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // isstart is set by the start button's click just before the dialog opens, so a pick
            // in this dialog marks the start as chosen.
            if(isstart)
            {
               isstartchecked=true;
            }

            updateLabel(myCalendar);
         }

      };
      // End-picker callback, mirroring the start one for the end calendar and the end flag.
      final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

         @Override
         public void onDateSet(DatePicker view, int year, int monthOfYear,
                               int dayOfMonth) {
            myCalendar2.set(Calendar.YEAR, year);
            myCalendar2.set(Calendar.MONTH, monthOfYear);
            myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            if(isEnd)
            {
               isendchecked=true;
            }

            updateLabel(myCalendar2);
         }

      };

      // Replaces the listener set in onCreate; it records that the start button was pressed before
      // opening the picker.
      btn_StartDate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Clearing isEnd makes sure updateLabel writes this pick to the start button.
            isstart=true;
            isEnd=false;
            new DatePickerDialog(LeaderBoardActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
         }
      });

      // Opens the end picker on the end calendar's last picked date.
      btn_EndDate.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            isEnd=true;
            isstart=false;
            new DatePickerDialog(LeaderBoardActivity.this, date2, myCalendar2
                    .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH), myCalendar2
                    .get(Calendar.DAY_OF_MONTH)).show();
         }
      });

   }

   /**
    * Writes the picked date to the button named by isstart, then checks the range. If start and
    * end are equal, or end comes after start, it sends the request; otherwise it dismisses
    * progress and shows a toast.
    */
   private void updateLabel(Calendar calendar) {

      // When isstart is false the date goes to the end button, which is the case after the end
      // picker opened.
      if(isstart)
      {
         btn_StartDate.setText(simpleDateFormat.format(calendar.getTime()));
      }
      else
      {
         btn_EndDate.setText(simpleDateFormat.format(calendar.getTime()));
      }

      // Does nothing until a date has actually been picked in one of the dialogs.
      if(isendchecked || isstartchecked) {
          progressDialog.show();
         // Same-day text is accepted here, because isDateAfter alone returns false for equal
         // dates.
         if(btn_StartDate.getText().toString().equals(btn_EndDate.getText().toString())){
            isendchecked=false;
            isstartchecked=false;
            isEnd=false;
            isstart=false;
            demoStartDate = btn_StartDate.getText().toString();
            demoEndDate = btn_EndDate.getText().toString();
             leaderboardBasedCall(demoStartDate, demoEndDate);
          }
       else if(isDateAfter(btn_StartDate.getText().toString(),btn_EndDate.getText().toString())){
            // After a request all four flags are cleared, so the next pick starts fresh. After a
            // rejected range the chosen flags stay set, so fixing either date checks the range
            // again.
            isendchecked=false;
            isstartchecked=false;
            isEnd=false;
            isstart=false;
            demoStartDate = btn_StartDate.getText().toString();
            demoEndDate = btn_EndDate.getText().toString();
             leaderboardBasedCall(demoStartDate, demoEndDate);
          }
          else{
             // A start later than its end, or text that doesn't parse, dismisses the progress just
             // shown and sends no request.
             progressDialog.dismiss();
              showToast("Please check the Date");

          }
      }
   }

   /**
    * Handles the quick-date button and the column header taps. Clicks on the header containers and
    * arrow images also arrive here but reach the default branch.
    */
   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.quickDate:
            showDialog();
            break;
          // A header tap reads its direction flag: the first tap sorts ascending, the second
          // descending, the third ascending again, and each tap records its code in isclick.
          case R.id.txt_name:
              if(isnameup==false)
              {
                  isclick=1;
                  nameAsc();
              }
              else
              {
                  isclick=2;
                  nameDsc();
              }
              break;
          case R.id.txt_Dk:
              if(isdkup==false)
              {
                  isclick=3;
                  dkUp();
              }
              else
              {
                  isclick=4;
                  dkDown();
              }
              break;
          case R.id.txt_lead:
              if(isleadup==false)
              {
                  isclick=5;
                  leadUp();
              }
              else
              {
                  isclick=6;
                  leadDown();
              }
              break;
          case R.id.txt_estimate:
              if(isestimateup==false)
              {
                  isclick=7;
                  estimateUp();
              }
              else
              {
                  isclick=8;
                  estimateDown();
              }
              break;
          // The txt_cr header shares the lead flag and the codes 5 and 6, so it sorts exactly like
          // the lead header.
          case R.id.txt_cr:
              if(isleadup==false)
              {
                  isclick=5;
                  leadUp();
              }
              else
              {
                  isclick=6;
                  leadDown();
              }
              break;
          default:
              break;
      }
   }
   /**
    * Every sort method works the same way: it resets all eight arrows to black, lights the one for
    * its column and direction, sets the comparator's sortingType, sorts leaderBoardList in place
    * and refreshes the adapter.
    */
   public void nameDsc(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       // The name column passes 0 as sortingType; dk passes 1, lead 2 and estimate 3.
       nameDescending.sortingType = 0;
       // Needs leaderboardItemAdapter to exist, which is why the headers stay disabled until a
       // non-empty STDL list has loaded.
       Collections.sort(leaderBoardList, nameDescending);
       leaderboardItemAdapter.notifyDataSetChanged();
       // Clearing the flag makes the next name tap sort ascending.
       isnameup=false;
   }
   /**
    * Ascending name sort; setting isnameup to true makes the next name tap call nameDsc.
    */
   public void nameAsc(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       nameAscendingComparator.sortingType = 0;
       Collections.sort(leaderBoardList, nameAscendingComparator);
       leaderboardItemAdapter.notifyDataSetChanged();
       isnameup=true;
   }
   /**
    * Descending estimate sort; afterwards the next estimate tap sorts ascending.
    */
   public void estimateDown(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
       estimateDescending.sortingType=3;
       Collections.sort(leaderBoardList, estimateDescending);
       leaderboardItemAdapter.notifyDataSetChanged();
       isestimateup=false;
   }
   /**
    * Ascending estimate sort with the estimate up arrow lit.
    */
   public void estimateUp(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateAscendingComparator.sortingType=3;
       Collections.sort(leaderBoardList, estimateAscendingComparator);
       leaderboardItemAdapter.notifyDataSetChanged();
       isestimateup=true;
   }
   /**
    * Descending lead sort, also reached from the txt_cr header.
    */
   public void leadDown(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadDescending.sortingType=2;
       Collections.sort(leaderBoardList, leadDescending);
       leaderboardItemAdapter.notifyDataSetChanged();
       isleadup=false;
   }
   /**
    * Ascending lead sort, also reached from the txt_cr header.
    */
   public void leadUp(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadAscendingComparator.sortingType=2;
       Collections.sort(leaderBoardList, leadAscendingComparator);
       leaderboardItemAdapter.notifyDataSetChanged();
       isleadup=true;
   }
    /**
     * Descending dk sort; its flag is reset so the next dk tap sorts ascending.
     */
    private void dkDown(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkDescending.sortingType=1;
       Collections.sort(leaderBoardList, dkDescending);
       leaderboardItemAdapter.notifyDataSetChanged();
       isdkup=false;

   }
   /**
    * Ascending dk sort with the dk up arrow lit.
    */
   public void dkUp(){
       nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
       dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
       estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
       dkAscendingComparator.sortingType=1;
       Collections.sort(leaderBoardList, dkAscendingComparator);
       leaderboardItemAdapter.notifyDataSetChanged();
       isdkup=true;
   }

    /**
     * Requests the demo leaderboard for the range and division, then shows the trimmed list with a
     * row count, or a toast when there is nothing to show.
     */
    void getDemoLeads(String startDate, String endDate, String division){
        // Shown here as well as by most callers, so the division buttons also get a progress
        // indicator for demo requests.
        progressDialog.show();
        restService.demoLeaderboard(user.getAuthenticationToken(),
                startDate, endDate, division, new Callback<DemoLeaderboardResponse>() {
                    @Override
                    public void success(DemoLeaderboardResponse demoLeaderboardResponse, Response response) {
                        progressDialog.dismiss();
                        // A null response or report only shows a toast and leaves the RecyclerView
                        // as it was.
                        if (demoLeaderboardResponse != null && demoLeaderboardResponse.getReport() != null) {
                            demoLeaderBoardList = demoLeaderboardResponse.getReport();
                            // An empty report replaces the adapter with an empty one and sets the
                            // count to 0, so rows from an earlier range are not left on screen.
                            if(demoLeaderBoardList.size() != 0){
                                // Only the first side of the pair is filled. For example, 25
                                // entries with the single primary one at index 14 give 11 rows:
                                // the first ten plus that entry.
                                List<DemoLeaderboardReport> list = getTenReports(new Pair<>(demoLeaderBoardList, null), true).getFirst();
                                rvDemoLeads.setAdapter(new DemoLeaderboardAdapter(list));
                                // The count is of the trimmed rows, not of the full report.
                                txt_row.setText(getString(R.string.row_count, String.valueOf(list.size())));
                            }
                            else {
                                rvDemoLeads.setAdapter(new DemoLeaderboardAdapter());
                                txt_row.setText(getString(R.string.row_count, String.valueOf(0)));
                                showToast(getString(R.string.no_record_found));
                            }
                        } else {
                            // Shown when the response or its report is null.
                            showToast(getString(R.string.no_record_found));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failures show the error message and leave the previous rows in place.
                        progressDialog.dismiss();
                        showToast(error.getMessage());
                    }
                });
    }

    // Keeps the first ten entries and, if none of them is the primary one, appends the primary entries
    private Pair<List<DemoLeaderboardReport>, List<Report>> getTenReports(Pair<List<DemoLeaderboardReport>, List<Report>> lists, boolean isDemo){
        // Set when a primary entry is found among the first ten, which makes the second pass
        // unneeded.
        boolean isPrimary = false;
        // The result is always a new pair of new lists, so the caller's lists are left as they
        // were; an empty input gives empty output.
        Pair<List<DemoLeaderboardReport>, List<Report>> firstTenItems = new Pair<>(new ArrayList<>(), new ArrayList<>());
        if(isDemo) {
            // Copies at most ten entries, or fewer when the list is shorter.
            for (int i = 0; i < 10 && i < lists.getFirst().size(); i++) {
                if(lists.getFirst().get(i).is_primary() == 1)
                    isPrimary = true;
                firstTenItems.getFirst().add(lists.getFirst().get(i));
            }
            // This runs only when none of the first ten is primary, so every entry it appends
            // comes from index 10 or later. All primary entries there are appended, in list order.
            if(!isPrimary){
                // Scans the whole list, but as no primary was found in the first ten, only later
                // entries can match.
                for (int i = 0; i < lists.getFirst().size(); i++) {
                    if(lists.getFirst().get(i).is_primary() == 1)
                        firstTenItems.getFirst().add(lists.getFirst().get(i));
                }
            }
        }
        else {
            // The STDL side uses getis_primary on Report in the same way as the demo side above.
            for (int i = 0; i < 10 && i < lists.getSecond().size(); i++) {
                if(lists.getSecond().get(i).getis_primary() == 1)
                    isPrimary = true;
                firstTenItems.getSecond().add(lists.getSecond().get(i));
            }
            // Same as the demo case: if the first ten hold no primary entry, every later primary
            // entry is appended.
            if(!isPrimary){
                for (int i = 0; i < lists.getSecond().size(); i++) {
                    if(lists.getSecond().get(i).getis_primary() == 1)
                        firstTenItems.getSecond().add(lists.getSecond().get(i));
                }
            }
        }
        // Only the side chosen by isDemo is filled; the other list stays empty.
        return firstTenItems;
    }

        /**
         * Clears the current list and disables the sort headers before the request is sent; only a
         * list with rows enables them again. A null report or an empty list shows a toast. Other
         * lists are trimmed by getTenReports and then sorted.
         */
        void stdlLeaderboard(String startDate,String endDate, String division){
        // Emptied before the request, so a failed request leaves an empty list and disabled
        // headers.
        leaderBoardList.clear();
        // Disabling the headers stops the sort methods from running while no list is loaded.
        btn_name.setEnabled(false);
        btn_dk.setEnabled(false);
        btn_Estimate.setEnabled(false);
        btn_Lead.setEnabled(false);
        txt_cr.setEnabled(false);
        // The callback swaps in the new list, trims it, then either builds the adapter or reloads
        // it and applies the stored sort again.
        restService.stdlLeaderboard(user.getAuthenticationToken(),startDate,endDate, division, new Callback<LeaderReport>() {
           @Override
           public void success(LeaderReport leaderReport, Response response) {
              progressDialog.dismiss();

              // The NullPointerException catch means a null response body ends here with the
              // no-record message.
              try {
                 // A null report shows the toast and leaves the headers disabled.
                 if (leaderReport.getReport() != null) {
                    ll_head.setVisibility(View.VISIBLE);
                    // Takes the response list; the lines below replace it again with the trimmed
                    // list.
                    leaderBoardList = leaderReport.getReport();

                    // The headers are enabled again only when rows came back.
                    if (leaderBoardList.size() > 0) {
                       btn_name.setEnabled(true);
                       btn_dk.setEnabled(true);
                       btn_Estimate.setEnabled(true);
                       btn_Lead.setEnabled(true);
                       txt_cr.setEnabled(true);
                       // Same trimming as the demo list, using the second side of the pair.
                       leaderBoardList = getTenReports(new Pair<>(null,leaderBoardList),false).getSecond();
                       // On the first load the adapter is built on the trimmed list; on later
                       // loads the same adapter is handed the new list.
                       if (leaderboardItemAdapter == null) {
                          leaderboardItemAdapter = new LeaderboardItemAdapter(LeaderBoardActivity.this,leaderBoardList);
                          listviewLeaderboard.setAdapter(leaderboardItemAdapter);
                          leaderboardItemAdapter.notifyDataSetChanged();
                          // The first load sorts by name ascending and records it in isclick, so
                          // a reload keeps the order its lit arrow shows.
                          isclick=1;
                          nameAsc();
                          txt_row.setText("Total Number of Rows : "+leaderBoardList.size());
                       } else {
                          txt_row.setText("Total Number of Rows : "+leaderBoardList.size());
                          // The adapter gets the new list before the sort, so the sort below works
                          // on what the adapter shows.
                          leaderboardItemAdapter.reinitialize(LeaderBoardActivity.this, leaderBoardList);
                          leaderboardItemAdapter.notifyDataSetChanged();
                          // Applies the stored sort again, so the list keeps the order its lit
                          // arrow shows.
                          if(isclick==1)
                          {
                              nameAsc();
                          }
                          else if(isclick==2)
                          {
                              nameDsc();
                          }
                          else if(isclick==3)
                          {
                              dkUp();
                          }
                          else if(isclick==4)
                          {
                              dkDown();
                          }
                          else if(isclick==5)
                          {
                              leadUp();
                          }
                          else if(isclick==6)
                          {
                              leadDown();
                          }
                          else if(isclick==7)
                          {
                              estimateUp();
                          }
                          else if(isclick==8)
                          {
                              estimateDown();
                          }
                       }
                    } else {
                       // An empty list keeps the headers disabled and shows a row count of 0.
                       btn_name.setEnabled(false);
                       btn_dk.setEnabled(false);
                       btn_Estimate.setEnabled(false);
                       btn_Lead.setEnabled(false);
                       txt_cr.setEnabled(false);
                       // The list is empty here, so this shows a count of 0.
                       txt_row.setText("Total Number of Rows : "+leaderBoardList.size());
                       if (leaderboardItemAdapter != null) {
                          leaderboardItemAdapter.notifyDataSetChanged();
                       }
                       showToast(getString(R.string.no_record_found));

                    }
                 } else {
                    // Reached when the report inside the response is null.
                    showToast(getString(R.string.no_record_found));
                 }

              } catch (NullPointerException e) {
                 showToast(getString(R.string.no_record_found));
              }
           }

           @Override
           public void failure(RetrofitError error) {
              // Failure only dismisses progress; the list stays cleared from before the request.
              progressDialog.dismiss();
           }
        });
    }
   /**
    * Returns true only when the end is strictly after the start, both read with the MM/dd/yyyy
    * format; equal dates give false.
    */
   public boolean isDateAfter(String startDate,String endDate)
   {
      try
      {
         // SimpleDateFormat is lenient by default, so text like month 13 is rolled into the next
         // year instead of failing.
         Date date1 = simpleDateFormat.parse(endDate);
         Date startingDate = simpleDateFormat.parse(startDate);
         return date1.after(startingDate);
      }
      catch (Exception e)
      {
         // Any parse error counts as an invalid range, so the caller shows the "Please check the
         // Date" toast.
         return false;
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       // The help menu is added for every type except DEMO, and a missing type also gets it.
       if(!Objects.equals(leaderboardType, Constant.DEMO))
      getMenuInflater().inflate(R.menu.leaderboard_menu, menu);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         // The action bar's up button simply goes back.
         case android.R.id.home:
             onBackPressed();
             return true;
         case R.id.action_help:
            // Reuses the dialog field, so this help dialog replaces any quick-date dialog held
            // there.
            dialog= new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_leader_hint);
            ImageView iv_close=dialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  dialog.dismiss();
               }
            });
            dialog.show();
            return true;

         default:
            return super.onOptionsItemSelected(item);
      }
   }

   private void showToast(String msg){
      Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
   }

    /**
     * true highlights Office and false highlights Nationwide: the chosen button gets the white
     * background and theme-colored text, the other the rounded background and white text.
     */
    public void showOffice(boolean show) {
        if (show) {
            btnOffice.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.toolbar_white_background, null));
            btnOffice.setTextColor(getResources().getColor(R.color.app_theme_color));
            btnNationwide.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.toolbar_rounded_corner, null));
            btnNationwide.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnNationwide.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.toolbar_white_background, null));
            btnNationwide.setTextColor(getResources().getColor(R.color.app_theme_color));
            btnOffice.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.toolbar_rounded_corner, null));
            btnOffice.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Sends the request for the current leaderboard type with the stored division.
     */
    private void leaderboardBasedCall(String start, String end){
        // Only an exact STDL type goes to the STDL request; every other value, including null,
        // gets the demo request.
        if(Objects.equals(leaderboardType, Constant.STDL)){
            stdlLeaderboard(start, end, division);
        }
        else{
            getDemoLeads(start, end,division);
        }
    }
}
