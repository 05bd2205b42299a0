/*
 * Shows a ranked leaderboard in one of two layouts, a ListView of Report rows or a RecyclerView of
 * DemoLeaderboardReport rows, chosen by the LEADERBOARD_TYPE extra read in onCreate. Every change
 * of date range or division goes through leaderboardBasedCall, which sends the shared
 * demoStartDate, demoEndDate and division strings to one REST call. That call's callback trims the
 * rows with getTenReports and shows them. Header taps sort the held rows locally, store a code in
 * isClick and attach a fresh adapter, and each later fetch replays that code so the order survives
 * a refresh. progress_dialog and restService are set in onCreate before the first fetch.
 */
package com.melsalia.leadapphge

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.melsalia.leadapphge.adapter.DemoLeaderboardAdapter
import com.melsalia.leadapphge.constants.Constant
import com.melsalia.leadapphge.enums.DemoAttributes
import com.melsalia.leadapphge.enums.STDLAttributes
import com.melsalia.leadapphge.model.DemoLeaderboardReport
import com.melsalia.leadapphge.model.DemoLeaderboardResponse
import com.melsalia.leadapphge.model.LeaderReport
import com.melsalia.leadapphge.model.Report
import com.melsalia.leadapphge.model.User

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Implements View.OnClickListener so the quick-date field and the sort header buttons share one
 * onClick, while the date buttons and division toggles get their own lambdas.
 */
class LeaderBoardActivityKt : AppCompatActivity(), View.OnClickListener {

    private lateinit var nameDown: ImageView
    private lateinit var dkDown: ImageView
    private lateinit var leadDown: ImageView
    private lateinit var estimateDown: ImageView
    private lateinit var nameUp: ImageView
    private lateinit var estimateUp: ImageView
    private lateinit var leadUp: ImageView
    private lateinit var dkUp: ImageView
    private lateinit var btnLead: Button
    private lateinit var btnEstimate: Button
    private lateinit var rlLead: RelativeLayout
    private lateinit var rlEstimate: RelativeLayout
    private lateinit var rlDk: RelativeLayout
    lateinit var llHead: LinearLayout
    private lateinit var btnDk: Button
    private lateinit var rlName: RelativeLayout
    /**
     * Index into the six quick-date choices, 0 for Today through 5 for All Time. It outlives each
     * dialog: a tap followed by closing with the X still changes it, reopening passes it to the
     * adapter, and pressing Done without a new tap reuses it.
     */
    private var selectedPosition: Int = 0
    private lateinit var btnName: Button
    /**
     * Code of the last sort chosen: 1 to 8 for the STDL headers and 101 to 106 for the demo
     * headers, odd for ascending and even for descending. 0 means no sort has run yet. The fetch
     * callbacks read it to replay the sort on new rows.
     */
    var isClick: Int = 0
    private lateinit var listview_leaderboard: ListView
    private lateinit var btnNationwide: Button
    private lateinit var btnOffice: Button
    private lateinit var btnStartDate: Button
    private lateinit var btnEndDate: Button
    /**
     * Joda formatter with the same pattern as simpleDateFormat, so quick-date strings and picker
     * strings share one format that isDateAfter can parse.
     */
    private val dtfOut: DateTimeFormatter = DateTimeFormat.forPattern("MM/dd/yyyy")
    lateinit var btnCr: Button
    private lateinit var crUp: ImageView
    private lateinit var crDown: ImageView
    lateinit var btnQuickDate: Button
    /**
     * STDL rows after getTenReports trimming. sortSTDL reads this list but builds new lists from
     * it, so it stays in server order.
     */
    var leaderBoardList: MutableList<Report> = mutableListOf()
    /**
     * Demo rows after trimming. Like leaderBoardList, sorts copy it and never reorder it.
     */
    var demoLeaderBoardList: MutableList<DemoLeaderboardReport> = mutableListOf()
    private lateinit var progress_dialog: ProgressDialog
    private lateinit var restService: RestAPI
    private lateinit var user: User
    /**
     * Replaced by a new adapter each time showDialog builds the dialog.
     */
    private var quickDateAdapter: QuickDateAdapter = QuickDateAdapter()
    /**
     * Created on the first STDL fetch that returns rows and reused after that. sortSTDL attaches
     * its own adapters to the ListView, so this one keeps holding the unsorted rows.
     */
    var leaderboardItemAdapter: LeaderboardItemAdapter? = null
    /**
     * Replaced on every demo fetch that returns rows. A non-null value only tells the callback
     * that an earlier fetch filled it, which is when the isClick replay runs.
     */
    var demoLeaderboardAdapter: DemoLeaderboardAdapter? = null
    /**
     * Direction of the last sort on each demo column. True after an ascending sort, so the next
     * tap on the same header sorts descending.
     */
    private var isDemoNameUp:Boolean = false
    private var isDemoDemoUp:Boolean = false
    private var isDemoOfficeUp:Boolean = false
    /**
     * Locale-default formatter used for today's date, the picker labels and the parsing in
     * isDateAfter.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
    /**
     * Set when a picker delivers a date and cleared only when a valid range is fetched. While
     * either is true, updateLabel validates the range and fetches.
     */
    var isStartChecked = false
    var isEndChecked = false
    /**
     * "1" selects nationwide and "0" selects office. It is sent as-is to both REST calls and
     * starts at nationwide, matching showOffice(false) in constructBasedOnType.
     */
    var division = "1"
    /**
     * Only STDL selects the list layout and the STDL call. Any other value, null included, goes to
     * the demo call in leaderboardBasedCall, while toggleIcon and onCreateOptionsMenu test for
     * DEMO exactly.
     */
    var leaderboardType:String? = null
    /**
     * Direction flags for the STDL columns, flipped by sortSTDL. The conversion-rate column uses
     * isLeadUp as its flag.
     */
    private var isDkUp: Boolean = false
    private var isNameUp: Boolean = false
    private var isLeadUp: Boolean = false
    private var isEstimateUp: Boolean = false

    private lateinit var demoNameUp: ImageView
    private lateinit var demoNameDown: ImageView
    private lateinit var demoDemoUp: ImageView
    private lateinit var demoDemoDown: ImageView
    private lateinit var demoOfficeUp: ImageView
    private lateinit var demoOfficeDown: ImageView

    private lateinit var btnDemoName: Button
    private lateinit var btnDemoDemo: Button
    private lateinit var btnDemoOffice: Button
    var demoStartDate: String? = null
    var demoEndDate: String? = null
    private lateinit var llDemoAttributes: LinearLayout
    lateinit var rvDemoLeads: RecyclerView
    private lateinit var llDemoHeader: LinearLayout

    /**
     * Light arrows mark the active sort direction and dark arrows mark the rest; toggleIcon
     * applies them.
     */
    private val upDark = R.drawable.ic_arrow_drop_up_black_24dp
    private val upLight = R.drawable.up_white
    private val downDark = R.drawable.ic_arrow_drop_down_black_24dp
    private val downLight = R.drawable.down_white

    /**
     * Builds the screen and runs the first fetch for today's date. Views must be bound before
     * constructBasedOnType and the listeners. setDatePicker must come after the onClick
     * registrations, because it replaces the listeners on the start and end buttons.
     * progress_dialog and restService must be assigned before leaderboardBasedCall.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        // A missing extra leaves this null. constructBasedOnType then changes no visibility, and
        // leaderboardBasedCall takes the demo branch.
        leaderboardType = intent.getStringExtra(Constant.LEADERBOARD_TYPE)
        // Needs a theme that provides an action bar; the !! throws if there is none.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        user = User(applicationContext)
        // ProgressDialog.show creates the dialog already visible. The first fetch shows it again
        // and that fetch's callback dismisses it.
        progress_dialog = ProgressDialog.show(
            this@LeaderBoardActivityKt, "Please wait",
            "Getting Report..."
        )
        restService = Helper.getRestService(applicationContext)

        rlName = findViewById(R.id.rl_name)!!
        btnName = findViewById(R.id.txt_name)!!
        nameUp = findViewById(R.id.name_up)!!
        nameDown = findViewById(R.id.name_down)!!
        rlDk = findViewById(R.id.rl_dk)!!
        btnDk = findViewById(R.id.txt_Dk)!!
        dkUp = findViewById(R.id.dk_up)!!
        dkDown = findViewById(R.id.dk_down)!!
        rlLead = findViewById(R.id.rl_lead)!!
        btnLead = findViewById(R.id.txt_lead)!!
        leadUp = findViewById(R.id.lead_up)!!
        crUp = findViewById(R.id.cr_up)!!
        crDown = findViewById(R.id.cr_down)!!
        leadDown = findViewById(R.id.lead_down)!!
        rlEstimate = findViewById(R.id.rl_estimate)!!
        btnEstimate = findViewById(R.id.txt_estimate)!!
        estimateUp = findViewById(R.id.estimate_up)!!
        estimateDown = findViewById(R.id.estimate_down)!!
        btnStartDate = findViewById(R.id.startDate)!!
        btnEndDate = findViewById(R.id.endDate)!!
        btnQuickDate = findViewById(R.id.quickDate)!!
        llHead = findViewById(R.id.ll_heading)!!
        llDemoHeader = findViewById(R.id.ll_demo_header)!!
        llDemoAttributes= findViewById(R.id.ll_demo_attributes)!!
        rvDemoLeads = findViewById(R.id.rv_demo_leads)!!

        btnNationwide = findViewById(R.id.btn_nationwide)!!
        btnOffice = findViewById(R.id.btn_office)!!

        btnCr = findViewById(R.id.txt_cr)!!
        listview_leaderboard = findViewById(R.id.listview_leaderboard)!!

        demoNameUp = findViewById(R.id.iv_demo_name_up)!!
        demoNameDown = findViewById(R.id.iv_demo_name_down)!!
        demoDemoUp = findViewById(R.id.iv_demo_up)!!
        demoDemoDown = findViewById(R.id.iv_demo_down)!!
        demoOfficeUp = findViewById(R.id.iv_demo_office_up)!!
        demoOfficeDown = findViewById(R.id.iv_demo_office_down)!!

        btnDemoName = findViewById(R.id.txt_demo_name)!!
        btnDemoDemo = findViewById(R.id.txt_demo)!!
        btnDemoOffice = findViewById(R.id.txt_demo_office)!!

        // A null key listener keeps keyboard input from editing these fields. Their text changes
        // only through the pickers and the quick-date dialog.
        btnStartDate.keyListener = null
        btnEndDate.keyListener = null
        btnQuickDate.keyListener = null

        // The start and end registrations here are overwritten by setDatePicker, and onClick has
        // no branch for those ids anyway.
        findViewById<View>(R.id.startDate)!!.setOnClickListener(this)
        findViewById<View>(R.id.endDate)!!.setOnClickListener(this)
        findViewById<View>(R.id.quickDate)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_name)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_Dk)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_estimate)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_cr)!!.setOnClickListener(this)
        // The rl_ containers and the arrow icons registered below reach onClick but match no
        // branch, so tapping them changes nothing. Sorting starts only from the header buttons.
        findViewById<View>(R.id.rl_name)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_dk)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_lead)!!.setOnClickListener(this)
        findViewById<View>(R.id.rl_estimate)!!.setOnClickListener(this)

        findViewById<View>(R.id.name_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.name_down)!!.setOnClickListener(this)
        findViewById<View>(R.id.dk_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.dk_down)!!.setOnClickListener(this)
        findViewById<View>(R.id.lead_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.lead_down)!!.setOnClickListener(this)
        findViewById<View>(R.id.cr_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.cr_down)!!.setOnClickListener(this)
        findViewById<View>(R.id.estimate_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.estimate_down)!!.setOnClickListener(this)

        findViewById<View>(R.id.iv_demo_name_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.iv_demo_name_down)!!.setOnClickListener(this)
        findViewById<View>(R.id.iv_demo_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.iv_demo_down)!!.setOnClickListener(this)
        findViewById<View>(R.id.iv_demo_office_up)!!.setOnClickListener(this)
        findViewById<View>(R.id.iv_demo_office_down)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_demo_name)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_demo)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_demo_office)!!.setOnClickListener(this)

        // Runs before the first fetch, so the right layout is visible and the demo headers start
        // disabled.
        constructBasedOnType()
        // Both ends start at today, which matches the two calendars that setDatePicker creates.
        btnStartDate.text = simpleDateFormat.format(Date())
        btnEndDate.text = simpleDateFormat.format(Date())
        setDatePicker()
        // The fetch range comes from these two strings, not from the button text. The quick-date
        // dialog sets these strings and writes the same range into the start and end buttons.
        demoStartDate = btnStartDate.text.toString()
        demoEndDate = btnEndDate.text.toString()
        setListener()
        leaderboardBasedCall(demoStartDate,demoEndDate)
    }

    /**
     * Each toggle sets division and refetches the current range at once. Tapping the toggle that
     * is already selected fetches again as well.
     */
    private fun setListener() {
        btnNationwide.setOnClickListener {
            division = "1"
            showOffice(false)
            leaderboardBasedCall(demoStartDate,demoEndDate)
        }
        btnOffice.setOnClickListener {
            division = "0"
            showOffice(true)
            leaderboardBasedCall(demoStartDate,demoEndDate)
        }
    }

    /**
     * Shows one layout, hides the other and marks nationwide as selected. The STDL header buttons
     * need no call here because stdlLeaderboard disables them before each request.
     */
    private fun constructBasedOnType() {
        if (leaderboardType == null) return
        when (leaderboardType) {
            Constant.STDL -> {
                supportActionBar?.setTitle(R.string.stdl_leaderboard)
                stdlVisibility(View.VISIBLE)
                demoVisibility(View.GONE)
                showOffice(false)
            }
            else -> {
                supportActionBar?.setTitle(R.string.demo_leaderboard)
                demoVisibility(View.VISIBLE)
                stdlVisibility(View.GONE)
                showOffice(false)
                // No rows yet: sortDemo needs one, so the headers wait for a fetch with rows.
                disableDemoSortButtons()
            }
        }
    }


    private fun demoVisibility(visibility: Int) {
        llDemoAttributes.visibility = visibility
        rvDemoLeads.visibility = visibility
    }

    private fun stdlVisibility(visibility: Int) {
        llHead.visibility = visibility
        listview_leaderboard.visibility = visibility
    }


    /**
     * Quick-date picker. A tap on a row only moves selectedPosition. Done turns that position into
     * a range, stores it in demoStartDate and demoEndDate, mirrors it on the date buttons, fetches
     * and closes the dialog.
     */
    private fun showDialog() {
        // The order of this list sets the indices 0 to 5 that the Done handler branches on, so
        // adding or reordering entries means changing those branches too.
        val quickList: ArrayList<String> = ArrayList()
        quickList.add("Today")
        quickList.add("Yesterday")
        quickList.add("This Week")
        quickList.add("This Month")
        quickList.add("This Year")
        quickList.add("All Time")
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_quickdate)
        val lv_list = dialog.findViewById<ListView>(R.id.lv_list)!!
        val txtDone = dialog.findViewById<TextView>(R.id.txt_done)!!
        val iv_close = dialog.findViewById<ImageView>(R.id.iv_close)!!
        iv_close.setOnClickListener { dialog.dismiss() }
        // Captured when the dialog is built, so the Joda-based ranges are measured from that
        // moment. Today and the All Time end read the clock again when Done is pressed.
        val date_time = DateTime()
        txtDone.setOnClickListener { v: View? ->
            btnQuickDate.text = quickList[selectedPosition]
            if (selectedPosition == 0) {
                progress_dialog.show()
                demoStartDate = simpleDateFormat.format(Date())
                demoEndDate = simpleDateFormat.format(Date())
                leaderboardBasedCall(demoStartDate,demoEndDate)
            } else if (selectedPosition == 1) {
                progress_dialog.show()
                // Yesterday is a one-day range, with both ends on the same date.
                demoStartDate = dtfOut.print(date_time.minusDays(1))
                demoEndDate = dtfOut.print(date_time.minusDays(1))
                leaderboardBasedCall(demoStartDate,demoEndDate)
            } else if (selectedPosition == 2) {
                progress_dialog.show()
                // Joda weeks run Monday to Sunday. On a Wednesday this gives the Monday two days
                // earlier and the Sunday four days later, even though that Sunday has not come
                // yet.
                demoStartDate = dtfOut.print(date_time.withDayOfWeek(DateTimeConstants.MONDAY))
                demoEndDate = dtfOut.print(date_time.withDayOfWeek(DateTimeConstants.SUNDAY))
                leaderboardBasedCall(demoStartDate,demoEndDate)
            } else if (selectedPosition == 3) {
                progress_dialog.show()
                // First and last day of the current month, for example day 1 to day 30 in a 30-day
                // month.
                demoStartDate = dtfOut.print(date_time.dayOfMonth().withMinimumValue())
                demoEndDate = dtfOut.print(date_time.dayOfMonth().withMaximumValue())
                leaderboardBasedCall(demoStartDate,demoEndDate)
            } else if (selectedPosition == 4) {
                progress_dialog.show()
                // First and last day of the current year; the last day is day 365, or 366 in a
                // leap year.
                demoStartDate = dtfOut.print(date_time.dayOfYear().withMinimumValue())
                demoEndDate = dtfOut.print(date_time.dayOfYear().withMaximumValue())
                leaderboardBasedCall(demoStartDate,demoEndDate)
            } else if (selectedPosition == 5) {
                progress_dialog.show()
                // A fixed earliest date through today. The end uses simpleDateFormat, but the
                // pattern is the same as dtfOut.
                demoStartDate = dtfOut.print(date_time.withDate(1990, 1, 1))
                demoEndDate = simpleDateFormat.format(Date())
                leaderboardBasedCall(demoStartDate,demoEndDate)
            }
            // Written after the branches, so the buttons show the range just requested. The picker
            // calendars keep their own last-picked dates.
            btnStartDate.text = demoStartDate
            btnEndDate.text = demoEndDate
            dialog.dismiss()
        }
        // The saved position is passed in so the adapter can start from the previous choice.
        quickDateAdapter = QuickDateAdapter(this, quickList, selectedPosition)
        lv_list.adapter = quickDateAdapter
        lv_list.onItemClickListener =
            OnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, _id: Long ->
                selectedPosition = i
                quickDateAdapter.reinitialize(i)
                quickDateAdapter.notifyDataSetChanged()
            }
        dialog.show()
    }

    /**
     * Tracks which picker was opened last. updateLabel uses isStart to choose the button it
     * writes.
     */
    private var isStart = false
    private var isEnd = false
    /**
     * Each date button owns a Calendar that starts at today and keeps the last date picked there,
     * so its dialog reopens on that date. The click lambdas set isStart or isEnd before showing
     * the dialog, and that lets updateLabel write the matching button.
     */
    private fun setDatePicker() {
        val myCalendar = Calendar.getInstance()
        val myCalendar2 = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            // Marks the start as picked, which arms the range check in updateLabel.
            if (isStart){
                isStartChecked = true
            }
            updateLabel(myCalendar)
        }
        val date2 = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            myCalendar2[Calendar.YEAR] = year
            myCalendar2[Calendar.MONTH] = monthOfYear
            myCalendar2[Calendar.DAY_OF_MONTH] = dayOfMonth
            // Marks the end as picked. Either flag alone is enough to trigger validation.
            if (isEnd){
                isEndChecked = true
            }
            updateLabel(myCalendar2)
        }
        btnStartDate.setOnClickListener {
            isStart = true
            isEnd = false
            DatePickerDialog(
                this@LeaderBoardActivityKt, date, myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH]
            ).show()
        }
        btnEndDate.setOnClickListener {
            isEnd = true
            isStart = false
            DatePickerDialog(
                this@LeaderBoardActivityKt, date2, myCalendar2[Calendar.YEAR],
                myCalendar2[Calendar.MONTH], myCalendar2[Calendar.DAY_OF_MONTH]
            ).show()
        }
    }

    /**
     * Writes the picked date, then checks the range once either end has been picked since the last
     * fetch. Equal dates, or an end later than the start, fetch and clear all four flags. An end
     * before the start shows a toast and leaves the flags set, so the next pick checks again.
     * Example: setting the start one day after the end gives the toast and no fetch.
     */
    private fun updateLabel(myCalendar: Calendar) {
        if (isStart){
            btnStartDate.text = simpleDateFormat.format(myCalendar.time)
        }else{
            btnEndDate.text = simpleDateFormat.format(myCalendar.time)
        }
        if((isEndChecked || isStartChecked) ) {
                // Shown before the check. The rejected branch dismisses it again because no
                // callback will.
                progress_dialog.show()
                // Equal strings are handled separately because isDateAfter is strict and returns
                // false for the same day.
                if ( btnStartDate.text.toString() == btnEndDate.text.toString()){
                    isStartChecked = false
                    isEndChecked = false
                    isStart = false
                    isEnd = false
                    // Only a range that passes reaches demoStartDate and demoEndDate. After a
                    // rejected pick, the division toggles keep fetching the previous range even
                    // though the buttons show the new text.
                    demoStartDate = btnStartDate.text.toString()
                    demoEndDate = btnEndDate.text.toString()
                    leaderboardBasedCall(demoStartDate,demoEndDate)
                }else if (isDateAfter(btnStartDate.text.toString(), btnEndDate.text.toString())){
                    isStartChecked = false
                    isEndChecked = false
                    isStart = false
                    isEnd = false
                    demoStartDate = btnStartDate.text.toString()
                    demoEndDate = btnEndDate.text.toString()
                    leaderboardBasedCall(demoStartDate,demoEndDate)
                }else{
                    progress_dialog.dismiss()
                    showToast("Please check the Date")
                }
        }
    }

    /**
     * Each header tap flips direction. With the flag false it sorts ascending, otherwise
     * descending, and the matching code goes into isClick for replay after the next fetch.
     */
    private fun sortName() {
        if (!isNameUp) {
            isClick = 1
            sortSTDL(true, STDLAttributes.NAME)
        } else {
            isClick = 2
            sortSTDL(false, STDLAttributes.NAME)
        }
    }

    private fun sortDk() {
        if (!isDkUp) {
            isClick = 3
            sortSTDL(true, STDLAttributes.DK)
        } else {
            isClick = 4
            sortSTDL(false, STDLAttributes.DK)
        }
    }

    /**
     * The estimates header passes STDLAttributes.A, whose branch in sortSTDL compares estimates;
     * its codes are 7 and 8.
     */
    private fun sortEstimate() {
        if (!isEstimateUp) {
            isClick = 7
            sortSTDL(true, STDLAttributes.A)
        } else {
            isClick = 8
            sortSTDL(false, STDLAttributes.A)
        }
    }

    /**
     * The conversion-rate header reads isLeadUp, which sortSTDL also writes in the CR branch; its
     * codes are 5 and 6.
     */
    private fun sortCr() {
        if (!isLeadUp) {
            isClick = 5
            sortSTDL(true, STDLAttributes.CR)
        } else {
            isClick = 6
            sortSTDL(false, STDLAttributes.CR)
        }
    }

    /**
     * Demo codes sit above 100, so they never match the 1 to 8 codes that stdlLeaderboard replays.
     */
    private fun sortDemoName() {
        if (!isDemoNameUp) {
            isClick = 101
            sortDemo(true, DemoAttributes.NAME)
        } else {
            isClick = 102
            sortDemo(false, DemoAttributes.NAME)
        }
    }

    private fun sortDemoDemo() {
        if (!isDemoDemoUp) {
            isClick = 103
            sortDemo(true, DemoAttributes.DEMO)
        } else {
            isClick = 104
            sortDemo(false, DemoAttributes.DEMO)
        }
    }

    private fun sortDemoOffice() {
        if (!isDemoOfficeUp) {
            isClick = 105
            sortDemo(true, DemoAttributes.OFFICE)
        } else {
            isClick = 106
            sortDemo(false, DemoAttributes.OFFICE)
        }
    }

    /**
     * Disabled buttons deliver no clicks. The sort methods therefore run only after a fetch has
     * enabled the headers, which happens only when rows exist.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.quickDate -> {
                showDialog()
            }
            R.id.txt_estimate -> sortEstimate()

            R.id.txt_name -> sortName()

            R.id.txt_Dk -> sortDk()

            R.id.txt_cr -> sortCr()

            R.id.txt_demo -> sortDemoDemo()

            R.id.txt_demo_name -> sortDemoName()

            R.id.txt_demo_office -> sortDemoOffice()
        }
    }

    // With eleven rows the last one is the user's own entry appended after the top ten; it stays at the bottom.
    private fun sortSTDL(isAscending: Boolean, attributes: STDLAttributes) {
        // Copies the last row before sorting so it can be appended again afterwards. Reading the
        // last index needs a non-empty list, and callers reach this method only when rows exist.
        val lastElementReport = Report()
        lastElementReport.name = leaderBoardList[leaderBoardList.size-1].name
        lastElementReport.doors = leaderBoardList[leaderBoardList.size-1].doors
        lastElementReport.estimates = leaderBoardList[leaderBoardList.size-1].estimates
        lastElementReport.leads = leaderBoardList[leaderBoardList.size-1].leads
        lastElementReport.setis_primary(leaderBoardList[leaderBoardList.size-1].getis_primary())
        // dropLast returns a new list, so leaderBoardList itself is never reordered.
        val droppedLeaderBoardList = leaderBoardList.dropLast(1).toMutableList()
        val sortedList = ArrayList<Report>()

        when (attributes){
            // Each branch lights its arrow, records the direction, then sorts the ten rows without
            // the pinned one when there are exactly 11 rows, or the whole list otherwise.
            // compareValues orders null before any value.
            STDLAttributes.NAME -> if (isAscending) {
                toggleIcon(nameUp)
                isNameUp = true

                // Example: with 11 rows, ten are sorted and the eleventh goes back under them.
                // With 10 or 12 rows, every row is sorted and nothing is pinned.
                if (leaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.name, o2.name) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.name, o2.name) }))
                }
            } else {
                toggleIcon(nameDown)
                isNameUp = false

                if (leaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.name, o1.name) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.name, o1.name) }))
                }
            }
            STDLAttributes.DK -> if (isAscending) {
                toggleIcon(dkUp)
                isDkUp = true

                if (leaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.doors, o2.doors) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.doors, o2.doors) }))
                }
            } else {
                toggleIcon(dkDown)
                isDkUp = false

                if (leaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.doors, o1.doors) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.doors, o1.doors) }))
                }
            }
            STDLAttributes.A -> if (isAscending) {
                toggleIcon(estimateUp)
                isEstimateUp = true

                if (leaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.estimates, o2.estimates) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.estimates, o2.estimates) }))
                }
            } else {
                toggleIcon(estimateDown)
                isEstimateUp = false

                if (leaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.estimates, o1.estimates) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.estimates, o1.estimates) }))
                }
            }
            STDLAttributes.CR -> if (isAscending) {
                toggleIcon(crUp)
                isLeadUp = true

                if (leaderBoardList.size == 11) {
                    // The key is leads as a percentage of doors: 5 leads over 20 doors gives 25.0.
                    // The division is floating-point, so zero doors gives Infinity, or NaN when
                    // leads is also zero, and compareTo ranks NaN above Infinity.
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.leads * 100f / o1.doors, o2.leads * 100f / o2.doors) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.leads * 100f / o1.doors, o2.leads * 100f / o2.doors) }))
                }
            } else {
                toggleIcon(crDown)
                isLeadUp = false

                if (leaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.leads * 100f / o2.doors, o1.leads * 100f / o1.doors) }))
                } else {
                    sortedList.addAll(leaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.leads * 100f / o2.doors, o1.leads * 100f / o1.doors) }))
                }
            }

        }

        // The pinned row is re-added last in both directions, so it stays at the bottom whether
        // the sort is ascending or descending.
        val sortedListToLoad = ArrayList<Report>()
        sortedListToLoad.addAll(sortedList)
        if (leaderBoardList.size == 11){
            sortedListToLoad.add(lastElementReport)
        }

        // A fresh adapter replaces whatever was attached, leaving leaderboardItemAdapter with the
        // unsorted rows. stdlLeaderboard relies on replaying isClick to bring new rows through
        // this method.
        val sortedAdapter = LeaderboardItemAdapter(this,sortedListToLoad)
        listview_leaderboard.adapter = sortedAdapter
        sortedAdapter.notifyDataSetChanged()
    }

    private fun sortDemo(isAscending: Boolean, attributes: DemoAttributes) {
        // The last row is copied field by field through the DemoLeaderboardReport constructor and
        // re-appended only when the list has exactly 11 rows, as in sortSTDL.
        val lastElementReport = demoLeaderBoardList[demoLeaderBoardList.size-1].let {DemoLeaderboardReport(it.demos,it.division_label,it.is_primary,it.name)}
        val droppedLeaderBoardList = demoLeaderBoardList.dropLast(1).toMutableList()
        val sortedList = ArrayList<DemoLeaderboardReport>()

        when (attributes){
            DemoAttributes.NAME -> if (isAscending) {
                toggleIcon(demoNameUp)
                isDemoNameUp = true

                if (demoLeaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.name, o2.name) }))
                } else {
                    sortedList.addAll(demoLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.name, o2.name) }))
                }
            }
            else {
                toggleIcon(demoNameDown)
                isDemoNameUp = false

                if (demoLeaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.name, o1.name) }))
                } else {
                    sortedList.addAll(demoLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.name, o1.name) }))
                }
            }
            DemoAttributes.DEMO -> if (isAscending) {
                toggleIcon(demoDemoUp)
                isDemoDemoUp = true

                if (demoLeaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.demos, o2.demos) }))
                } else {
                    sortedList.addAll(demoLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.demos, o2.demos) }))
                }
            } else {
                toggleIcon(demoDemoDown)
                isDemoDemoUp = false

                if (demoLeaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.demos, o1.demos) }))
                } else {
                    sortedList.addAll(demoLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.demos, o1.demos) }))
                }
            }
            DemoAttributes.OFFICE -> if (isAscending) {
                toggleIcon(demoOfficeUp)
                isDemoOfficeUp = true

                if (demoLeaderBoardList.size == 11) {
                    // The office column sorts on division_label.
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.division_label, o2.division_label) }))
                } else {
                    sortedList.addAll(demoLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o1.division_label, o2.division_label) }))
                }
            } else {
                toggleIcon(demoOfficeDown)
                isDemoOfficeUp = false

                if (demoLeaderBoardList.size == 11) {
                    sortedList.addAll(droppedLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.division_label, o1.division_label) }))
                } else {
                    sortedList.addAll(demoLeaderBoardList.sortedWith(kotlin.Comparator { o1, o2 -> compareValues(o2.division_label, o1.division_label) }))
                }
            }

        }

        val sortedListToLoad = ArrayList<DemoLeaderboardReport>()
        sortedListToLoad.addAll(sortedList)
        if (demoLeaderBoardList.size == 11){
            sortedListToLoad.add(lastElementReport)
        }

        // A new adapter on every sort; demoLeaderboardAdapter keeps the rows in server order.
        val sortedAdapter = DemoLeaderboardAdapter(sortedListToLoad)
        rvDemoLeads.adapter = sortedAdapter
        sortedAdapter.notifyDataSetChanged()
    }

    /**
     * Lights the arrow passed in and darkens every other arrow of the current mode, so only one
     * direction shows as active. Example: a descending name sort in STDL mode lights nameDown and
     * sets the other nine arrows dark. Any leaderboardType other than DEMO selects the STDL
     * arrows.
     */
    private fun toggleIcon(iv:ImageView){
        val isDemo = leaderboardType == Constant.DEMO
        val upList = if (isDemo)
            listOf(demoNameUp,demoDemoUp,demoOfficeUp)
        else listOf(nameUp,dkUp,leadUp,estimateUp,crUp)
        val downList = if (isDemo)
            listOf(demoNameDown,demoDemoDown,demoOfficeDown)
        else listOf(nameDown,dkDown,leadDown,estimateDown,crDown)

        upList.forEach {
            if (it == iv){
                it.setImage(upLight)
            }else{
                it.setImage(upDark)
            }
        }

        downList.forEach {
            if (it == iv){
                it.setImage(downLight)
            }else{
                it.setImage(downDark)
            }
        }
    }

    /**
     * Fetches demo rows for the range and division. Unlike stdlLeaderboard, it keeps the old list
     * and header state while waiting, so a null response leaves the previous rows and enabled
     * headers as they were.
     */
    private fun getDemoLeads(startDate: String?, endDate: String?, division: String) {
        progress_dialog.show()
        restService.demoLeaderboard(
            user.authenticationToken, startDate, endDate, division,
            object : Callback<DemoLeaderboardResponse> {
                override fun success(
                    demoLeaderboardResponse: DemoLeaderboardResponse?,
                    response: Response
                ) {
                    progress_dialog.dismiss()
                    if (demoLeaderboardResponse == null || demoLeaderboardResponse.report == null) {
                        showToast(getString(R.string.no_record_found))
                    } else {
                        // The report is copied into a new mutable list, so later trimming leaves
                        // the response untouched.
                        demoLeaderBoardList = demoLeaderboardResponse.report.toMutableList()
                        if(demoLeaderBoardList.isNotEmpty()) {
                            rvDemoLeads.visibility = View.VISIBLE
                            enableDemoSortButtons()

                            // Trimmed to the top ten plus the primary row before any sort, so the
                            // 11-row check in sortDemo sees the trimmed size.
                            demoLeaderBoardList = getTenReports(
                                Pair(
                                    demoLeaderBoardList,
                                    null
                                ),
                                true
                            ).first

                            // Both branches attach a new adapter. Only when one existed before is
                            // the last sort replayed; at the first fetch with rows the headers
                            // were still disabled, so isClick has no demo code yet.
                            if (demoLeaderboardAdapter == null) {
                                demoLeaderboardAdapter = DemoLeaderboardAdapter(demoLeaderBoardList)
                                rvDemoLeads.adapter = demoLeaderboardAdapter
                            } else {
                                demoLeaderboardAdapter = DemoLeaderboardAdapter(demoLeaderBoardList)
                                rvDemoLeads.adapter = demoLeaderboardAdapter
                                when (isClick){
                                    101 -> sortDemo(true,DemoAttributes.NAME)
                                    102 -> sortDemo(false,DemoAttributes.NAME)
                                    103 -> sortDemo(true,DemoAttributes.DEMO)
                                    104 -> sortDemo(false,DemoAttributes.DEMO)
                                    105 -> sortDemo(true,DemoAttributes.OFFICE)
                                    106 -> sortDemo(false,DemoAttributes.OFFICE)
                                }
                            }
                        }else{
                            // The list is empty here, so the headers are disabled to keep sortDemo
                            // from indexing into it.
                            disableDemoSortButtons()
                            rvDemoLeads.visibility = View.GONE
                            showToast(getString(R.string.no_record_found))
                        }
                    }
                }

                override fun failure(error: RetrofitError) {
                    progress_dialog.dismiss()
                    // Failure shows the Retrofit error message as a toast.
                    showToast(error.message)
                }
            })
    }

    // Keeps the first ten rows and, when none of them is the primary one, appends the primary rows.
    private fun getTenReports(lists: Pair<List<DemoLeaderboardReport>?, List<Report>?>, isDemo: Boolean): Pair<MutableList<DemoLeaderboardReport>, MutableList<Report>> {
        // Only the half of the pair chosen by isDemo is read and filled. The other half of the
        // result stays empty, and the matching input half may be null.
        val firstTenItems = Pair(ArrayList<DemoLeaderboardReport>(), ArrayList<Report>())
        var isPrimary = false

        if (isDemo) {
            for (i in 0..9) {
                // Breaks early when the list has fewer than ten rows; a row counts as primary when
                // is_primary equals 1.
                if (i == lists.first!!.size) break
                if (lists.first!![i].is_primary == 1) {
                    isPrimary = true
                }
                firstTenItems.first.add(lists.first!![i])
            }

            // Example: 15 rows with the primary at index 12 give the top ten plus that row, 11 in
            // all. With the primary at index 3 the result is 10 rows, and a 4-row list comes back
            // whole. Two primary rows past index 9 would both be appended, giving 12 rows.
            if (!isPrimary) {
                for (i in lists.first!!.indices) {
                    if (lists.first!![i].is_primary == 1) {
                        firstTenItems.first.add(lists.first!![i])
                    }
                }
            }
            return firstTenItems
        } else {
            for (i in 0..9) {
                // Same selection for Report rows, with getis_primary deciding which rows are
                // primary.
                if (i == lists.second!!.size) break
                if (lists.second!![i].getis_primary() == 1) {
                    isPrimary = true
                }
                firstTenItems.second.add(lists.second!![i])
            }

            if (!isPrimary) {
                for (i in lists.second!!.indices) {
                    if (lists.second!![i].getis_primary() == 1) {
                        firstTenItems.second.add(lists.second!![i])
                    }
                }
            }
            return firstTenItems
        }
    }

    /**
     * Fetches STDL rows for the range and division, shows the trimmed list and replays the last
     * sort when the adapter already exists.
     */
    private fun stdlLeaderboard(startDate: String?, endDate: String?, division: String) {
        progress_dialog.show()
        // Emptied before the request. Success replaces it with the server's list, while a failure
        // or a null report leaves it empty, so the sort headers stay disabled until rows arrive.
        leaderBoardList.clear()
        disableStdlSortButtons()

        restService.stdlLeaderboard(
            user.authenticationToken, startDate, endDate, division,
            object : Callback<LeaderReport> {
                override fun success(leaderReport: LeaderReport, response: Response) {
                    progress_dialog.dismiss()
                    try {
                        if (leaderReport.report == null) {
                            showToast(getString(R.string.no_record_found))
                        } else {
                            llHead.visibility = View.VISIBLE
                            // Takes the server's list object itself, which the next fetch's
                            // clear() then empties.
                            leaderBoardList = leaderReport.report
                            if (leaderBoardList.size > 0) {
                                enableStdlSortButtons()

                                // Trimmed before any sort, so the 11-row check in sortSTDL sees
                                // the trimmed size.
                                leaderBoardList = getTenReports(Pair(null, leaderBoardList), false).second

                                // The first fetch with rows creates the adapter and later fetches
                                // reinitialize it. After any sort, the ListView holds an adapter
                                // from sortSTDL instead, and only the isClick replay below puts
                                // the new rows on screen.
                                if (leaderboardItemAdapter == null) {
                                    leaderboardItemAdapter = LeaderboardItemAdapter(this@LeaderBoardActivityKt, leaderBoardList)
                                    listview_leaderboard.adapter = leaderboardItemAdapter
                                    leaderboardItemAdapter?.notifyDataSetChanged()
                                } else {
                                    leaderboardItemAdapter?.reinitialize(this@LeaderBoardActivityKt, leaderBoardList)
                                    leaderboardItemAdapter?.notifyDataSetChanged()
                                    when (isClick){
                                        1 -> sortSTDL(true,STDLAttributes.NAME)
                                        2 -> sortSTDL(false,STDLAttributes.NAME)
                                        3 -> sortSTDL(true,STDLAttributes.DK)
                                        4 -> sortSTDL(false,STDLAttributes.DK)
                                        5 -> sortSTDL(true,STDLAttributes.CR)
                                        6 -> sortSTDL(false,STDLAttributes.CR)
                                        7 -> sortSTDL(true,STDLAttributes.A)
                                        8 -> sortSTDL(false,STDLAttributes.A)
                                    }
                                }
                            } else {
                                disableStdlSortButtons()
                                if (leaderboardItemAdapter != null) {
                                    // Re-attached, so the rows of an earlier sort's adapter leave the screen.
                                    listview_leaderboard.adapter = leaderboardItemAdapter
                                    leaderboardItemAdapter!!.notifyDataSetChanged()
                                }
                                showToast(getString(R.string.no_record_found))
                            }
                        }
                    } catch (ex: NullPointerException) {
                        // Any NullPointerException during the update is logged, and the screen
                        // keeps whatever state it had reached.
                        ex.printStackTrace()
                    }
                }

                override fun failure(error: RetrofitError) {
                    // Shows no toast: the list stays cleared and the headers stay disabled from
                    // the start of this call.
                    progress_dialog.dismiss()
                }
            })
    }

    private fun enableStdlSortButtons() {
        btnName.isEnabled = true
        btnDk.isEnabled = true
        btnEstimate.isEnabled = true
        btnCr.isEnabled = true
    }

    /**
     * Enabled only after a fetch returns rows and disabled before and after empty fetches. That is
     * what keeps sortSTDL away from an empty list.
     */
    private fun disableStdlSortButtons() {
        btnName.isEnabled = false
        btnDk.isEnabled = false
        btnEstimate.isEnabled = false
        btnCr.isEnabled = false
    }

    private fun enableDemoSortButtons() {
        btnDemoName.isEnabled = true
        btnDemoDemo.isEnabled = true
        btnDemoOffice.isEnabled = true
    }

    /**
     * Called from constructBasedOnType so the demo headers start disabled, and again when a demo
     * fetch returns no rows.
     */
    private fun disableDemoSortButtons() {
        btnDemoName.isEnabled = false
        btnDemoDemo.isEnabled = false
        btnDemoOffice.isEnabled = false
    }

    /**
     * True only when endDate is strictly later than startDate. The same day gives false, and any
     * parse failure is caught and also gives false, which updateLabel treats as an invalid range.
     * Example: a start one day before the end gives true.
     */
    private fun isDateAfter(startDate: String, endDate: String): Boolean {
        return try {
            val date1 = simpleDateFormat.parse(endDate)
            val startingDate = simpleDateFormat.parse(startDate)

            date1 != null && date1.after(startingDate)
        } catch (e: Exception) {
            false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The help menu is inflated for every type except DEMO.
        if (leaderboardType != Constant.DEMO) {
            menuInflater.inflate(R.menu.leaderboard_menu, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the back button.
                onBackPressed()
                true
            }
            R.id.action_help -> {
                // The help dialog closes through its X, and because it is cancelable, also through
                // back or an outside tap.
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setContentView(R.layout.dialog_leader_hint)
                val iv_close = dialog.findViewById<ImageView>(R.id.iv_close)!!
                iv_close.setOnClickListener { dialog.dismiss() }
                dialog.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showToast(msg: String?) {
        Toast.makeText(this@LeaderBoardActivityKt, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The selected toggle gets the white background with theme-colored text, and the other gets
     * the rounded background with white text; passing true selects Office.
     */
    private fun showOffice(show: Boolean){
        if (show){
            btnOffice.background(R.drawable.toolbar_white_background)
            btnOffice.textColor(R.color.app_theme_color)
            btnNationwide.background(R.drawable.toolbar_rounded_corner)
            btnNationwide.textColor(R.color.white)
        }else{
            btnNationwide.background(R.drawable.toolbar_white_background)
            btnNationwide.textColor(R.color.app_theme_color)
            btnOffice.background(R.drawable.toolbar_rounded_corner)
            btnOffice.textColor(R.color.white)
        }
    }

    /**
     * Extension helpers that resolve a color or drawable resource id against this activity before
     * applying it.
     */
    fun Button.textColor(id: Int){
        setTextColor(ContextCompat.getColor(this@LeaderBoardActivityKt,id))
    }

    fun Button.background(id: Int){
        background = ContextCompat.getDrawable(this@LeaderBoardActivityKt,id)
    }

    private fun ImageView.setImage(id:Int){
        setImageDrawable(ContextCompat.getDrawable(this@LeaderBoardActivityKt, id))
    }

    /**
     * The single entry point for every refetch. It always sends the current division, so
     * setListener assigns division before calling it.
     */
    private fun leaderboardBasedCall(demoStartDate: String?, demoEndDate: String?){
        if (leaderboardType == Constant.STDL){
            stdlLeaderboard(demoStartDate, demoEndDate, division)
        }else{
            getDemoLeads(demoStartDate, demoEndDate, division)
        }
    }
}
